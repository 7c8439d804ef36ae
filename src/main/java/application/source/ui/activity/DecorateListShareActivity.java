/*
 * Shows a paged list of sites fetched from the server by POST, with pull-to-refresh and load-more,
 * and lets each row be opened or shared. bodyMethod starts the first load, onRefresh resets page
 * to 1 and onLoadingMore advances it; both then go through getDataFromServer. A successful
 * response either replaces or extends dataList, updates pageTotal and sets the footer state, while
 * a failed load-more moves page back. dataList is the one list shared by the RecyclerViewConfig,
 * the adapter's binding and the click handlers, so it is only ever changed in place. Tapping a row
 * opens DecorateWebViewActivity with that row's bean, and its share text opens a ShareDialog.
 */
package application.source.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import application.source.base.BaseActivity;
import application.source.bean.DecorateShareBean;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.utils.CheckUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import butterknife.BindView;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecorateListShareActivity extends BaseActivity {

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.share_recyclerView)
    RecyclerView recyclerView;
    private MyListAdapter adapter;
    /**
     * The same list instance is handed to the config and read by position in onBindViewHolderItem
     * and onItemClick, so it must be cleared or appended to, never reassigned.
     */
    private List<DecorateShareBean> dataList = new ArrayList<>();
    /**
     * 1-based page that the next request asks for; it is sent as the "Page" parameter.
     */
    private int page = 1;// 当前第几页
    /**
     * Page count taken from the last successful response; it stays 0 until then, so a load-more
     * before the first success only shows the toast.
     */
    private int pageTotal = 0;// 总页数

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_decorate_list_share;
    }

    @Override
    protected void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, "工地列表");
        initToolBarBack(toolbar);
        initToolbarRightView(null, null, 0, 0);
    }

    @Override
    protected void initView() {
        // The builder chain wires the layout manager, swipe layout, recycler view and shared list
        // into one config, with dividers and a load-more footer enabled.
        RecyclerViewConfig config = new RecyclerViewConfig();
        config.addLayoutManager(new LinearLayoutManager(this))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                .isShowDivider(true)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(mContext, DecorateWebViewActivity.class);
                        // Passes the clicked bean itself as an extra under the key
                        // "Decorate_webview".
                        intent.putExtra("Decorate_webview", dataList.get(position));
                        startActivity(intent);

                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {
                        // Resetting to 1 makes the request ask for the first page, and the true
                        // flag makes a success clear the old rows first.
                        page = 1;
                        Log.e("json", "onRefresh ： " + page);
                        getDataFromServer(true);

                    }

                    @Override
                    public void onLoadingMore() {
                        // page is incremented before the bound check and rolled back only if the
                        // request fails. When it passes pageTotal, no request is sent and only the toast is shown.
                        page++;
                        Log.e("json", "onLoadingMore ： " + page);
                        if (page <= pageTotal) {
                            getDataFromServer(false);
                        } else {
                            ToastUtil.showShort(mContext, "已无更多内容");
                        }
                    }
                });
        adapter = new MyListAdapter(this);
        adapter.setConfig(config);
        adapter.showList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Shows the refresh spinner before the first load, which then takes the same path as a
        // pull-to-refresh with page 1.
        SwipeRefreshLayoutManager.refresh(mContext, mSwipeLayout);
        Log.e("json", "bodyMethod ： " + page);
        getDataFromServer(true);
    }

    /**
     * isRefresh decides two things: whether a successful response clears dataList before
     * appending, and whether a failure rolls page back. For example, a load-more that moved page
     * from 2 to 3 and then fails sets page back to 2, so the next load-more asks for page 3 again.
     */
    private void getDataFromServer(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting));
        Log.e("json", "page结果 ： " + page);
        // The page number goes to the server as a decimal string.
        params.put("Page", page + "");
        params.put("appType", "jimi");
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");
        NetworkEngine instance = NetworkEngine.getInstance(this, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=siteCase", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e("json","json结果 ： " + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String errorCode = jsonObject.getString("errorCode");
                    // Only errorCode 1 counts as success; any other value takes the default
                    // branch.
                    int parserJsonCode = Integer.parseInt(errorCode);
                    switch (parserJsonCode) {
                        case 1://成功

                            if (isRefresh) {
                                // The list is cleared only after the server reports success, so
                                // the old rows stay on screen when a refresh fails.
                                dataList.clear();
                            }
                            // The "data" object carries both pageTotal and the "sites" array that
                            // parserList turns into beans.
                            String data = getJson4Key(jsonStr, "data");
                            JSONObject tempJsonObject = new JSONObject(data);
                            // A missing pageTotal reads as 0.
                            pageTotal = tempJsonObject.optInt("pageTotal", 0);
                            Log.e("json","pageTotal ： " + pageTotal);
                            List<DecorateShareBean> parserList = parserList(data, DecorateShareBean.class,"sites");
                            // With pageTotal 3, loading page 3 marks the footer NO_MORE. On page 2
                            // the footer keeps its current state.
                            if (page == pageTotal) {
                                //没有更多内容了
                                adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                            }
                            if (parserList != null && parserList.size() > 0) {
                                dataList.addAll(parserList);
                                adapter.notifyDataSetChanged();
                            } else {
                                //没有数据了,将footer内容状态修改成没有更多
                                if (page == 1) {
                                    adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The finally block below also stops the spinner, so it stops on every
                            // path, including a JSON error.
                            mSwipeLayout.setRefreshing(false);
                            break;
                        default:
                            // Undoes the increment made in onLoadingMore, so the same page is
                            // asked for again next time.
                            if (!isRefresh) {
                                page--;
                            }
                            mSwipeLayout.setRefreshing(false);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is treated like a server error: a load-more
                    // is rolled back.
                    if (!isRefresh) {
                        page--;
                    }
                } finally {
                    mSwipeLayout.setRefreshing(false);
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (!isRefresh) {
                    // Network errors roll back a load-more the same way as a failed errorCode.
                    page--;
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    
    
    /**
     * Keeps, in their original order, the items of parserList whose getID matches no item already
     * in dataList. Each new item is checked against the whole list.
     */
    private List<DecorateShareBean> getNewData(List<DecorateShareBean> parserList) {
        List<DecorateShareBean> newList = new ArrayList<>();
        for(int i = 0;i < parserList.size();i++){
            boolean isNew = true;
            DecorateShareBean newItem = parserList.get(i);
            for(int j = 0;j < dataList.size();j++){
                DecorateShareBean oldItem = dataList.get(j);
                if(newItem.getID() == oldItem.getID()){
                    isNew = false;
                    break;
                }
            }
            if(isNew){
                newList.add(newItem);
            }
        }
        return newList;
    }
    
    /**
     * Supplies the row view holder and binds each row from dataList. The list itself reaches it
     * through the config set in initView.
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
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder baseHolder, int position) {
            ViewHolder holder = (ViewHolder) baseHolder;
            final DecorateShareBean decorateShareBean = dataList.get(position);
            holder.txtName.setText(decorateShareBean.getName());
            // The listener is set again on every bind and captures that row's bean, so a recycled
            // holder always shares the bean it was last bound to.
            holder.txtShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String description = "我在#几米家#发现了一个不错的工地，推荐给你看看！";
                    //分享
                    ShareDialog shareDialog = new ShareDialog(DecorateListShareActivity.this, decorateShareBean.getDetailURL(), decorateShareBean.getName(), description, decorateShareBean.getImage(),2);
                    // The dialog window is anchored to the bottom of the screen.
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                }
            });
            // Loads the bean's image URL into the row icon.
            imageLoader.displayImage(decorateShareBean.getImage(), holder.imgIcon, optionsPortrait);
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every data row reports VIEW_ITEM and uses the same ViewHolder.
            return VIEW_ITEM;
        }

        /**
         * Looks up the three child views once per inflated row and applies the typeface to both
         * texts.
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
                
                //设置字体
                typefaceManager.setTextViewTypeface(txtName);
                typefaceManager.setTextViewTypeface(txtShare);
            }
        }


    }

}
