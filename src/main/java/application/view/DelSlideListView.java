/*
 * Adds swipe-to-reveal delete buttons to list rows by handling touches before ListView does. A
 * down records the touched row, a mostly horizontal move past the touch slop scrolls that row's
 * content, and the up snaps the row fully open or shut. At most one row is open at a time, tracked
 * in mOpenItem; touching any other row closes it first, and reset lets callers close it from
 * outside.
 */
package application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 左滑显示删除按钮的ListView。条目布局为横向, 内容占满宽度, 最后一个子View(删除按钮)在右侧屏幕外,
 * 左滑时条目内容按删除按钮的宽度滚动出来
 */
public class DelSlideListView extends ListView {

    /**
     * Distance in pixels a finger must travel before a move counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Row under the current gesture; null when the down hit no row or only closed an open one.
     */
    private View mTouchItem;
    private View mOpenItem;
    private float mDownX, mDownY;
    private boolean mSliding;

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 收回已滑开的条目(删除条目后调用)
     */
    public void reset(boolean immediately) {
        if (mOpenItem != null) {
            mOpenItem.scrollTo(0, 0);
            mOpenItem = null;
        }
    }

    /**
     * Assumes the row's last child is the delete button; its laid-out width is the full reveal
     * distance.
     */
    private int menuWidth(View item) {
        ViewGroup group = (ViewGroup) item;
        return group.getChildAt(group.getChildCount() - 1).getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition returns an adapter position, so the first visible position is
                // subtracted to get the child index.
                mTouchItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpenItem != null && mTouchItem != mOpenItem) {
                    // 点别的条目只收回已滑开的条目
                    reset(true);
                    mTouchItem = null;
                    // Consuming the down keeps the list from treating this tap as a click on the
                    // other row.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSliding && mTouchItem instanceof ViewGroup && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSliding = true;
                    // A cancel sent to ListView's own handling stops its press and scrolling, so
                    // the list does not scroll vertically while a row slides.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    int max = menuWidth(mTouchItem);
                    // An open row starts at full scroll, so dragging right closes it: with a 200
                    // px button, dragging 50 px right from open gives scrollTo(150).
                    float start = mTouchItem == mOpenItem ? max : 0;
                    // Clamped to 0..max so the row never scrolls past its button or back past its
                    // resting edge.
                    mTouchItem.scrollTo((int) Math.max(0, Math.min(max, start - dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    int max = menuWidth(mTouchItem);
                    // Snaps open only past half the button width: with a 200 px button, 120 opens
                    // and 100 closes.
                    boolean open = mTouchItem.getScrollX() > max / 2;
                    mTouchItem.scrollTo(open ? max : 0, 0);
                    mOpenItem = open ? mTouchItem : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
