/*
 * Gives each RecyclerView item a gap as thick as the divider on its right and bottom through
 * getItemOffsets. onDraw then paints the theme's list divider into those gaps, beneath the items.
 */
package application.view.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每个条目下方和右侧画系统默认分割线(android:listDivider)
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mSize;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // Thickness is the divider's intrinsic height, at least 1 px; with no themed divider it is
        // 0, which turns off both the offsets and the drawing.
        mSize = mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; mSize > 0 && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip extends mSize past the right edge to fill the corner where the two
            // strips meet.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize);
            mDivider.draw(c);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, so the last column and the last row also get a gap.
        outRect.set(0, 0, mSize, mSize);
    }
}
