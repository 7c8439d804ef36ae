/*
 * Shows a paged, pull-to-refresh list of site entries loaded from a server. Tapping a row opens
 * DecorateWebViewActivity, and tapping its share label opens a share dialog. initListener wires a
 * RecyclerViewConfig to the shared dataList and builds the adapter. bodyMethod and onRefresh reset
 * page to 0 and clear dataList before a refresh load, while onLoadingMore advances page.
 * getDataFromServer posts the page number with user and client fields. Its callback appends parsed
 * items only when the reply's page matches the current page, sets the footer when nothing came
 * back, and stops the swipe spinner on every outcome.
 */
package application.source.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.DecorateShareBean;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.ui.activity.DecorateWebViewActivity;
import application.source.utils.CheckUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import butterknife.BindView;

import cn.fcz.jimi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecorateListShareFragment extends BaseFragment {

    /**
     * Filled in by DecorateListShareFragment_ViewBinding from the inflated layout, and set back to
     * null by its unbind, like mSwipeLayout below.
     */
    @BindView(R.id.share_recyclerView)
    RecyclerView share_recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Created at the end of initListener. onRefresh and the network callbacks dereference it, so
     * it must exist before either of them runs.
     */
    private MyListAdapter adapter;
    /**
     * One list instance shared by the config, the adapter's binding and the click handlers. It is
     * cleared and filled in place and never reassigned, so every holder of the reference sees the
     * same rows.
     */
    private List<DecorateShareBean> dataList = new ArrayList<>();
    /**
     * Zero-based page index sent as "Page" and compared with the reply's "page". A refresh sets it
     * to 0, onLoadingMore raises it, and a failed load-more lowers it again.
     */
    private int page = 0;
    private boolean isTop = true;

    @Override
    protected int setLayoutResource() {
        return R.layout.activity_decorate_list_share;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        initToolBar(toolbar, "工地列表");
        initToolBarBack(toolbar);
        initToolbarRightView(null,null,R.drawable.icon_share,0);
    }

    @Override
    protected void initListener() {
        RecyclerViewConfig config = new RecyclerViewConfig(getContext()); // 创建配置对象
        // The RecyclerView, swipe layout and dataList handed over here are the ones the adapter
        // shows once setConfig and showList run below.
        config.addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(share_recyclerView)
                .addDataList(dataList)
                .isShowDivider(true)
                .isShowFooterMore(true) // 注意：设置底部的样式
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes dataList directly, so item rows must stay in the
                        // same order as dataList.
                        Intent mIntent = new Intent(getContext(), DecorateWebViewActivity.class);
                        // The cast needs DecorateShareBean to implement Serializable, otherwise it
                        // throws ClassCastException. The key must match the one
                        // DecorateWebViewActivity reads.
                        mIntent.putExtra("Decorate_webview", (Serializable) dataList.get(position));
                        startActivity(mIntent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, int arg2) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() { // 下拉刷新
                        isTop = true;
                        page = 0;
                        Log.e("json结果","onRefresh() ： "+page);
                        dataList.clear();
                        // Redraws the now-empty list at once instead of waiting for the reply.
                        adapter.notifyDataSetChanged();
                        // Puts the footer back to START, undoing a NO_MORE left by an earlier
                        // empty reply.
                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.START);
                        // Passing true means a failed refresh leaves page at 0 instead of lowering
                        // it to -1.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // The page is incremented before sending and stepped back when the
                        // load-more fails; an empty reply keeps it.
                        page++;
                        Log.e("json结果","onLoadingMore() ： "+page);
                        // Passing false makes a failure step page back. For example, page 2
                        // becomes 3 for the request, and an error returns it to 2, so the next
                        // scroll asks for page 3 again.
                        getDataFromServer(false);
                    }
                });

        // The adapter is built after the listener. The listener only touches it when callbacks
        // fire, by which time it has been assigned.
        adapter = new MyListAdapter(getContext());
        adapter.setConfig(config);
        adapter.showList();
    }

    @Override
    protected void bodyMethod() {
        isTop = true;
        // Starts the refresh indicator for the first load; the finally block in the callback turns
        // it off.
        SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);
        page = 0;
        Log.e("json结果","bodyMethod() ： "+page);
        dataList.clear();
        // The first load counts as a refresh, so a failure keeps page at 0.
        getDataFromServer(true);
    }

    /**
     * isRefresh is consulted when the reply has no items and when a load-more fails.
     */
    private void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getUserID(mSetting));
        Log.e("json结果","page结果 ： "+page);
        // The page goes out as a decimal string, e.g. "3".
        params.put("Page", ""+page);
        params.put("appType", "jimi");
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");

        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        // The reply arrives through ICallback: onSuccess with the raw body or onError with the
        // exception.
        instance.getData4VolleyPost("http://server.example/jimi.php?method=siteCase", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e("json结果","json结果 ： "+jsonStr);

                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // errorCode is read as a string and then parsed. A missing key throws
                    // JSONException, which is handled in the catch below.
                    String errorCode = jsonObject.getString("errorCode");
                    final int code = Integer.parseInt(errorCode);
                    // Defaults to 0 when absent, so a reply without "page" is only accepted while
                    // page is 0.
                    int tempPage = jsonObject.optInt("page",0);
                    switch (code) {
                        case 1:
                            // Drops replies for any page but the current one. For example, a
                            // load-more reply for page 2 that arrives after a refresh reset page
                            // to 0 is discarded, and page stays 0.
                            if(tempPage==page){
                                // Takes the "data" field of the reply, then parses its "sites"
                                // array into beans with the BaseFragment helpers.
                                String data = parserJsonField(jsonStr, "data");
                                final List<DecorateShareBean> parserList = parserList(data, DecorateShareBean.class, "sites");
                                // A null or empty result leaves the list unchanged, shows a toast
                                // and sets the footer to NO_MORE.
                                if (parserList != null && parserList.size() > 0) {
                                    // Appended, so successive pages build up in the order the
                                    // server returns them.
                                    dataList.addAll(parserList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) {
                                        ToastUtil.showShort(getContext(), "已无更多内容");
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    } else {
                                        ToastUtil.showShort(getContext(), "已无更多内容");
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    }
                                }
                            }
                            break;
                        default:
                            // Any code other than 1 on a load-more rolls page back; a refresh
                            // keeps its 0.
                            if (!isRefresh) {
                                page--;
                            }
                            break;
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // Malformed JSON is handled like a failing code: a load-more rolls page back.
                    if (!isRefresh) {
                        page--;
                    }
                }finally {
                    // In finally, so the spinner stops whether parsing succeeded or threw.
                    mSwipeLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (!isRefresh) {
                    // A transport error rolls page back the same way, then stops the spinner, as
                    // onSuccess does.
                    page--;
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 去除列表中的已经存在的数据，返回新list
     *
     * @param parserList 后台数据解析的LIst
     */
    private List<DecorateShareBean> getNewData(List<DecorateShareBean> parserList) {
        List<DecorateShareBean> newList = new ArrayList<>();

        for (int i = 0; i < parserList.size(); i++) {
            boolean isNew = true;
            DecorateShareBean newItem = parserList.get(i);

            for (int j = 0; j < dataList.size(); j++) {
                DecorateShareBean oldItem = dataList.get(j);

                if (newItem.getID() == oldItem.getID()) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                newList.add(newItem);
            }
        }
        return newList;
    }

    /**
     * Binds rows from dataList on top of RecyclerViewConfigAdapter. It supplies only the plain
     * item rows.
     */
    private class MyListAdapter extends RecyclerViewConfigAdapter {
        MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_decorate_share, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every data row has the same view type.
            return VIEW_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder1, int position) {
            final ViewHolder holder = (ViewHolder) holder1;

            // The adapter position indexes dataList directly.
            final DecorateShareBean decorateShareBean = dataList.get(position);

            holder.txtName.setText(decorateShareBean.getName());

            // The listener is replaced on every bind, so a recycled row shares the bean now bound
            // to it, not the one it showed before.
            holder.txtShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = "我在#几米家#发现了一个不错的工地，推荐给你看看！";
                    // Built per click from the bound bean's detail URL, name and image, plus a
                    // fixed description.
                    ShareDialog shareDialog = new ShareDialog(getActivity(), decorateShareBean.getDetailURL(), decorateShareBean.getName(), description, decorateShareBean.getImage(), 2);
                    // Gravity is set before show, so the dialog appears at the bottom of the
                    // window.
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);//设置窗口的显示位置
                    shareDialog.show();
                }
            });

            // Passes the bean's image address and optionsPortrait to the inherited imageLoader for
            // the icon.
            imageLoader.displayImage(decorateShareBean.getImage(), holder.imgIcon, optionsPortrait);
            return holder;
        }

        /**
         * Looks up its three views once per holder and sets their typeface then, not on each bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtShare;

            ViewHolder(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                txtName = (TextView) itemView.findViewById(R.id.txt_name);
                txtShare = (TextView) itemView.findViewById(R.id.txt_share);
                typefaceManager.setTextViewTypeface(txtName);
                typefaceManager.setTextViewTypeface(txtShare);
            }
        }
    }

}
