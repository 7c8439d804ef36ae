/*
 * Draws grouped-list decorations on a RecyclerView whose rows come from a list of AppUser kept in
 * adapter order. It puts a letter header above the first row of each sortLetters group, a thin
 * divider above every other row, and a header pinned at the top of the list. getItemOffsets opens
 * the gap above each row, onDraw paints into that gap, and onDrawOver paints the pinned header
 * over the rows. All three rely on isPaddingPinnedHeader to find group starts and on the header
 * height measured once in the constructor.
 */
package application.view.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import application.source.db.bean.AppUser;
import application.source.utils.CommonImageUtils;
import application.source.utils.Logger;

import cn.fcz.jimi.R;

import java.util.List;

public class StickyItemDrawViewDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private List<AppUser> dataList;
    private final Paint mPaintBitmap;
    private final Paint mPaintDivider;

    private String TAG = "StickyItemDrawViewDecoration";

    /**
     * Divider thickness in pixels, converted from 1dp with the display density; for example,
     * density 3.0 gives 3 px.
     */
    private final int dividerH;

    private final int pinnedViewHeight;

    /**
     * Holds header bitmaps for onDraw, keyed by the AppUser hashCode as a string. sizeOf counts
     * bytes, so the budget is one eighth of the VM's maximum heap in bytes, and the least recently
     * used bitmaps are evicted past it.
     */
    private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
            ((int) Runtime.getRuntime().maxMemory()) / 8) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

    };

    public StickyItemDrawViewDecoration(Context context, List<AppUser> dataList) {
        super();
        this.mContext = context;
        this.dataList = dataList;

        mPaintBitmap = new Paint();
        mPaintBitmap.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap.setDither(true);

        mPaintDivider = new Paint();
        mPaintDivider.setColor(ContextCompat.getColor(mContext,
                R.color.app_bg));

        // dp 转 px
        dividerH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, mContext.getResources().getDisplayMetrics());

        // 先把字母头绘制一次，以便量出它的高度
        View inflate = View.inflate(mContext, R.layout.item_sortlist_pinned_letter, null);
        CommonImageUtils.viewConvertBitmap(mContext, inflate);

        // The height is read after viewConvertBitmap, so it depends on that call having measured
        // and laid out the view; a view never laid out reports 0, which would leave no room for
        // headers.
        pinnedViewHeight = inflate.getHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (dataList != null) {
            if (isPaddingPinnedHeader(parent, view)) {
                // 顶部留出字母头的高度
                outRect.top = pinnedViewHeight;
            } else {
                // 同一分组内的条目之间留出分割线
                outRect.top = dividerH;
                Logger.e(TAG,"dividerH = "+dividerH);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dataList != null) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                if (isPaddingPinnedHeader(parent, childAt)) {
                    // 字母头位图按用户缓存
                    AppUser appUser = dataList.get(parent
                            .getChildAdapterPosition(childAt));
                    // A cache miss inflates the header layout, sets its letter, renders, draws and
                    // stores it; a hit draws the stored bitmap directly.
                    Bitmap cachedBitmap = lruCache.get(appUser.hashCode() + "");
                    if (cachedBitmap == null) {
                        View inflate = View.inflate(mContext,
                                R.layout.item_sortlist_pinned_letter, null);
                        TextView textView = (TextView) inflate
                                .findViewById(R.id.txt_isl_letter);
                        String sortLetters = appUser.getSortLetters();
                        textView.setText(sortLetters);
                        Bitmap bitmap = CommonImageUtils.viewConvertBitmap(
                                mContext, inflate);
                        // Lands in the gap getItemOffsets opened, from the row's top minus
                        // pinnedViewHeight down to the row's top.
                        c.drawBitmap(bitmap, childAt.getLeft(), childAt.getTop() - pinnedViewHeight, mPaintBitmap);
                        lruCache.put(appUser.hashCode() + "", bitmap);
                    } else {
                        c.drawBitmap(cachedBitmap, childAt.getLeft(), childAt.getTop() - pinnedViewHeight, mPaintBitmap);
                    }
                } else {
                    // Fills exactly the dividerH gap reserved above a non-header row, across the
                    // row's width, in the app background color.
                    c.drawRect(childAt.getLeft(), childAt.getTop() - dividerH,
                            childAt.getRight(), childAt.getTop(), mPaintDivider);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Uses the first two attached children: the first supplies the pinned letter, and the
        // second tells whether a new group follows. With fewer than two children nothing is
        // pinned.
        View childInCenterAt = parent.getChildAt(0);
        View childBottomAt = parent.getChildAt(1);
        if (childInCenterAt != null && childBottomAt != null
                && parent.getChildAdapterPosition(childInCenterAt) != RecyclerView.NO_POSITION) {
            // When the second visible row continues the same group, the header stays fixed at the
            // top, at the left padding.
            if (!isPaddingPinnedHeader(parent, childBottomAt)) {
                View inflate = View.inflate(mContext, R.layout.item_sortlist_pinned_letter, null);
                TextView textView = (TextView) inflate.findViewById(R.id.txt_isl_letter);
                AppUser tempUser = dataList.get(parent.getChildAdapterPosition(childInCenterAt));
                String sortLetters = tempUser.getSortLetters();
                textView.setText(sortLetters);
                Bitmap bitmap = CommonImageUtils.viewConvertBitmap(mContext, inflate);
                c.drawBitmap(bitmap, parent.getPaddingLeft(), 0,
                        mPaintBitmap);
            } else {
                int mPaddingLeft = parent.getPaddingLeft();
                int mPaddingRight = parent.getWidth() - parent.getPaddingRight();
                int mPaddingBottom = pinnedViewHeight;
                int mHeaderBottomDistance = 0;

                // 下一个字母头顶上来时，把当前固定的字母头往上推
                if (childInCenterAt.getBottom() <= pinnedViewHeight) {
                    // Once the next group starts at the second row and the first row's bottom
                    // rises within the header height, the pinned header moves up by the
                    // difference. For example, height 40 and bottom 25 give 25 - 40 = -15, so the
                    // incoming header seems to push it out.
                    int newPaddingBottm = childInCenterAt.getBottom();
                    mHeaderBottomDistance = newPaddingBottm - pinnedViewHeight;
                }

                View inflate = View.inflate(mContext,
                        R.layout.item_sortlist_pinned_letter, null);
                TextView textView = (TextView) inflate
                        .findViewById(R.id.txt_isl_letter);
                AppUser tempUser = dataList.get(parent
                        .getChildAdapterPosition(childInCenterAt));
                String sortLetters = tempUser.getSortLetters();
                textView.setText(sortLetters);
                Bitmap bitmap = CommonImageUtils.viewConvertBitmap(mContext,
                        inflate);

                c.drawBitmap(bitmap, mPaddingLeft, mHeaderBottomDistance, mPaintBitmap);
            }
        }
    }

    /**
     * 是否画Header
     */
    private boolean isPaddingPinnedHeader(RecyclerView parent, View viewInVisible) {

        // True for adapter position 0 and for any row whose sortLetters differ from the previous
        // row's, so dataList must follow adapter order. A detached view at NO_POSITION counts as
        // not a group start.
        boolean isDraw = false;

        int childAdapterPosition = parent
                .getChildAdapterPosition(viewInVisible);
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        if (childAdapterPosition != 0) {

            String sortLetters = dataList.get(childAdapterPosition)
                    .getSortLetters();
            String preSortLetters = dataList.get(childAdapterPosition - 1)
                    .getSortLetters();

            if (!sortLetters.equals(preSortLetters)) {
                isDraw = true;
            }

        } else {
            isDraw = true;
        }

        return isDraw;
    }

}
