// Stand-in for ConvenientBanner: a ViewPager banner paging through holder-made views, with dot indicator and auto turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT), CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        private final int mRule;

        PageIndicatorAlign(int rule) {
            mRule = rule;
        }
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private int[] mIndicatorRes;
    private long mTurningTime;
    /**
     * Turning here never pauses on touch, unlike the library, which stops on touch down and
     * restarts on release; this stub also has no stopTurning, so the runnable keeps reposting
     * itself.
     */
    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder> creator, List<?> datas) {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder holder = creator.createHolder();
                View view = holder.createView(getContext());
                container.addView(view);
                holder.UpdateUI(getContext(), position, datas.get(position));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] res) {
        mIndicatorRes = res;
        mIndicator.removeAllViews();
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            mIndicator.addView(dot);
        }
        showIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.addRule(align.mRule);
        mIndicator.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner startTurning(long turningTime) {
        mTurningTime = turningTime;
        removeCallbacks(mTurning);
        postDelayed(mTurning, turningTime);
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorRes[i == position ? 1 : 0]);
        }
    }
}
