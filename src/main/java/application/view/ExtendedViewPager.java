/*
 * Lets a zoomed TouchImageView page keep horizontal drags until it reaches its edge.
 */
package application.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放大中的TouchImageView还能横向拖动时, 不切换页面
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager passes a positive dx for a rightward drag, which needs content on the left,
        // hence the negated direction; while the image can still pan that way, the pager leaves
        // the gesture to it.
        if (v instanceof TouchImageView) {
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
