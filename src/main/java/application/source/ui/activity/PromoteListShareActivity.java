/*
 * Shows a paged list of promote entries fetched by HTTP POST. It supports pull-to-refresh and
 * load-more, and each row either opens a web detail screen or a share dialog. initView wires the
 * swipe layout, the recycler, the shared dataList and a listener into MyListAdapter, and
 * bodyMethod starts the first request for page 0. The refresh and load-more callbacks change page
 * and call getDataFromServer, whose response callback clears or appends rows and updates pageTotal
 * and the footer. The page, pageTotal and dataList fields are shared state between the listener,
 * the request callback and the adapter.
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
import application.source.bean.PromoteShareBean;
import application.source.dialog.ShareDialog;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.utils.CheckUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import butterknife.BindView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广列表
 *
 */
public class PromoteListShareActivity extends BaseActivity  {
    /**
     * Looked up by id share_recyclerView in PromoteListShareActivity_ViewBinding and set to null
     * again by its unbind.
     */
    @BindView(R.id.share_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Created in initView; the response callback uses it to change the footer status and redraw,
     * so it must exist before a response arrives.
     */
    private MyListAdapter adapter;
    /**
     * Cleared and appended in place, never reassigned, so the item click listener and
     * MyListAdapter, which both read this field, always see the current rows.
     */
    private List<PromoteShareBean> dataList = new ArrayList<>();
    /**
     * Zero-based index of the page last requested; it is sent to the server as the "Page"
     * parameter.
     */
    private int page = 0;
    /**
     * Last page index reported by the server; it stays 0 until the first successful response and
     * limits how far load-more may advance page.
     */
    private int pageTotal = 0;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // The layout must contain the toolbar, share_recyclerView and swipe_container ids that
        // this class and its binding look up.
        return R.layout.activity_decorate_list_share;
    }

