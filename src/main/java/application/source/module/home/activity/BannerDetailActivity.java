package application.source.module.home.activity;

import application.source.ui.activity.AdvertisementActivity;

/**
 * 首页轮播图详情：与广告详情相同，打开 slide_url，标题为 slide_name
 */
public class BannerDetailActivity extends AdvertisementActivity {
}
