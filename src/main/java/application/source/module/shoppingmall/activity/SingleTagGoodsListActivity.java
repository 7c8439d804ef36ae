/*
 * Shows a paged list of shop goods for the tag id and search name carried by the launching intent,
 * loaded from the shopping service through Retrofit. bodyMethod starts at page 1. Pull-down
 * refresh resets the page and the list, and pull-up moves to the next page, both through
 * getDataFromNet. Each reply is parsed with Gson and handed to fillData, which replaces or extends
 * allList and binds a new adapter; failures go to onLoadFailed, which rolls the page back. pageNo,
 * allList and selectId are shared by the listeners, the network callbacks and the adapter. Tapping
 * a tag chip reopens this screen for that tag, and tapping a row opens the goods detail.
 */
package application.source.module.shoppingmall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.base.BaseActivity;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.ShoppingMallGoodsListRes;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;
import application.source.utils.ToastUtil;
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
import retrofit2.Retrofit;

public class SingleTagGoodsListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SingleTagGoodsListActivity";
    private ImageView ivBack;
    private RelativeLayout rlSearchTitle;
    private ImageView ivMyOrder;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page currently being shown or requested: set to 1 by bodyMethod and by refresh, raised by
     * pull-up, lowered by onLoadFailed. Replies for any other page are dropped.
     */
    private int pageNo = 1;
    private LinearLayout mLlEmptyView;
    /**
     * Goods gathered across all loaded pages. The adapter keeps a reference to this same list, not
     * a copy, so clearing it here also empties what the adapter shows.
     */
    List<ShoppingMallGoodsListRes.DataBean.GoodsBean> allList = new ArrayList<>();
    /**
     * First visible row, kept current by the scroll listener, so the list can be placed back near
     * the old position after a new page is appended.
     */
    private int selectId;
    private LinearLayout llDefaultTitle;
    private LinearLayout llSearchTitle;
    private TextView tvSearch;


    /**
     * Picks one of four cases from whether the reply has goods and whether it is the first page.
     * For example, page 1 with 10 goods replaces the list with those 10, while an empty page 3
     * shows a "no more content" toast. A new adapter is built and set each time goods arrive.
     */
    private void fillData(final ShoppingMallGoodsListRes goodsListResponse) {
        List<ShoppingMallGoodsListRes.DataBean.GoodsBean> goodsBeanList = goodsListResponse.getData().getGoods();
        MyListViewAdapter myAdapter = new MyListViewAdapter();
        if (goodsBeanList != null && goodsBeanList.size() > 0 && pageNo == 1) {
            mLlEmptyView.setVisibility(View.GONE);
            allList.clear();
            allList.addAll(goodsBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        } else if (goodsBeanList != null && goodsBeanList.size() > 0 && pageNo > 1) {
            mLlEmptyView.setVisibility(View.GONE);
            allList.addAll(goodsBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Setting a new adapter jumps back to the top, so the old position is restored. For
            // example, with 20 rows shown and row 15 first visible, a 20-row page gives 40 rows
            // and a selection of row 16.
            listView.setSelection(selectId + 1);
        } else if ((goodsBeanList == null || goodsBeanList.size() <= 0) && pageNo == 1) {
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else if ((goodsBeanList == null || goodsBeanList.size() <= 0) && pageNo > 1) {
            ToastUtil.showShort(this, "已无更多内容");
            // Leaves only pull-from-start, so further pull-up loads stop; the refresh listener
            // sets BOTH again.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }
        // Both indicators are cleared in all four cases, including an empty first page.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_shopping_mall;
    }

    @Override
    protected void initHeadView() {
        llDefaultTitle = (LinearLayout) findViewById(R.id.ll_default_title);
        llSearchTitle = (LinearLayout) findViewById(R.id.ll_search_title);
        rlSearchTitle = (RelativeLayout) findViewById(R.id.rl_search_title);
        tvSearch = (TextView) findViewById(R.id.tv_search_goods_tag_single);
        ivBack = (ImageView) findViewById(R.id.iv_back_goods_tag);
        // Font from the base class's typeface manager.
        typefaceManager.setTextViewTypeface(tvSearch);
    }

    @Override
    protected void initView() {
        // The layout is shared with another shopping screen, so the default title is hidden and
        // the search-style title with the back button is shown. llDefaultTitle comes from
        // initHeadView, which must run before this.
        llDefaultTitle.setVisibility(View.GONE);
        llSearchTitle.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listview_shopping_mall);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        ivMyOrder = (ImageView) findViewById(R.id.iv_my_order);
        mLlEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view_shopping_mall);
        //监听ListView的滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for fillData, which selects selectId + 1 after appending a page.
                selectId = firstVisibleItem;
            }
        });
        // BOTH enables both pull-down refresh and pull-up loading.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Empties the list at once through the shared allList and notifies the current adapter. It
        // also restores BOTH mode in case an empty later page had switched off pull-up.
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });

        // The page is raised before the request; if the request fails, onLoadFailed lowers it
        // again.
        refreshLayout.setOnLoadListener(() -> {
            pageNo++;
            getDataFromNet(pageNo);
        });

    }


    @Override
    public void onClick(View v) {
        // Handles the three views registered in initListener.
        switch (v.getId()) {
            case R.id.iv_back_goods_tag:
                finish();
                break;
            case R.id.rl_search_title:
                Intent searchIntent = new Intent(this, GoodsTagsActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_my_order:
                Intent intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void bodyMethod() {
        // Picks the title text by jump type: "1" shows the search name, "2" shows the tag name,
        // and anything else clears it.
        String jumpType = getIntent().getStringExtra("type_jump");
        LogUtil.v(TAG, "jumpType---" + jumpType);
        if (jumpType.equals("1")) {
            String searchName = getIntent().getStringExtra("search_name");
            LogUtil.v(TAG, "searchName---" + searchName);
            if (!TextUtils.isEmpty(searchName)) {
                tvSearch.setText(searchName);
            } else {
                tvSearch.setText("");
            }
        } else if (jumpType.equals("2")) {
            String tagName = getIntent().getStringExtra("tag_name");
            LogUtil.v(TAG, "tagName---" + tagName);
            if (!TextUtils.isEmpty(tagName)) {
                tvSearch.setText(tagName);
            } else {
                tvSearch.setText("");
            }
        } else {
            tvSearch.setText("");
        }
        // Starts a fresh first-page load each time this runs.
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    @Override
    public void initListener() {
        ivMyOrder.setOnClickListener(this);
        rlSearchTitle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    /**
     * Example: after pull-up sets pageNo to 3 and the page 3 request fails, pageNo returns to 2,
     * so the next pull-up asks for page 3 again. A failed page 1 leaves pageNo at 1. If a refresh
     * has already set pageNo to 1, a late failure for page 3 does not match it and changes
     * nothing.
     */
    private void onLoadFailed(int failedPage) {
        // A failed later page is requested again on the next pull-up.
        if (failedPage > 1 && pageNo == failedPage) {
            pageNo--;
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * The parameter hides the pageNo field; the callback compares the two to detect stale replies.
     * The tag id and search name are read from the intent again on each call.
     */
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(mSetting);
        String version = CheckUtil.getVersion();
        String tagId = getIntent().getStringExtra("tag_id");
        String searchName = getIntent().getStringExtra("search_name");
        LogUtil.v(TAG, "userId----" + userID + "----version----" + version + "--tagId--" + tagId);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        ShoppingMallService shoppingMallService = retrofit.create(ShoppingMallService.class);
        Call<ResponseBody> call = shoppingMallService.getGoodsList(2, version, String.valueOf(userID), pageNo,2, tagId,searchName);
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so they can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one is stale and dropped.
                if (pageNo != SingleTagGoodsListActivity.this.pageNo) {
                    // Example: while a page 2 pull-up is in flight the user refreshes, so pageNo
                    // becomes 1 and the page 2 reply returns here without touching the list.
                    return;
                }
                try {
                    // A non-2xx status or an empty body is treated like a network failure.
                    if (!response.isSuccessful() || response.body() == null) {
                        onLoadFailed(pageNo);
                        return;
                    }
                    // The body can be read only once, and string() may throw the IOException
                    // handled below.
                    String result = response.body().string();
                    ShoppingMallGoodsListRes shoppingMallGoodsListRes = new Gson().fromJson(result, ShoppingMallGoodsListRes.class);
                    // An error code of 0 means the goods list is present; any other code shows
                    // the server's message and ends the request as failed.
                    if (shoppingMallGoodsListRes.getError_code() == 0) {
                        // fillData also clears the refresh and load indicators.
                        fillData(shoppingMallGoodsListRes);
                    } else {
                        Toast.makeText(SingleTagGoodsListActivity.this, shoppingMallGoodsListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        onLoadFailed(pageNo);
                    }
                } catch (IOException e) {
                    // Reading the body failed, so the request ends as failed.
                    e.printStackTrace();
                    onLoadFailed(pageNo);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No stale check is made here; the page check in onLoadFailed keeps a late failure
                // from undoing a newer refresh.
                onLoadFailed(pageNo);
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPriceNow;
        TextView tvGoodsPriceBefore;
        LinearLayout llContainer;
        LinearLayout llGallery;
    }

    /**
     * A new instance is made for each filled page and shares allList by reference. setData must
     * run before it is attached, and fillData always does this first.
     */
    private class MyListViewAdapter extends BaseAdapter {

        private List<ShoppingMallGoodsListRes.DataBean.GoodsBean> goodsBeanList;
        /**
         * Holds whichever tag chip was inflated last; each chip's click handler works from its own
         * view argument, not from this field.
         */
        private View view;

        public void setData(List<ShoppingMallGoodsListRes.DataBean.GoodsBean> goodsBeanList) {
            this.goodsBeanList = goodsBeanList;
        }

        @Override
        public int getCount() {
            return goodsBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(SingleTagGoodsListActivity.this, R.layout.lv_item_shopping_mall, null);
                viewHolder.ivGoodsPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_pic);
                viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
                viewHolder.tvGoodsPriceNow = (TextView) convertView.findViewById(R.id.tv_goods_price_now);
                viewHolder.tvGoodsPriceBefore = (TextView) convertView.findViewById(R.id.tv_goods_price_before);
                viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_lv_item_shopping_mall);
                viewHolder.llGallery = (LinearLayout) convertView.findViewById(R.id.ll_gallery);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPriceNow);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPriceBefore);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (goodsBeanList.size() > 0 && goodsBeanList != null) {
                Uri uri = Uri.parse(goodsBeanList.get(position).getImg());
                viewHolder.ivGoodsPic.setImageURI(uri);
                viewHolder.tvGoodsName.setText(goodsBeanList.get(position).getName());
                viewHolder.tvGoodsPriceNow.setText("¥ " + goodsBeanList.get(position).getPrice());
                viewHolder.tvGoodsPriceBefore.setText("¥ " + goodsBeanList.get(position).getOriginal_price());
                // Draws the original price struck through, next to the current price.
                viewHolder.tvGoodsPriceBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // A recycled row would otherwise keep the tag chips of the item it showed before.
                viewHolder.llGallery.removeAllViews();
                for (int i = 0; i < goodsBeanList.get(position).getTags().size(); i++) {
                    view = LayoutInflater.from(SingleTagGoodsListActivity.this).inflate(R.layout.layout_goods_tags_item, viewHolder.llGallery, false);
                    TextView textView = (TextView) view.findViewById(R.id.tv_goods_tag_item);
                    LogUtil.v(TAG, "i---" + i + "--goodsBeanId--" + goodsBeanList.get(position).getId()+"---position---"+position);
                    textView.setText(goodsBeanList.get(position).getTags().get(i).getName());
                    // Each chip's view id is its tag index, so the click handler can find its tag.
                    // For example, the third chip has id 2 and opens tag 2 of this item.
                    view.setId(i);
                    viewHolder.llGallery.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            for (int i = 0; i < goodsBeanList.get(position).getTags().size(); i++) {
                                if (i == id) {
                                    // Opens a new instance of this screen for the tapped tag and
                                    // closes the current one, so Back skips the list it replaced.
                                    Intent intent = new Intent(SingleTagGoodsListActivity.this, SingleTagGoodsListActivity.class);
                                    intent.putExtra("tag_id", goodsBeanList.get(position).getTags().get(i).getId());
                                    intent.putExtra("tag_name", goodsBeanList.get(position).getTags().get(i).getName());
                                    intent.putExtra("type_jump", "2");// 1是搜索跳转 2是标签跳转
                                    LogUtil.v(TAG, "准备传递的tagid----" + goodsBeanList.get(position).getTags().get(i).getId());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
                // The whole row opens the detail screen for the goods id at this position.
                viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.v(TAG, "position------" + position);
                        String goodsId = goodsBeanList.get(position).getId();
                        Intent intent = new Intent(SingleTagGoodsListActivity.this, ShoppingMallGoodsDetailActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }
                });

            }
            // Both new and recycled rows are returned filled for the current position.
            return convertView;
        }
    }
}