    @Override
    protected void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, "推广列表");
        initToolBarBack(toolbar);
        initToolbarRightView(null, null, 0, 0);
    }

    @Override
    protected void initView() {
        // One config object carries the layout manager, swipe layout, recycler, row list and
        // listener; the adapter receives it in setConfig before showList.
        RecyclerViewConfig config = new RecyclerViewConfig();
        config.addLayoutManager(new LinearLayoutManager(PromoteListShareActivity.this))
                //下拉刷新
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                //分割线
                .isShowDivider(true)
                //是否显示加载更多的item
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View parent, int position) {
                        //详情页 网页
                        Intent intent = new Intent(mContext, PromoteWebViewActivity.class);
                        // This extra key must match the one PromoteWebViewActivity reads.
                        intent.putExtra("Pecorate_webview", dataList.get(position));
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View parent, int position) {
                        // Returning false leaves the long press unhandled.
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {//刷新
                        // A refresh restarts at page 0, and the callback, given isRefresh true,
                        // clears the old rows only once a successful response arrives.
                        page = 0;
                        Log.e("json", "onRefresh ： " + page);
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // page is advanced before the request so getDataFromServer sends the next
                        // index; a failed load steps it back. With pageTotal 2, scrolling fetches
                        // pages 1 and 2, then the next scroll makes page 3 and only shows the
                        // toast.
                        page++;
                        Log.e("json", "onLoadingMore ： " + page);
                        if(page <= pageTotal){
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
        // Shows the spinner for the first load; every path of the response callback stops it
        // again.
        SwipeRefreshLayoutManager.refresh(mContext, mSwipeLayout);
        Log.e("json", "bodyMethod ： " + page);
        getDataFromServer(true);
    }

    /**
     * 获取列表
     */
    private void getDataFromServer(final boolean isRefresh) {
        // Posts the user id, page index and app, version and platform fields. isRefresh decides
        // whether old rows are dropped on success and whether a failed load-more steps page back.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserID(mSetting));
        Log.e("json", "page结果 ： " + page);
        // The page index is sent as a decimal string, for example "0" on refresh.
        params.put("Page", page + "");
        params.put("appType", "jimi");
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");

        // The Xutils engine delivers the response through the RequestCallBack below, where all
        // list and page updates happen.
        NetworkEngine networkEngine = NetworkEngine.getInstance(this, NetworkEngine.NetMethodType.Xutils);
        networkEngine.getData4XutilPost("http://api.example/jimi.php?method=promote", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonStr = responseInfo.result;
                        Log.e("json", "json结果 ： " + jsonStr);
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            String code = json.getString("errorCode");
                            // Only errorCode 1 changes the list. Any other code stops the
                            // spinner, keeps the current rows and steps a load-more page back.
                            switch (Integer.parseInt(code)) {//状态码
                                case 1://请求成功

                                    // Clearing waits until the server reports success, so a failed
                                    // refresh leaves the previous rows on screen.
                                    if(isRefresh){
                                        dataList.clear();
                                    }

                                    // The "data" section is taken out as a string; pageTotal is
                                    // read from it and the "promotes" array in the same string is
                                    // parsed into beans.
                                    String data = getJson4Key(jsonStr, "data");
                                    JSONObject contactJsonObject = new JSONObject(data);
                                    // A missing pageTotal reads as 0. Load-more then stops after
                                    // the first page, because page 1 is already greater than 0.
                                    pageTotal = contactJsonObject.optInt("pageTotal", 0);
                                    Log.e("json", "pageTotal ： " + pageTotal);
                                    List<PromoteShareBean> list = parserList(data, PromoteShareBean.class, "promotes");

                                    // Reaching the last page index sets the footer to NO_MORE, even when
                                    // that page still brings rows.
                                    if (page == pageTotal) {
                                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                    }

                                    if (list != null && list.size() > 0) {
                                        dataList.addAll(list);
                                        // The whole list is redrawn after appending, not just the
                                        // new range.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty first page also sets the footer to NO_MORE. An empty
                                        // later page leaves the footer as it was.
                                        if (page == 0) {
                                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    // The finally block below also stops the spinner, so this call
                                    // and the one in default repeat it.
                                    mSwipeLayout.setRefreshing(false);
                                    break;
                                default:
                                    if (!isRefresh) {
                                        page--;
                                    }
                                    mSwipeLayout.setRefreshing(false);

                                    break;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON leaves the rows untouched; a load-more page is
                            // stepped back, for example from 2 to 1, so the next scroll asks for
                            // page 2 again.
                            e.printStackTrace();
                            if (!isRefresh) {
                                page--;
                            }
                        } finally {
                            // Runs on every way out of onSuccess, so the spinner stops even when
                            // parsing fails.
                            mSwipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // On network failure the list is left as it was, a load-more page is
                        // stepped back and the spinner stops.
                        if (!isRefresh) {
                            page--;
                        }
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Binds each dataList entry to an item_promote_share row with its name, time, thumbnail and a
     * share button.
     */
    private class MyListAdapter extends RecyclerViewConfigAdapter {
        MyListAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_promote_share, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder baseHolder, final int position) {
            ViewHolder holder = (ViewHolder) baseHolder;
            // The position indexes dataList directly, so rows are shown in the order the pages
            // were appended.
            final PromoteShareBean promoteShareBean = dataList.get(position);

            holder.txtName.setText(promoteShareBean.getName());
            holder.txtTime.setText(promoteShareBean.getPromoteTime());
            holder.txtShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id and promote id are parsed with Long.valueOf, which throws
                    // NumberFormatException for a non-numeric value.
                    ShareDialog shareDialog = new ShareDialog(PromoteListShareActivity.this,
                            Long.valueOf(UserManager.getUserID(mSetting)), 7,
                            Long.valueOf(promoteShareBean.getId()), promoteShareBean.getName(),
                            promoteShareBean.getDescribe(), promoteShareBean.getThumb(), 3);
                    // The dialog window is pinned to the bottom of the screen before it is shown.
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                }
            });

            // The thumbnail URL is loaded through the inherited imageLoader with the portrait
            // display options.
            imageLoader.displayImage(promoteShareBean.getThumb(), holder.imgIcon, optionsPortrait);
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every position is reported as the same plain item type.
            return VIEW_ITEM;
        }

        /**
         * Looks up the four row views once per inflated row so that binding only sets values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgIcon;
            TextView txtName,txtTime,txtShare;

            public ViewHolder(View itemView) {
                super(itemView);
                imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                txtName = (TextView) itemView.findViewById(R.id.txt_name);
                txtTime = (TextView) itemView.findViewById(R.id.txt_time);
                txtShare = (TextView) itemView.findViewById(R.id.txt_share);

                // Applies the shared typeface to all three text views of the row.
                typefaceManager.setTextViewTypeface(txtName);
                typefaceManager.setTextViewTypeface(txtShare);
                typefaceManager.setTextViewTypeface(txtTime);
            }

        }
    }

}
