/*
 * Shows the user's share report as a paged list with pull-down refresh and pull-up load-more. The
 * field pageNo, the accumulated allList and the remembered scroll position selectId are shared
 * between the swipe listeners, the network callback and fillData. Refresh resets to page 1 and
 * clears the list, while load-more advances the page. fillData then replaces or appends the
 * returned entries and rebuilds the adapter over allList. A failed request rolls the page number
 * back, so the next pull asks for the same page again.
 */
package application.source.module.function.budget.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.source.base.BaseActivity;
import application.source.http.BudgetService;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.function.budget.bean.ShareReportRes;
import application.source.utils.CheckUtil;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShareStatementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareStatementActivity";
    private TextView  tvTitle;


    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivBack;
    /**
     * Index of the first visible row, updated by the scroll listener and used after a page is
     * appended to scroll back near where the user was.
     */
    private int selectId;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_share_statement;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_share);
        listView = (ListView) findViewById(R.id.lv_activity_share_statement);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 可见第一条的位置参数 默认0
                selectId = firstVisibleItem;
            }
        });
        // BOTH turns on pull-down refresh and pull-up load-more; fillData narrows the mode to
        // pull-from-start once a later page comes back empty.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(()->{
            // Clearing allList and notifying the current adapter empties the visible list at once,
            // because the adapter holds this same list object.
            pageNo = 1;
            allList.clear();
            if (listView.getAdapter() != null) ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            // Turns load-more back on, since an earlier empty page may have switched it off.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        refreshLayout.setOnLoadListener(()->{
            // The page number is advanced before the request, and onFailure steps it back; for
            // example, a failed load of page 3 resets pageNo to 2, so the next pull asks for page
            // 3 again.
            pageNo++;
            getDataFromNet(pageNo);
        });
    }
    @Override
    protected void bodyMethod() {
        tvTitle.setText("装修报表");
        // Same reset as a pull-down refresh, so opening the screen starts from page 1 with an
        // empty list.
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * Current page, starting at 1. getDataFromNet takes a parameter with the same name, so its
     * callback reaches this field through the outer-class qualifier, while fillData reads the
     * field directly.
     */
    public int pageNo = 1;
    /**
     * Entries from every page loaded since the last refresh, in the order they were loaded; each
     * adapter built in fillData displays this list.
     */
    List<ShareReportRes.DataBean.SharesBean> allList = new ArrayList<>();
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(mSetting);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        BudgetService service = retrofit.create(BudgetService.class);
        Call<ResponseBody> call = service.getShareReport(String.valueOf(userID),pageNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // With no body, the indicators are stopped and nothing else changes.
                    if (body == null) {
                        stopLoading();
                        return;
                    }
                    String result = body.string();
                    if (CheckUtil.checkJson(result)) {
                        ShareReportRes shareReportRes = new Gson().fromJson(result, ShareReportRes.class);
                        // Only "01" counts as success; any other code shows the server's message
                        // and stops the indicators.
                        if (shareReportRes.getErrorCode().equals("01")) {
                            fillData(shareReportRes);
                        } else {
                            Toast.makeText(ShareStatementActivity.this, shareReportRes.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            stopLoading();
                        }
                    } else {
                        stopLoading();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (ShareStatementActivity.this.pageNo > 1) {
                    ShareStatementActivity.this.pageNo--;
                }
                stopLoading();
            }
        });
    }

    private void fillData(ShareReportRes shareReportRes) {
        // A null entry list is treated as empty.
        List<ShareReportRes.DataBean.SharesBean> sharesBeanList = shareReportRes.getData().getShares();
        if (sharesBeanList == null) sharesBeanList = new ArrayList<>();
        MyAdapter myAdapter = new MyAdapter();
        // Page 1 with entries replaces the whole list, and a later page with entries is appended
        // to it. A later page with no entries marks the end: a toast is shown and load-more is
        // turned off until the next refresh. A first page with no entries changes nothing.
        if(sharesBeanList.size()>0&&sharesBeanList!=null&&pageNo==1) {
            allList.clear();
            allList.addAll(sharesBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        }else if(sharesBeanList.size()>0&&sharesBeanList!=null&&pageNo>1){
            allList.addAll(sharesBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // A new adapter has just been set, so the selection is moved to the row after the one
            // that was first visible before the load.
            listView.setSelection(selectId+1);
        }else if(sharesBeanList.size()>0||pageNo==1){

        }else if(sharesBeanList.size()<=0&&pageNo >1){
            ToastUtil.showShort(this,"已无更多内容");
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        // Both indicators are stopped on every path through this method.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

    }

    /**
     * Stops both the refresh and the load-more indicators without touching the list or the page
     * number.
     */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_public:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the list given to setData; it keeps that reference, so setData must be called
     * before the adapter is attached, because getCount reads the list directly.
     */
    class MyAdapter extends BaseAdapter {
        private List<ShareReportRes.DataBean.SharesBean> sharesBeanList;

        @Override
        public int getCount() {
            return sharesBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return sharesBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through the holder kept in each view's tag; the
            // typeface is applied on every bind.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ShareStatementActivity.this, R.layout.lv_item_share_statement, null);
                viewHolder.tvNames = (TextView) convertView.findViewById(R.id.tv_names_statement);
                viewHolder.tvPhones = (TextView) convertView.findViewById(R.id.tv_phones_statement);
                viewHolder.tvSeeCounts = (TextView) convertView.findViewById(R.id.tv_see_count_statement);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_statement);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextView[] tvArr = {viewHolder.tvNames, viewHolder.tvPhones, viewHolder.tvSeeCounts, viewHolder.tvPrice};
            typefaceManager.setTextViewTypeface(tvArr);
            viewHolder.tvNames.setText(sharesBeanList.get(position).getName());
            viewHolder.tvPhones.setText(sharesBeanList.get(position).getMobile());
            // The look count and budget count are shown after fixed text labels.
            viewHolder.tvSeeCounts.setText("查看人次: " + sharesBeanList.get(position).getLookCount());
            viewHolder.tvPrice.setText("获得报价: " + sharesBeanList.get(position).getBudgetCount());
            return convertView;
        }

        public void setData(List<ShareReportRes.DataBean.SharesBean> sharesBeanList) {
            this.sharesBeanList = sharesBeanList;
        }

        class ViewHolder {
            TextView tvNames;
            TextView tvPhones;
            TextView tvSeeCounts;
            TextView tvPrice;
        }

    }
}
