/*
 * Shows a paged list of shop goods loaded over Retrofit. Pulling down refreshes from page 1, and
 * pulling up loads the next page. The field pageNo, the accumulated allList and the scroll index
 * selectId are shared by the listeners, getDataFromNet, fillData and onPageFailed. A request
 * either ends in fillData, which rebuilds the adapter on allList, or in onPageFailed, which stops
 * the spinners and rolls the page back. Each row can show tag chips that open a per-tag goods
 * list, and tapping the row opens the goods detail screen.
 */
package application.source.module.shoppingmall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.base.BaseActivity;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.ShoppingMallGoodsListRes;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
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

public class ShoppingMallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 购物商城
     */
    private static final String TAG = "ShoppingMallActivity";
    private TextView tvTitle;
    private TextView tvSearch;
    private ImageView ivBack;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivMyOrder;
    private LinearLayout mLlEmptyView;
    /**
     * Page that the latest request asked for. It is set to 1 on the first load and on refresh,
     * incremented by pull-up, and stepped back by onPageFailed; replies for any other page are
     * dropped.
     */
    private int pageNo = 1;
    /**
     * Index of the first visible row, kept up to date by the scroll listener so the list can be
     * repositioned after a later page is appended.
     */
    private int selectId;
    /**
     * Goods from every page loaded so far. The adapter stores this same list reference through
     * setData, so clearing it and notifying the adapter empties the visible rows.
     */
    List<ShoppingMallGoodsListRes.DataBean.GoodsBean> allList = new ArrayList<>();

    @Override
    protected void initHeadView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        tvSearch = (TextView) findViewById(R.id.tv_search_public);
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("几米家商城");
        tvSearch.setVisibility(View.VISIBLE);
        // 网络请求
        this.pageNo = 1;
        // Paging is reset before the first request so that fillData takes its page-1 branch.
        this.allList.clear();
        getDataFromNet(pageNo);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        // ivMyOrder is assigned in initView, so initView must have run before this method,
        // otherwise this call has no view to attach to.
        ivMyOrder.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_shopping_mall;
    }

    @Override
    protected void initView() {

        listView = (ListView) findViewById(R.id.listview_shopping_mall);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        ivMyOrder = (ImageView) findViewById(R.id.iv_my_order);
        mLlEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view_shopping_mall);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the first visible position is recorded; fillData later uses it to restore
                // the scroll position after rebuilding the adapter.
                selectId = firstVisibleItem;
            }
        });

        // BOTH enables both the pull-down refresh listener and the pull-up load listener
        // registered below.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            // The adapter is null until the first non-empty page-1 reply arrives. Once it exists,
            // notifying it after the clear removes the old rows at once, because it reads allList
            // directly.
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            // Pull-up is enabled again here because fillData switches to PULL_FROM_START when a
            // later page comes back empty.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });

        refreshLayout.setOnLoadListener(() -> {
            // The page is advanced before the request is sent. If the request fails, onPageFailed
            // steps it back: for example, when page 3 fails, pageNo returns to 2, so the next
            // pull-up asks for page 3 again.
            pageNo++;
            getDataFromNet(pageNo);

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_my_order:
                Intent intent = new Intent(this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back_public:
                finish();
                break;
            case R.id.tv_search_public://搜索
                Intent tagIntent = new Intent(this, GoodsTagsActivity.class);
                startActivity(tagIntent);
                break;
        }
    }

    private void getDataFromNet(int pageNo) {
        // The dialog is closed either after a reply is handled in onResponse or in onPageFailed.
        CustomDialog.showProgressDialog(ShoppingMallActivity.this.mContext);
        String userId = UserManager.getUserID(mSetting);
        String version = CheckUtil.getVersion();
        LogUtil.v(TAG, "userId----" + userId + "----version----" + version);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        ShoppingMallService shoppingMallService = retrofit.create(ShoppingMallService.class);
        // pageNo here is the method parameter, which shadows the field, so the callbacks below
        // keep the page this particular call asked for.
        Call<ResponseBody> call = shoppingMallService.getGoodsList(2, version, String.valueOf(userId), pageNo, 2, null, null);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one is stale and dropped.
                if (pageNo != ShoppingMallActivity.this.pageNo) {
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        onPageFailed(pageNo);
                        return;
                    }
                    // Reading the body can throw IOException, which the catch below treats as a
                    // failed page.
                    String result = body.string();
                    ShoppingMallGoodsListRes shoppingMallGoodsListRes = new Gson().fromJson(result, ShoppingMallGoodsListRes.class);
                    // An error_code of 0 counts as success; any other code shows the server's
                    // message and rolls the page back.
                    if (shoppingMallGoodsListRes.getError_code() == 0) {
                        // fillData reads the field pageNo, which equals this request's page
                        // because of the stale-reply check above.
                        fillData(shoppingMallGoodsListRes);
                    } else {
                        Toast.makeText(ShoppingMallActivity.this, shoppingMallGoodsListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        onPageFailed(pageNo);
                    }
                    // Reached on both the success path and the server-error path.
                    CustomDialog.closeProgressDialog();

                } catch (IOException e) {
                    e.printStackTrace();
                    onPageFailed(pageNo);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is handled the same way as an unreadable or rejected reply.
                onPageFailed(pageNo);
            }
        });

    }

    /**
     * Closes the dialog, stops both spinners and steps the page number back when a later page
     * could not be loaded.
     */
    private void onPageFailed(int requestedPage) {
        CustomDialog.closeProgressDialog();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        // The page is stepped back only if the field still points at the failed page. Page 1 is
        // never decremented, and if a refresh has meanwhile reset pageNo to 1, the condition fails
        // and nothing changes.
        if (requestedPage > 1 && this.pageNo == requestedPage) {
            this.pageNo = requestedPage - 1;
        }
    }

    private void fillData(ShoppingMallGoodsListRes shoppingMallGoodsList) {
        // Four branches follow, chosen by whether this page has any goods and whether it is the
        // first page.
        List<ShoppingMallGoodsListRes.DataBean.GoodsBean> goodsBeanList = shoppingMallGoodsList.getData().getGoods();
        // A new adapter is built on each fill and bound to allList.
        MyListViewAdapter myAdapter = new MyListViewAdapter();

        // A non-empty first page replaces the accumulated list.
        if (goodsBeanList != null && goodsBeanList.size() > 0 && pageNo == 1) {

            mLlEmptyView.setVisibility(View.GONE);
            allList.clear();
            allList.addAll(goodsBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);

        } else if (goodsBeanList != null && goodsBeanList.size() > 0 && pageNo > 1) {
            // A non-empty later page is appended, and the adapter is set again. Setting the
            // selection afterwards keeps the list near where the user was: for example, if row 8
            // was first visible, the list moves to row 9.
            mLlEmptyView.setVisibility(View.GONE);
            allList.addAll(goodsBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            listView.setSelection(selectId + 1);

        } else if ((goodsBeanList == null || goodsBeanList.size() <= 0) && pageNo == 1) {
            // An empty first page only shows the empty view; the list's adapter is left as it was.
            mLlEmptyView.setVisibility(View.VISIBLE);

        } else if ((goodsBeanList == null || goodsBeanList.size() <= 0) && pageNo > 1) {
            // An empty later page ends paging: pull-up is disabled, and pageNo stays at the empty
            // page until the next refresh resets it.
            ToastUtil.showShort(this, "已无更多内容");
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }

        // Both spinners are stopped whichever branch ran.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

    }

    /**
     * Binds rows from the list given to setData; getCount and getItem read that list each time
     * they are called.
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<ShoppingMallGoodsListRes.DataBean.GoodsBean> goodsBeanList;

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
            return position;
        }
        
        /**
         * Holds the most recently inflated tag chip. It is shared across all getView calls.
         */
        private View view;
        private boolean isShow;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row finds its child views once and stores them in a ViewHolder tag. Recycled
            // rows read the holder back instead of looking the views up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ShoppingMallActivity.this, R.layout.lv_item_shopping_mall, null);
                viewHolder.ivGoodsPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_pic);
                viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
                viewHolder.tvGoodsPriceNow = (TextView) convertView.findViewById(R.id.tv_goods_price_now);
                viewHolder.tvGoodsPriceBefore = (TextView) convertView.findViewById(R.id.tv_goods_price_before);
                viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_lv_item_shopping_mall);
                viewHolder.hScrollView = (HorizontalScrollView)convertView.findViewById(R.id.hs_shopping_mall_activity);
                viewHolder.llGallery = (LinearLayout)convertView.findViewById(R.id.ll_gallery);

                // The typeface is applied only when the row is inflated; recycled rows keep the
                // text views it was set on.
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPriceNow);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPriceBefore);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (goodsBeanList.size() > 0 && goodsBeanList != null) {
                Uri uri = Uri.parse(goodsBeanList.get(position).getImg());//图片
                viewHolder.ivGoodsPic.setImageURI(uri);
                viewHolder.tvGoodsName.setText(goodsBeanList.get(position).getName());//名称
                viewHolder.tvGoodsPriceNow.setText("¥ " + goodsBeanList.get(position).getPrice());//现在的价格
                viewHolder.tvGoodsPriceBefore.setText("¥ " + goodsBeanList.get(position).getOriginal_price());//原来的价格
                // setFlags adds strike-through and keeps the paint's other flags. It runs on
                // every bind because the row may be recycled.
                viewHolder.tvGoodsPriceBefore.getPaint().setFlags(viewHolder.tvGoodsPriceBefore.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                if (goodsBeanList.get(position).getTags().size() > 0 && goodsBeanList.get(position).getTags() != null) {
                    viewHolder.hScrollView.setVisibility(View.VISIBLE);

                    // Chips left over from a recycled row are removed before this item's tags are
                    // added.
                    viewHolder.llGallery.removeAllViews();

                    for (int i = 0; i < goodsBeanList.get(position).getTags().size(); i++) {
                        view = LayoutInflater.from(ShoppingMallActivity.this).inflate(R.layout.layout_goods_tags_item, viewHolder.llGallery, false);
                        TextView textView = (TextView) view.findViewById(R.id.tv_goods_tag_item);
                        LogUtil.v(TAG, "i---" + i + "--goodsBeanId--" + goodsBeanList.get(position).getId() + "---position---" + position);
                        textView.setText(goodsBeanList.get(position).getTags().get(i).getName());
                        // the view id is the tag's index, used by the click listener below
                        view.setId(i);
                        viewHolder.llGallery.addView(view);
                        // The click handler finds the tag whose index equals the chip's id. For
                        // example, the second chip has id 1, so the loop matches at i = 1 and
                        // passes that tag's id and name to the tag list screen.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                for (int i = 0; i < goodsBeanList.get(position).getTags().size(); i++) {
                                    if (i == id) {
                                        Intent intent = new Intent(ShoppingMallActivity.this, SingleTagGoodsListActivity.class);
                                        intent.putExtra("tag_id", goodsBeanList.get(position).getTags().get(i).getId());
                                        intent.putExtra("tag_name", goodsBeanList.get(position).getTags().get(i).getName());
                                        intent.putExtra("type_jump", "2");
                                        LogUtil.v(TAG,"准备传递的tagid----"+goodsBeanList.get(position).getTags().get(i).getId());
                                        startActivity(intent);

                                    }
                                }
                            }
                        });
                    }
                } else {
                    // The tag strip is hidden for items without tags, so a recycled row does not
                    // keep showing another item's chips.
                    viewHolder.hScrollView.setVisibility(View.GONE);
                }

                // The row listener is set again on every bind, so a recycled row opens the detail
                // screen for its current position, passing that item's goods id.
                viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.v(TAG, "position------" + position);
                        String goodsId = goodsBeanList.get(position).getId();
                        Intent intent = new Intent(ShoppingMallActivity.this, ShoppingMallGoodsDetailActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView can rebind recycled rows without looking them
     * up again.
     */
    class ViewHolder {

        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPriceNow;
        TextView tvGoodsPriceBefore;
        LinearLayout llContainer;
        HorizontalScrollView hScrollView;
        LinearLayout llGallery;
    }
}
