// Stand-in for CoverFlow: gives a ViewPager its page margin and a transformer that shrinks the side pages.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;

public class CoverFlow {

    public static class Builder {
        private ViewPager mViewPager;
        private float mScale;
        private float mPagerMargin;
        private float mSpaceSize;

        public Builder with(ViewPager viewPager) {
            mViewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            mPagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            mSpaceSize = spaceSize;
            return this;
        }

        public void build() {
            // The library's transformer shifts each page by position times margin and space; this
            // stub sets their sum as the ViewPager's page margin instead.
            mViewPager.setPageMargin((int) (mPagerMargin + mSpaceSize));
            mViewPager.setPageTransformer(false, (page, position) -> {
                float scale = 1 - mScale * Math.min(1, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            });
        }
    }
}
