/*
 * Gives a SwipeRefreshLayout the app's dark base colour for its spinner, and starts its refresh
 * animation from code at a fixed offset.
 */
package application.source.manager;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import application.source.utils.ADKDisplayUtil;

import cn.fcz.jimi.R;

public class SwipeRefreshLayoutManager {


    public static void initSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefresh) {
        mSwipeRefresh.setColorSchemeResources(R.color.appBaseColorDark);
    }


    /**
     * 刷新控件开始刷新
     */
    public static void refresh(Context mContext, SwipeRefreshLayout mSwipeRefresh) {
        int dis = 26;
        // Sets the spinner's end position to 26 dp, converted to pixels by ADKDisplayUtil.dip2px,
        // before refreshing is switched on, so the indicator appears below the top edge.
        mSwipeRefresh.setProgressViewOffset(false, 0,
                ADKDisplayUtil.dip2px(mContext, dis));
        mSwipeRefresh.setRefreshing(true);
    }
}
