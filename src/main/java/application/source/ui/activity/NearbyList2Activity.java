/*
 * Shows a paged list of nearby services for a category passed in the intent. The swipe layout
 * drives both pull-to-refresh and load-more, and both call getDataFromServer, which asks Api for
 * the current page. A refresh replaces dataList with the result and a load-more appends to it.
 * page is shared state: a refresh resets it to 0, and every onResponse raises it, so the next load
 * asks for the following page. Tapping a row opens a detail screen with that item's id and url,
 * and an empty list swaps the ListView for a no-data view.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.NearbyService;
import application.source.http.response.NearbyServiceResponse;
import application.source.model.Api;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyList2Activity extends BaseActivity {

    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.lv_anl)
    private ListView listView;

    private List<NearbyService> dataList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * A zero-based page index, sent to the server as a string.
     */
    private int page = 0;
    /**
     * The category from the "String_types" extra, forwarded unchanged to every list request.
     */
    private String intentType;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_nearby_list2;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        intentType = intent.getStringExtra("String_types");
        String title = intent.getStringExtra("String_title");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        TextView textView = (TextView) findViewById(R.id.txt_head_middle);
        textView.setText(title);
    }

    @Override
    protected void initView() {

        // BOTH enables pull-down refresh and pull-up loading; the mode is narrowed to
        // PULL_FROM_START once the end is reached and restored on refresh.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(() -> {
            // Resetting page before the request makes a refresh fetch page 0. Restoring BOTH
            // re-enables load-more after an earlier end-of-list.
            page = 0;
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromServer(true);
        });
        mSwipeLayout.setOnLoadListener(() -> getDataFromServer(false));


        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        //点击，跳转到内容页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NearbyService nearbyService = dataList.get(position);
                String newsId = nearbyService.news_id;
                // news_id must hold a numeric string, since parseInt throws on null or non-numeric
                // text.
                int intNewsId = Integer.parseInt(newsId);
                Intent intent = new Intent(mContext, DecorateNewsDetailActivity.class);
                intent.putExtra("int_id", intNewsId);
                intent.putExtra("isURL",true);
                intent.putExtra("isFullURL",true);
                intent.putExtra("string_url", nearbyService.url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // The spinner is shown by hand for the first load because no swipe gesture started it.
        mSwipeLayout.setRefreshing(true);
        getDataFromServer(true);
    }

    private void getDataFromServer(boolean isRefresh) {
        // The city is a fixed constant sent with every request.
        String city = "襄阳";
        Api.getNearbyServiceList(intentType, city, page + "", new Callback<NearbyServiceResponse>() {

            @Override
            public void onResponse(Call<NearbyServiceResponse> call, Response<NearbyServiceResponse> response) {
                NearbyServiceResponse nslResponse = response.body();
                // A null body or a ReturnCode other than 1 only shows a toast; rows already loaded
                // are kept.
                if (nslResponse == null || nslResponse.ReturnCode != 1) {
                    ToastUtil.showShort(mContext, "获取失败，请稍后再试");
                } else {
                    // Clearing only on refresh means page 0 replaces the list while later pages
                    // append.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    if (nslResponse.dataList != null) {
                        dataList.addAll(nslResponse.dataList);
                    }
                    adapter.notifyDataSetChanged();
                    // Only an empty load-more marks the end. For example, if the page-3 request
                    // returns 0 rows, the user sees the "no more" toast and pull-up is disabled.
                    if (!isRefresh && (nslResponse.dataList == null || nslResponse.dataList.size() == 0)) {  //到底了
                        ToastUtil.showShort(mContext, "已无更多");
                        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    }
                }
                // Visibility depends on the whole list, so a failed load-more leaves existing rows
                // visible.
                if (dataList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.wushuju).setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.wushuju).setVisibility(View.VISIBLE);
                }
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
                // This runs after failed ReturnCode replies too: page 0 loaded becomes 1, so the
                // next pull-up requests "1". onFailure does not advance it, so a retry after a
                // network error asks for the same page.
                page++;
            }

            @Override
            public void onFailure(Call<NearbyServiceResponse> call, Throwable t) {
                ToastUtil.showLong(mContext, "获取失败，请检查网络");
                t.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            // The click listener reads dataList by position directly instead of calling getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewhold;
            // A new row is inflated, its holder is bound by annotations, and the holder is stored
            // as the view's tag; recycled rows fetch the holder from that tag.
            if (view == null) {
                view = View.inflate(appContext, R.layout.item_nearby_service, null);
                viewhold = new ViewHolder();
                ViewUtils.inject(viewhold, view);// 根据注解绑定控件
                view.setTag(viewhold);
                typefaceManager.setTextViewTypeface(viewhold.txtContent);
            } else {
                viewhold = (ViewHolder) view.getTag();

                // For a recycled row, the drawing cache is briefly enabled to check for a held
                // bitmap, and any image left from the previous item is cleared before the new URI
                // is set.
                viewhold.imgPic.setDrawingCacheEnabled(true);
                Bitmap cachebmp = viewhold.imgPic.getDrawingCache();
                if (cachebmp != null)
                    viewhold.imgPic.setImageBitmap(null);
                viewhold.imgPic.setDrawingCacheEnabled(false);
            }

            NearbyService nearbyService = dataList.get(i);
            viewhold.txtContent.setText(nearbyService.title);

            String resUrl = nearbyService.image;
            // 设置网络图片
            viewhold.imgPic.setTag(resUrl);
            viewhold.imgPic.setImageURI(Uri.parse(resUrl));

            return view;
        }

        class ViewHolder {

            @ViewInject(R.id.txt_ins_content)
            TextView txtContent;

            @ViewInject(R.id.img_ins_pic)
            SimpleDraweeView imgPic;

        }

    }
}
