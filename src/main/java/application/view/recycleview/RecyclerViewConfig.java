/*
 * Holds the settings and shared state for one list, filled in by chained add and is calls that
 * each return the same instance. RecyclerViewConfigAdapter reads these package-level fields
 * directly in showList and its overrides, and it writes the footer status back into status.
 */
package application.view.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewConfig {
    /**
     * Footer state shared with the adapter: changeFooterStatus writes it, and the scroll listener
     * reads it to skip load-more on NO_MORE or NO_SHOW.
     */
    public int status = RecyclerViewConfigAdapter.FooterViewStatus.START;
    /**
     * Starts as an empty list, so the adapter's size calls work before addDataList. The list is
     * kept by reference, so later changes to it show up after a notify.
     */
    List<?> dataList = new ArrayList<>();
    RecyclerViewConfigAdapter.RecyclerViewListener onRecyclerClickListener;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;
    View noDataView;
    /**
     * When true, getItemCount adds one footer row after the data rows, and scrolling to the end
     * may trigger load-more.
     */
    boolean isShowFooterMore = true;
    boolean isShowDivider = true;
    private Context mContext;

    @Deprecated
    public RecyclerViewConfig(Context context) {
        this.mContext = context;
    }

    public RecyclerViewConfig() {

    }

    /**
     * 设置布局管理器（必须设置）
     */
    public RecyclerViewConfig addLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Required: showList throws a RuntimeException when this is still null.
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * 设置列表数据
     */
    public RecyclerViewConfig addDataList(List<?> dataList) {
        this.dataList = dataList;
        return this;
    }

    /**
     * 事件回调
     */
    public RecyclerViewConfig addRecyclerViewListener(RecyclerViewConfigAdapter.RecyclerViewListener mOnItemClickListener) {
        this.onRecyclerClickListener = mOnItemClickListener;
        return this;
    }

    public RecyclerViewConfig addRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * 设置下来刷新组件
     */
    public RecyclerViewConfig addSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    /**
     * 设置无数据
     */
    public RecyclerViewConfig addNoDataView(View noDataView) {
        this.noDataView = noDataView;
        return this;
    }

    /**
     * 设置自定义分割线
     */
    public RecyclerViewConfig addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        return this;
    }

    /**
     * 是否显示FooterMore
     */
    public RecyclerViewConfig isShowFooterMore(boolean isShowFooterMore) {
        this.isShowFooterMore = isShowFooterMore;
        return this;
    }

    /**
     * 是否分割线
     */
    public RecyclerViewConfig isShowDivider(boolean isShowDivider) {
        this.isShowDivider = isShowDivider;
        return this;
    }
}
