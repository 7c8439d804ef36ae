package application.view.recycleview;

import android.view.View;

/**
 * RecyclerViewListener 的简化形式
 */
public class RecyclerViewListeners {

    /**
     * 下拉刷新走header(), 加载更多与点击底部重试走footer(), 条目点击默认不处理
     */
    public abstract static class ConfigListener implements RecyclerViewConfigAdapter.RecyclerViewListener {

        public abstract void header();

        public abstract void footer();

        public abstract void empty();

        @Override
        public void onRefresh() {
            header();
        }

        @Override
        public void onLoadingMore() {
            footer();
        }

        @Override
        public void onFooterItemClick() {
            footer();
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    }
}
