/*
 * Shows a paged, pull-to-refresh list of gallery pictures for one category and opens the picture
 * viewer when a row is tapped. bodyMethod reads the fragment arguments into categoryId and typeId,
 * starts the refresh indicator and requests the first page; the list's refresh and load-more
 * callbacks then call getDataFromServer again. Each successful response appends to dataList, or
 * replaces it on refresh, and advances pageIndex. Responses use adapter and swipeRefreshLayout, so
 * initView must have set them before a request is made.
 */
package application.source.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.PictureItem;
import application.source.http.ApiFactory;
import application.source.http.response.PictureListResponse;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.model.Api;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyListAdapter adapter;

    /**
     * Sent as the categoryid parameter; initParams fills it by turning the int argument into text.
     */
    private String categoryId;
    /**
     * Sent as the type parameter; it stays null when the title matches none of the titles checked
     * in initParams.
     */
    private String typeId;

    private List<PictureItem> dataList = new ArrayList<>();
    /**
     * Next page for load-more. After each successful response it becomes the requested page plus
     * one, so loading page 1 sets it to 2.
     */
    private int pageIndex = 1;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_gallery_list;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
        RecyclerViewConfig config = new RecyclerViewConfig(getContext());
        // dataList is handed over by reference, so the list shows whatever getDataFromServer puts
        // into this same list; assigning a new list to the field would detach it.
        config.addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(swipeRefreshLayout)
                .addRecyclerView(recyclerView)
                .addDataList(dataList)
                .isShowDivider(false)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // 跳转到大图浏览窗口
                        Intent intent = new Intent(getContext(), ViewPagerGalleryActivity.class);
                        // Passes the tapped row's group id and three fixed integer extras to the
                        // viewer; position indexes dataList directly.
                        intent.putExtra("int_id", dataList.get(position).getGroup_id());
                        intent.putExtra("int_viewPagerGalleryType", 3);
                        intent.putExtra("int_dateType", 3);
                        intent.putExtra("int_shareType", 1);
                        getContext().startActivity(intent);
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
                        Log.e("json", "onRefresh ： " + pageIndex);
                        // Clears any earlier NO_MORE footer before reloading from page 1.
                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.START);
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        Log.e("json", "onLoadingMore ： " + pageIndex);
                        // Uses pageIndex as it stands, because the last successful response
                        // already advanced it.
                        getDataFromServer(false);
                    }
                });

        adapter = new MyListAdapter(getContext());
        adapter.setConfig(config);
        adapter.showList();
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        initParams();
        // Turns on the refresh indicator for the first load; every response and failure path turns
        // it off again.
        SwipeRefreshLayoutManager.refresh(getContext(), swipeRefreshLayout);
        Log.e("json", "bodyMethod ： " + pageIndex);
        getDataFromServer(true);
    }

    private void initParams() {
        Bundle bundle = this.getArguments();
        // Bundle.getInt returns 0 for a missing key, which would give "0" here.
        categoryId = bundle.getInt("int_id") + "";
        // The title must not be null, since equals is called on it below; two titles map to "10",
        // two to "1", one to "20" and one to "2".
        String activityTitle = bundle.getString("String_title");

        // 根据标题确定请求的类型id
        if (activityTitle.equals("装修风格") || activityTitle.equals("看美图")) {
            typeId = "10";
        } else if (activityTitle.equals("看房间") || activityTitle.equals("家装设计")) {
            typeId = "1";

        } else if (activityTitle.equals("装修细节")) {
            // 装修细节的类型id
            typeId = "20";

        } else if (activityTitle.equals("商装设计")) {
            typeId = "2";

        }
    }

    /**
     * 获取服务器数据，更新界面
     *
     * @param isRefresh 是否清空已有数据后再加载
     */
    public void getDataFromServer(final boolean isRefresh) {
        // 加载http请求的参数
        Map<String, String> httpParamMap = ApiFactory.getHttpParamMap();
        httpParamMap.put("categoryid", categoryId);
        httpParamMap.put("type", typeId);
        // A refresh always asks for page 1 and load-more asks for pageIndex. The page is held in a
        // final local so the callback can set pageIndex from the page actually requested.
        final int page = isRefresh ? 1 : pageIndex;
        httpParamMap.put("page", String.valueOf(page));
        Api.getPictureList(httpParamMap, new Callback<PictureListResponse>() {

            @Override
            public void onResponse(Call<PictureListResponse> call, Response<PictureListResponse> response) {
                PictureListResponse pictureListResponse = response.body();
                // Retrofit gives a null body for unsuccessful HTTP replies; in that case only the
                // indicator stops, and the list and pageIndex stay unchanged.
                if (pictureListResponse == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (pictureListResponse.errorCodeWH == 0) {
                    if (isRefresh) {
                        // Rows are cleared only after a successful reply, so a failed refresh
                        // keeps the old rows on screen.
                        dataList.clear();
                    }
                    // A null list in a successful reply adds no rows, but the footer check and the
                    // pageIndex update still run.
                    if (pictureListResponse.pictureListInfo.dataList != null) {
                        dataList.addAll(pictureListResponse.pictureListInfo.dataList);
                    }
                    // The footer switches to NO_MORE once the held rows reach the server total,
                    // for example 25 rows against a total of 25.
                    if (dataList.size() >= pictureListResponse.pictureListInfo.total) {
                        adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                    }

                    adapter.notifyDataSetChanged();
                    // Set from the requested page rather than incremented, so a refresh that loads
                    // page 1 sets it to 2 however far load-more had gone.
                    pageIndex = page + 1;

                } else {
                    // A server-reported error shows the server's message and leaves the rows and
                    // pageIndex untouched.
                    ToastUtil.showShort(getContext(), pictureListResponse.errorMessageWH);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PictureListResponse> call, Throwable t) {
                t.printStackTrace();
                // Network or parsing failures only stop the indicator; no message is shown and
                // pageIndex stays the same.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rows are read from the outer fragment's dataList when each one is bound.
     */
    private class MyListAdapter extends RecyclerViewConfigAdapter {

        int imageHeight;

        MyListAdapter(Context context) {
            super(context);
            // 得到高度
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity());
            // Row image height is two thirds of the screen width, with the division done first:
            // 1080 pixels gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
            imageHeight = (dm.widthPixels / 3) * 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_gallery_list, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder1, int position) {
            ViewHolder holder = (ViewHolder) holder1;
            PictureItem pictureItem = dataList.get(position);
            holder.txtTitle.setText(pictureItem.getTitle());
            // The cover string is parsed as a Uri and passed to the view's setImageURI.
            holder.imgPic.setImageURI(Uri.parse(pictureItem.getCover_img()));
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every row uses the same item view type.
            return VIEW_ITEM;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imgPic;
            TextView txtTitle;

            ViewHolder(View itemView) {
                super(itemView);
                imgPic = (ImageView) itemView.findViewById(R.id.img_igl_pic);
                txtTitle = (TextView) itemView.findViewById(R.id.txt_igl_des);
                // Each row image is set to fill the width and to the precomputed imageHeight, so
                // all row images share one height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, imageHeight);
                imgPic.setLayoutParams(params);
            }
        }
    }

}
