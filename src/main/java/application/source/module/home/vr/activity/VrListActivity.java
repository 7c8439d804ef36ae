/*
 * Shows a paged list of VR panoramas fetched from the shopping service and opens VrDetailActivity
 * for a tapped row. Pull-down calls onRefresh, which restarts at page 0. Pull-up calls onLoad,
 * which advances the static pageNo, and getDataFromNet requests that page. fillData reads pageNo
 * to decide whether to replace or append allList, show the empty view, or stop further loading. It
 * rebuilds the adapter over the shared allList each time. onLoadFailed rolls pageNo back, so a
 * retried load asks for the same page again.
 */
package application.source.module.home.vr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.HomeService;
import application.source.base.BaseActivity;
import application.source.model.Api;
import application.source.module.home.vr.bean.VrListRes;
import application.source.utils.LogUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VrListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VrListActivity";
    //vr的标题title
    private TextView mTvTitle;
    private ImageView mIvBack;
    // vr资源列表
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Being static, the page number is shared by every instance of this screen, so bodyMethod
     * sets it back to 0 when a new one starts.
     */
    private static int pageNo = 0;
    /**
     * Holds every row loaded so far across pages; the adapter and the item click listener both
     * index into this same list.
     */
    List<VrListRes.ListBean> allList = new ArrayList<VrListRes.ListBean>();
    /**
     * Index of the first visible row, refreshed on every scroll, used to put the list back near
     * where it was after a page is appended.
     */
    private int selectId;
    private List<String> picList;
    private LinearLayout mLlEmptyView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_vrlist;
    }

    @Override
    protected void initHeadView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_vr_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_vr);
        mLlEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view_vr);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });

        // 设置 刷新 或者加载的模式
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Clears the rows and notifies the adapter before the request, so old rows vanish at once.
        // It also resets the mode to BOTH, because fillData switches to pull-from-start only after
        // an empty later page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 0;
                allList.clear();
                if (listView.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
                refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                getDataFromNet(pageNo);
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request; if the request fails, onLoadFailed
                // undoes this, e.g. pageNo 3 falls back to 2 and the next pull-up asks for 3
                // again.
                pageNo++;
                getDataFromNet(pageNo);
            }
        });
    }

    @Override
    protected void bodyMethod() {
        mTvTitle.setText("VR全景");
        pageNo = 0;
        getDataFromNet(pageNo);
    }

    /**
     * The parameter shadows the static pageNo; the request uses the parameter, while fillData and
     * onLoadFailed read the static field.
     */
    private void getDataFromNet(int pageNo) {
        HomeService homeService = Api.getShopiingRetrofitInstance().create(HomeService.class);
        Call<ResponseBody> call = homeService.getVrList(pageNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A missing body is treated like any other failed load, so the page number is
                    // rolled back and the spinners stop.
                    if (body == null) {
                        onLoadFailed();
                        return;
                    }
                    String result = body.string();
                    LogUtil.v(TAG, "服务器返回的数据------" + result);
                    Gson gson = new Gson();
                    VrListRes vrListRes = gson.fromJson(result, VrListRes.class);
                    // Only the return code "01" leads to fillData; any other code shows the
                    // server's message and takes the failure path.
                    if (vrListRes.getReturnCode().equals("01")) {
                        fillData(vrListRes);
                    } else {
                        Toast.makeText(VrListActivity.this, vrListRes.getReturnMsg(), Toast.LENGTH_SHORT).show();
                        onLoadFailed();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only stops both spinners here.
                LogUtil.v(TAG, "服务器请求失败");
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });

    }

    /**
     * Picks one of four cases from page number and result size. Example: page 0 with 10 rows
     * replaces allList and hides the empty view. Page 2 with 5 rows appends them. Page 2 with no
     * rows shows "no more" and disables pull-up. Page 0 with no rows shows the empty view.
     */
    private void fillData(VrListRes vrListRes) {
        List<VrListRes.ListBean> vrListResList = vrListRes.getList();
        if (vrListResList == null) vrListResList = new ArrayList<VrListRes.ListBean>();
        MyAdapter myAdapter = new MyAdapter();
        // The null check after size() has no effect, since the list was already replaced by an
        // empty one when null.
        if (vrListResList.size() > 0 && vrListResList != null && pageNo == 0) {
            allList.clear();
            allList.addAll(vrListResList);
            myAdapter.setData(allList);
            mLlEmptyView.setVisibility(View.GONE);
            listView.setAdapter(myAdapter);

        } else if (vrListResList.size() > 0 && vrListResList != null && pageNo > 0) {
            mLlEmptyView.setVisibility(View.GONE);
            allList.addAll(vrListResList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Setting a new adapter returns the list to the top, so the saved first-visible index
            // is reapplied, one row further on.
            listView.setSelection(selectId + 1);
        } else if (vrListResList.size() <= 0 && pageNo > 0) {
            Toast.makeText(this, "暂无更多内容", Toast.LENGTH_SHORT).show();
            // Pull-from-start only turns off load-more until a refresh sets the mode back to BOTH.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        } else if (vrListResList.size() <= 0 && pageNo == 0) {
            // On an empty first page the old adapter, if any, stays attached; only the empty view
            // is shown.
            mLlEmptyView.setVisibility(View.VISIBLE);
        }

        // Positions map straight into allList, and the extra keys match those VrDetailActivity
        // reads.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.v(TAG, "position-------" + position);
                Intent intent = new Intent(VrListActivity.this, VrDetailActivity.class);
                intent.putExtra("vr_url", allList.get(position).getUrl());
                intent.putExtra("vr_des", allList.get(position).getName());
                intent.putExtra("vr_img", allList.get(position).getThumb());
                startActivity(intent);
            }
        });
        // Reached in all four cases, so the refresh and load spinners always stop after a
        // successful reply.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

    }

    private void onLoadFailed() {
        // Page 0 is never decremented, so pageNo stays non-negative.
        if (pageNo > 0) pageNo--;
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
        }
    }

    //listView的适配器
    class MyAdapter extends BaseAdapter {
        /**
         * setData stores the list itself, which is allList, so clearing or appending to allList
         * changes what this adapter reports.
         */
        private List<VrListRes.ListBean> vrListResponse;

        public void setData(List<VrListRes.ListBean> vrListResList) {
            this.vrListResponse = vrListResList;
        }

        @Override
        public int getCount() {
            return vrListResponse.size();
        }

        @Override
        public Object getItem(int position) {
            return vrListResponse.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Inflates and caches the two child views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(VrListActivity.this).inflate(R.layout.layout_lv_item_vr_list, null);
                viewholder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.dimensional_pic_vr_list);
                viewholder.tvDesVr = (TextView) convertView.findViewById(R.id.tv_des_vr_list);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Each row's thumbnail string is parsed as a URI for the Fresco view, and its name
            // becomes the caption.
            Uri uri = Uri.parse(vrListResponse.get(position).getThumb());
            viewholder.simpleDraweeView.setImageURI(uri);
            viewholder.tvDesVr.setText(vrListResponse.get(position).getName());
            return convertView;
        }
    }

    /**
     * Caches a row's image and caption views so getView skips repeated findViewById calls.
     */
    class ViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView tvDesVr;
    }
}
