/*
 * Base RecyclerView adapter that sets up a RecyclerView, an optional SwipeRefreshLayout and a
 * trailing footer row from a RecyclerViewConfig. The caller builds the config, passes it to
 * setConfig and then calls showList. showList installs the decoration, the animator, the layout
 * manager, this adapter, a scroll listener for load-more and a data observer. Subclasses supply
 * holders, binding and view types for data rows, and the adapter owns one footer row at position
 * dataList.size(). Footer state lives in config.status: changeFooterStatus stores it and redraws
 * the footer if it exists, and binding the footer replays it.
 */
package application.view.recycleview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import application.source.manager.SwipeRefreshLayoutManager;

import cn.fcz.jimi.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class RecyclerViewConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclasses return VIEW_ITEM to VIEW_ITEM3 from getVisibleItemType; VIEW_FOOTER is kept for
     * the row at index dataList.size().
     */
    protected static final int VIEW_ITEM = 100;
    protected static final int VIEW_ITEM2 = 101;
    protected static final int VIEW_ITEM3 = 102;
    protected static final int VIEW_HEADER = 103;
    protected static final int VIEW_FOOTER = 104;
    RecyclerViewConfig config;
    private String TAG = "RecyclerViewConfAdapter";
    private String footerTextColor = "#868686";
    private String footerTextColorNoMore = "#969696";
    private Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * The only footer holder. It is created on the first footer request and handed back for every
     * later one, so showFooterStatus can update it at any time.
     */
    private FooterViewHolder footerHolder;
    /**
     * No-data view: it is taken from the config in showList, or inflated on the first NO_DATA into
     * the footer's parent layout.
     */
    private View noDataView;

    /**
     * 初始化
     */
    public RecyclerViewConfigAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Must run before showList and before the adapter is attached, since every override reads
     * config.
     */
    public void setConfig(RecyclerViewConfig config) {
        this.config = config;
    }

    /**
     * 开启list
     */
    public void showList() {

        // Pull-to-refresh is wired only when a layout was configured; a refresh is forwarded to
        // the listener's onRefresh.
        if (config.swipeRefreshLayout != null) {
            SwipeRefreshLayoutManager.initSwipeRefreshLayout(config.swipeRefreshLayout);
            config.swipeRefreshLayout.setOnRefreshListener(() -> {//OnRefreshListener
                config.onRecyclerClickListener.onRefresh();
            });
        }

        // With dividers on, a custom decoration from the config is used in place of the default
        // DividerGridItemDecoration.
        if (config.isShowDivider) {
            if (config.itemDecoration == null)
                config.recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext));
            else config.recyclerView.addItemDecoration(config.itemDecoration);
        }

        //使用默认的动画
        config.recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                // The single footer holder is reused for change animations.
                return viewHolder instanceof FooterViewHolder || super.canReuseUpdatedViewHolder(viewHolder);
            }
        });

        if (config.layoutManager == null)
            throw new RuntimeException("请设置布局管理器");
        // The layout manager is set before setAdapter, so onAttachedToRecyclerView finds a
        // GridLayoutManager and can install the footer span lookup.
        config.recyclerView.setLayoutManager(config.layoutManager);

        if (config.noDataView != null)
            this.noDataView = config.noDataView;
        config.recyclerView.setAdapter(this);

        config.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 滚动停止状态，并且已经滚到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 2 >= config.layoutManager.getItemCount())
                        && config.status != FooterViewStatus.NO_MORE
                        && config.status != FooterViewStatus.NO_SHOW) {

                    if (config.isShowFooterMore) {
                        // The footer switches to LOADING only when there is data. On an empty list
                        // onLoadingMore still runs, but the footer keeps its status.
                        if (config.dataList.size() > 0)
                            changeFooterStatus(FooterViewStatus.LOADING);

                        config.onRecyclerClickListener.onLoadingMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager is a LinearLayoutManager, so the first branch already covers
                // grids. With a manager other than these, lastVisibleItem stays 0, and load-more then
                // fires only when the count is 2 or less.
                if (config.layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) config.layoutManager).findLastVisibleItemPosition();
                } else if (config.layoutManager instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) config.layoutManager).findLastVisibleItemPosition();
                } else if (config.layoutManager instanceof StaggeredGridLayoutManager) {
                    // Staggered layouts report one last-visible position per span, so the highest
                    // of them is used.
                    int[] positions = ((StaggeredGridLayoutManager) config.layoutManager).findLastVisibleItemPositions(null);
                    lastVisibleItem = 0;
                    for (int p : positions) lastVisibleItem = Math.max(lastVisibleItem, p);
                }
            }

        });

        // Only onChanged is overridden, so range notifications such as notifyItemRangeRemoved do
        // not switch the footer to NO_DATA.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                //当刷新后，数据为0时，需要展示无数据页面
                if (config.dataList.size() == 0)
                    changeFooterStatus(FooterViewStatus.NO_DATA);
            }
        });
    }

    /**
     * 根节类型创建不同类型Item项
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_FOOTER) {

            Log.e(TAG, "viewType == VIEW_FOOTER");

            // The footer layout is inflated once; every later footer request gets this same
            // holder.
            if (footerHolder == null) {
                View view = mLayoutInflater.inflate(R.layout.recycleview_footer_more, parent, false);
                footerHolder = new FooterViewHolder(view);
            }

            viewHolder = footerHolder;

        } else {
            viewHolder = onCreateViewHolderItem(parent, viewType);
        }

        return viewHolder;
    }

    /**
     * 数据绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {

            // Binding replays config.status onto the footer. This covers status changes made while
            // no holder existed.
            changeFooterStatus(config.status);

            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            holder.itemView.setOnClickListener(v -> {
                //FooterView自定义数据点击回调
                if (footerViewHolder.progressBar.getVisibility() == View.GONE) {
                    config.onRecyclerClickListener.onFooterItemClick();
                }
            });

        } else {

            // The subclass binds the row and returns the holder whose itemView receives the click
            // listeners.
            RecyclerView.ViewHolder viewHolder = onBindViewHolderItem(holder, position);

            viewHolder.itemView.setOnClickListener(v -> {
                if (config.onRecyclerClickListener != null) {
                    // The position is read at click time, so it follows the current layout rather
                    // than the position passed when the row was bound.
                    int layoutPosition = viewHolder.getLayoutPosition();
                    config.onRecyclerClickListener.onItemClick(viewHolder.itemView, layoutPosition);
                }
            });

            viewHolder.itemView.setOnLongClickListener(v -> {
                if (config.onRecyclerClickListener != null) {
                    int layoutPosition = viewHolder.getLayoutPosition();
                    return config.onRecyclerClickListener.onItemLongClick(viewHolder.itemView, layoutPosition);
                }
                return false;
            });

        }
    }

    /**
     * 获取具体的ViewType
     */
    @Override
    public int getItemViewType(int position) {

        // With the footer on, the row at index dataList.size() is the footer; for example, an
        // empty list gives a count of 1 and position 0 maps to VIEW_FOOTER. With the footer off,
        // the count equals the list size, so that index is never requested.
        if (config.dataList.size() == position) {
            return VIEW_FOOTER;
        }

        // 根据布局获取具体的ViewType
        int visibleItemType = getVisibleItemType(position);

        return visibleItemType;
    }

    /**
     * 获取Item的数量
     */
    @Override
    public int getItemCount() {
        if (config.isShowFooterMore) {
            // With the footer on, this is the data rows plus one, or just the footer when the list
            // is empty: 3 items give 4 and 0 items give 1.
            return config.dataList != null && config.dataList.size() > 0 ? config.dataList.size() + 1 : 1;
        }
        return config.dataList.size();
    }
    //-------------------------------FooterView---------------------------

    /**
     * 改变FooterView状态（默认文案）
     */
    public void changeFooterStatus(@FooterStatus int status) {
        // Before onCreateViewHolder has made the footer holder, only the status is stored; the
        // footer shows it when it is bound.
        config.status = status;
        showFooterStatus(null);
    }

    /**
     * 改变FooterView状态（自定义文案）
     */
    public void changeFooterStatus(@FooterStatus int status, String tips) {
        config.status = status;
        showFooterStatus(tips);
    }

    /**
     * 改变FooterView状态（公用）
     */
    private void showFooterStatus(String tips) {
        // Without a footer holder only config.status changes, and the view catches up on the next
        // bind.
        if (footerHolder == null)
            return;

        // Each branch calls showNoDataView first, because hiding the no-data view makes the text
        // and progress bar visible; the setters after it then fix the final visibility. ERROR and
        // unknown values change nothing.
        switch (config.status) {
            case FooterViewStatus.START:
                showNoDataView(false);
                footerHolder.txtContent.setText("");
                footerHolder.progressBar.setVisibility(View.GONE);
                break;

            case FooterViewStatus.MORE:
                showNoDataView(false);
                footerHolder.txtContent.setText(TextUtils.isEmpty(tips) ? "更多" : tips);
                footerHolder.txtContent.setTextColor(Color.parseColor(footerTextColor));
                footerHolder.progressBar.setVisibility(View.GONE);
                break;

            case FooterViewStatus.ERROR:
                break;

            case FooterViewStatus.LOADING:
                showNoDataView(false);
                footerHolder.txtContent.setText(TextUtils.isEmpty(tips) ? "加载中..." : tips);
                footerHolder.txtContent.setTextColor(Color.parseColor(footerTextColor));
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                break;

            case FooterViewStatus.NO_MORE:
                showNoDataView(false);
                footerHolder.txtContent.setText(TextUtils.isEmpty(tips) ? "已加载全部内容" : tips);
                footerHolder.txtContent.setTextColor(Color.parseColor(footerTextColorNoMore));
                footerHolder.progressBar.setVisibility(View.GONE);
                break;

            case FooterViewStatus.NO_DATA:
                showNoDataView(true);
                // NO_DATA hides the tip text. Any later status other than ERROR restores it
                // through showNoDataView(false), since noDataView exists by then.
                footerHolder.txtContent.setVisibility(View.GONE);
                footerHolder.progressBar.setVisibility(View.GONE);
                break;

            case FooterViewStatus.NO_SHOW:
                showNoDataView(false);
                footerHolder.txtContent.setText("");
                footerHolder.txtContent.setTextColor(Color.parseColor(footerTextColor));
                footerHolder.progressBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 显示无数据提示
     */
    private void showNoDataView(boolean isShow) {

        // The no-data view is placed in the footer's own layout, beside the tip text and progress
        // bar.
        ViewGroup parent = (ViewGroup) footerHolder.txtContent.getParent();

        //显示无数据提示
        if (isShow) {

            if (noDataView == null) {
                //注意：此处 attachToRoot 一定要设置为 false，否则 setVisibility()和findViewById()无效
                noDataView = mLayoutInflater.inflate(R.layout.recycleview_no_data, parent, false);
                noDataView.setVisibility(View.VISIBLE);

                parent.addView(noDataView);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }

            //隐藏无数据提示
        } else {
            // There is nothing to hide or restore when no no-data view was ever created or
            // supplied.
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);

                footerHolder.txtContent.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            // 如果是gridlayoutmanager
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            // The footer takes every column and each data row takes one; with a span count of 3
            // the footer returns 3.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 如果是footer的position
                    int viewType = getItemViewType(position);
                    if (viewType == VIEW_FOOTER) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // In staggered grids the footer is set to full span, so it sits below all columns.
        if (lp != null && holder instanceof FooterViewHolder
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    /**
     * The returned holder must not be null, because onBindViewHolder sets listeners on its
     * itemView.
     */
    public abstract RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder, final int position);

    /**
     * Returns the type of the data row at a position below dataList.size(). It must not return
     * VIEW_FOOTER, because that value sends the row to the footer holder.
     */
    public abstract int getVisibleItemType(int position);

    /**
     * ----------------------------------------FooterViewHolder------------------------------------
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtContent;
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            // Looks up the tip text and progress bar in recycleview_footer_more; showFooterStatus
            // and the footer click both use them.
            txtContent = (TextView) view.findViewById(R.id.txt_footerTips);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * ----------------------------------点击回调--------------------------------------
     */
    public interface RecyclerViewListener {

        /**
         * Called on a footer tap while no load is showing its progress bar.
         */
        void onFooterItemClick();

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        /**
         * Called by the SwipeRefreshLayout refresh listener set in showList.
         */
        void onRefresh();

        /**
         * Called by the scroll listener when scrolling stops near the end and the status allows
         * more.
         */
        void onLoadingMore();
    }

    //------------------------------FooterView状态------------------------

    /**
     * FooterViewStatus：0-默认；1-更多；2-加载更多；3-已加载全部；4-加载失败；5-不显示；6-无数据
     */
    public interface FooterViewStatus {
        /**
         * NO_MORE and NO_SHOW stop load-more. NO_DATA is also set automatically when an onChanged
         * leaves the list empty.
         */
        int START = 0;      //默认
        int MORE = 1;       //更多
        int LOADING = 2;    //加载更多
        int NO_MORE = 3;    //已加载全部
        int ERROR = 4;      //加载失败
        int NO_SHOW = 5;    //不显示
        int NO_DATA = 6;    //无数据
    }

    /**
     * FooterView状态的取值范围
     */
    @IntDef({FooterViewStatus.START, FooterViewStatus.NO_MORE, FooterViewStatus.MORE, FooterViewStatus.LOADING, FooterViewStatus.ERROR, FooterViewStatus.NO_SHOW, FooterViewStatus.NO_DATA})
    @Retention(RetentionPolicy.SOURCE)
    @interface FooterStatus {
    }

    /**
     * 数据Item的类型（注意值不能为VIEW_HEADER，VIEW_FOOTER）
     */
    @IntDef({VIEW_ITEM, VIEW_ITEM2, VIEW_ITEM3})
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewItemType {
    }
}
