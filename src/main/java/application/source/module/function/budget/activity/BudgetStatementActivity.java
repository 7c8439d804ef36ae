/*
 * Lists the current user's budget reports page by page from the budget service. Pull-to-refresh
 * reloads page 1 and pull-up loading appends the next page. bodyMethod and onRefresh reset pageNo
 * to 1 and clear allList before calling getDataFromNet, while onLoad increments pageNo first.
 * getDataFromNet sends an asynchronous request whose callback parses the JSON with Gson and hands
 * successful responses to fillData, which rebuilds the adapter over the shared allList. The scroll
 * listener records the first visible row so fillData can keep the list's position after a page is
 * appended.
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
import application.source.module.function.budget.bean.BudgetReportRes;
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

/**
 * 预算报表界面
 *
 */
public class BudgetStatementActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BudgetStatementActivity";
    private TextView tvTitle;
    private ImageView ivBack;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page counter shared by the refresh, load and failure paths; it is reset or advanced
     * before each request is sent.
     */
    public int pageNo = 1;
    /**
     * Accumulates every loaded page; the adapter holds this same list object, so clearing or
     * extending it changes what the list shows once the adapter is notified or re-attached.
     */
    private List<BudgetReportRes.DataBean.BudgetsBean> allList = new ArrayList<>();
    /**
     * Index of the first visible row, updated on every scroll and read by fillData to restore
     * position after appending.
     */
    private int selectId;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_budget_statement;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_budget);
        listView = (ListView) findViewById(R.id.lv_activity_budget_statement);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });
        // BOTH enables pull-down refresh and pull-up load; fillData narrows this to
        // PULL_FROM_START when a later page comes back empty, and onRefresh restores BOTH.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);

        //设置进度条的颜色主题
        refreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: back to page 1 with no rows, and any attached adapter is
                // notified so the old rows disappear at once rather than when the response
                // arrives.
                pageNo = 1;
                allList.clear();
                if (listView.getAdapter() != null) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }

                // Re-enables pull-up loading in case an earlier empty page switched it off.
                refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getDataFromNet(pageNo);
            }
        });

        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advance before requesting; if the call fails, onFailure steps pageNo back, e.g.
                // 2 becomes 3, the request fails, pageNo returns to 2, and the next pull asks for
                // 3 again.
                pageNo++;
                getDataFromNet(pageNo);
            }
        });
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("预算报表");

        // The first load uses the same reset as a refresh.
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The parameter shadows the field and holds the same value at call time; the callback and
     * fillData read the field pageNo, not this argument.
     */
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(mSetting);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        BudgetService budgetService = retrofit.create(BudgetService.class);
        // The user ID read from the stored settings through UserManager is sent with the page
        // number.
        Call<ResponseBody> call = budgetService.getBudgetReport(String.valueOf(userID), pageNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The early return still runs the finally block, so both indicators stop.
                    if (response.body() == null) {
                        return;
                    }
                    // string() reads the whole body and can throw IOException, which is caught
                    // below.
                    String result = response.body().string();

                    // Only text that CheckUtil accepts as JSON is parsed; anything else shows
                    // nothing, and only the finally block acts.
                    if (CheckUtil.checkJson(result)) {
                        BudgetReportRes budgetReportRes = new Gson().fromJson(result, BudgetReportRes.class);
                        // Only error code "01" leads to fillData; any other code shows the
                        // server's errorMsg as a toast and leaves the list unchanged.
                        if (budgetReportRes.getErrorCode().equals("01")) {
                            fillData(budgetReportRes);
                        } else {
                            Toast.makeText(BudgetStatementActivity.this, budgetReportRes.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Stopping both indicators here covers every onResponse outcome, including the
                    // early return and the IOException.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Undo the increment made by onLoad so the same page is retried; pageNo never
                // drops below 1 here.
                if (BudgetStatementActivity.this.pageNo > 1) {
                    BudgetStatementActivity.this.pageNo--;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });

    }

    /**
     * 填充数据适配器
     */
    private void fillData(BudgetReportRes budgetReportRes) {

        //获取数据
        List<BudgetReportRes.DataBean.BudgetsBean> budgetsBeenList = budgetReportRes.getData().getBudgets();
        //设置适配器
        MyAdapter myAdapter = new MyAdapter();

        // A non-empty first page replaces allList. Every call builds a new adapter over allList
        // and attaches it, so the list redraws from all the accumulated rows.
        if (budgetsBeenList != null && budgetsBeenList.size() > 0 && pageNo == 1) {
            allList.clear();
            allList.addAll(budgetsBeenList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);

        } else if (budgetsBeenList != null && budgetsBeenList.size() > 0 && pageNo > 1) {
            // A non-empty later page is appended, e.g. 10 rows plus 10 more gives 20.
            allList.addAll(budgetsBeenList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Re-attaching the adapter resets the scroll, so this moves to one past the row that
            // was first visible, e.g. row 8 becomes 9.
            listView.setSelection(selectId + 1);

            //当不为刷新&&长度等于0时
        } else if (budgetsBeenList != null && (budgetsBeenList.size() > 0 || (pageNo != 1)) && budgetsBeenList.size() <= 0 && pageNo > 1) {
            // The condition reduces to a non-null empty list with pageNo above 1: the user is told
            // there is no more, and loading is limited to pull-from-start until the next refresh.
            // A null list or an empty first page matches no branch and leaves the list as it is.
            ToastUtil.showShort(this, "已无更多内容");

            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }

        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

    }


    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads rows straight from the list given to setData, which getCount dereferences, so setData
     * has to run before the adapter is attached, as fillData does.
     */
    class MyAdapter extends BaseAdapter {

        private List<BudgetReportRes.DataBean.BudgetsBean> budgetsBeanList;

        @Override
        public int getCount() {
            return budgetsBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return budgetsBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only a new row is inflated and has its four TextViews cached in a ViewHolder; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(BudgetStatementActivity.this, R.layout.lv_item_budget_statement, null);

                viewHolder.tvPhones = (TextView) convertView.findViewById(R.id.tv_phone_number_budget);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_budget);
                viewHolder.tvAcreage = (TextView) convertView.findViewById(R.id.tv_acreage_budget);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_total_price_budget);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The typeface is applied through typefaceManager on every bind, recycled rows
            // included.
            TextView tvs[] = {
                    viewHolder.tvPhones,
                    viewHolder.tvDate,
                    viewHolder.tvAcreage,
                    viewHolder.tvPrice,
            };
            typefaceManager.setTextViewTypeface(tvs);

            viewHolder.tvPhones.setText(budgetsBeanList.get(position).getMobile());
            viewHolder.tvDate.setText(budgetsBeanList.get(position).getDate());
            // Area and price get labels and units: an area of 90 shows as 总面积: 90㎡ and a price of
            // 12000 as 总计价格: 12000元.
            viewHolder.tvAcreage.setText("总面积: " + budgetsBeanList.get(position).getArea() + "㎡");
            viewHolder.tvPrice.setText("总计价格: " + budgetsBeanList.get(position).getPrice() + "元");

            return convertView;
        }

        public void setData(List<BudgetReportRes.DataBean.BudgetsBean> budgetsBeanList) {
            this.budgetsBeanList = budgetsBeanList;
        }
    }

    /**
     * Keeps a row's views so getView skips repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        TextView tvPhones;
        TextView tvDate;
        TextView tvAcreage;
        TextView tvPrice;
    }
}
