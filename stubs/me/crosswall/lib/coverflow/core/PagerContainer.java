// Stand-in for CoverFlow's PagerContainer: a FrameLayout around its ViewPager child (the first child) that shows the side pages and reports taps on them.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private ViewPager mViewPager;
    private PageItemClickListener mListener;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The library also forwards touches outside the ViewPager to it, so swipes on the side pages
     * scroll it; this stub only reports the tapped page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null && event.getAction() == MotionEvent.ACTION_UP && mViewPager.getWidth() > 0) {
            int position = mViewPager.getCurrentItem()
                    + (int) Math.floor((event.getX() - mViewPager.getLeft()) / mViewPager.getWidth());
            if (position >= 0 && position < mViewPager.getAdapter().getCount()) {
                mListener.onItemClick(mViewPager, position);
            }
        }
        return mListener != null;
    }
}
