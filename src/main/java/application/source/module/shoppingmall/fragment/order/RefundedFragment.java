/*
 * Shows a paged list of the user's orders from the shopping-mall service, with pull-to-refresh and
 * pull-up load-more. onCreateView builds the views, then initData asks for page 1. Each reply is
 * parsed with Gson, and fillData adds its orders to allList, which a new MyAdapter then renders.
 * The refresh listener, the load listener and the network callbacks all share the pageNo field,
 * and the callbacks compare it with the page they asked for so that stale replies are dropped.
 * Each row shows an order's status, goods and totals, and links to the detail screen, the pay
 * screen or a cancel request that updates the row in place.
 */
package application.source.module.shoppingmall.fragment.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.activity.CheckStandActivity;
import application.source.module.shoppingmall.activity.OrderDetailActivity;
import application.source.module.shoppingmall.bean.CancelOrderRes;
import application.source.module.shoppingmall.bean.OrderListRes;
import application.source.utils.CheckUtil;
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
import retrofit2.Retrofit;

/**
 * 已退款的订单
 */
public class RefundedFragment extends Fragment {
    private static final String TAG = "RefundedFragment";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Number of the page most recently requested, counted from 1. A refresh sets it to 1 and a
     * load-more adds 1. A failed load-more takes it back one step, so after a failed page 3 it is
     * 2 again and the next pull asks for 3 once more.
     */
    private int pageNo = 1 ;
    private ListView listView;
    /**
     * Created anew on every list request. The cancel dialog also uses it, which works because a
     * list request has always run before any row exists.
     */
    private ShoppingMallService service;
    private LinearLayout llEmptyView;
    /**
     * Holds the orders of every page loaded since the last refresh, in arrival order. The adapter
     * is handed this same list object, so clearing or changing it here changes what the adapter
     * shows.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();
    /**
     * Position of the first visible row, updated on each scroll. After load-more, fillData uses it
     * to put the user back near where they were.
     */
    private int selectId ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because the reply handlers and fillData touch
        // refreshLayout, listView and llEmptyView.
        View view = inflater.inflate(R.layout.pending_payment_fragment,container,false);
        initView(view);
        initData();
        initListener();
        return view ;
    }

    private void initListener() {

    }

    /**
     * Resets to page 1 with an empty allList before the first request, so fillData takes its
     * first-page branch.
     */
    private void initData() {
        pageNo = 1 ;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * Sends one asynchronous page request and handles the reply on the callback. The pageNo
     * parameter hides the field, so inside the callback the bare name is the page this request
     * asked for, and RefundedFragment.this.pageNo is the page currently wanted.
     */
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        service = retrofit.create(ShoppingMallService.class);
        // The constant arguments are passed through unchanged. Only the page number and the user
        // id vary between calls.
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 6,pageNo,String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != RefundedFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                // Both indicators stop before the body is checked, so a reply with no body or a
                // non-JSON body still ends the spinner.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                if (response.body() == null) {
                    return;
                }
                try {
                    String result = response.body().string();
                    LogUtil.v(TAG,"服务端返回的结果是------"+result);
                    // Only text that starts with a brace and ends with one is parsed. Any other
                    // reply is logged and then ignored, and the list is left as it was.
                    if (result.startsWith("{") && result.endsWith("}")){
                        OrderListRes orderListRes = new Gson().fromJson(result,OrderListRes.class);
                        // An error_code of 0 means the orders can be shown. Any other code only
                        // shows the server's error_msg in a toast.
                        if (orderListRes.getError_code() == 0){
                            fillData(orderListRes);
                        }else {
                            Toast.makeText(getActivity() , orderListRes.getError_msg() , Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request stops the indicators, and a failed load-more puts pageNo back
                // to the last page loaded so the same page is asked for again.
                if (pageNo != RefundedFragment.this.pageNo) {
                    return;
                }
                if (pageNo > 1) {
                    RefundedFragment.this.pageNo = pageNo - 1;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * Picks one of four cases from whether the page has orders and whether it is the first page.
     * Each time it builds a new adapter over the whole allList rather than updating the old one.
     * For example, if page 1 had 10 orders and page 2 brings 10 more, the new adapter shows all 20
     * rows.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        MyAdapter myAdapter = new MyAdapter();
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1){
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        }else if (ordersBeanList != null && ordersBeanList.size() > 0 &&pageNo > 1){
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Replacing the adapter scrolls the list back to the top, so the row after the last
            // recorded first-visible row is selected again. If row 7 was on top, the list jumps to
            // row 8.
            listView.setSelection(selectId+1);
        }else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo > 1){
            Toast.makeText(getActivity() , "已无更多数据" , Toast.LENGTH_SHORT).show();
            // An empty later page means there is nothing more to load, so only pull-from-start
            // stays on, which turns load-more off until the next refresh sets BOTH again.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo == 1){
            // The empty view appears only when the first page has no orders. An empty later page
            // keeps the rows already shown.
            llEmptyView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout_my_order);
        listView = (ListView)view.findViewById(R.id.listview_pending_payment);
        llEmptyView = (LinearLayout)view.findViewById(R.id.ll_empty_view);

        // Only onScroll is used here, to keep selectId current for the jump back after load-more.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });
        // BOTH turns on pull-down refresh and pull-up load-more together.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Refresh clears allList and notifies the current adapter at once. Because that adapter
        // holds the same list, the rows disappear before page 1 comes back. The mode goes back to
        // BOTH here in case an empty later page had turned load-more off.
        refreshLayout.setOnRefreshListener(() ->{
            pageNo = 1 ;
            allList.clear();
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });

        // The page number goes up before the request. If the request fails, onFailure sets it
        // back.
        refreshLayout.setOnLoadListener(() -> {
            pageNo++ ;
            getDataFromNet(pageNo);
        });
    }

    /**
     * Binds rows to the list given in setData, which fillData always calls before attaching the
     * adapter. getCount would fail on a null list, so setData must come first.
     */
    class MyAdapter extends BaseAdapter{
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;
        public void setData(List<OrderListRes.DataBean.OrdersBean> data){
            this.ordersBeenList = data;
        }
        @Override
        public int getCount() {
            return ordersBeenList.size();
        }

        @Override
        public Object getItem(int position) {
            return ordersBeenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            ViewHolder viewHolder ;
            // A new row is inflated only when there is no recycled view. Its child views and fonts
            // are set up once and kept in a ViewHolder stored as the view's tag, so a recycled row
            // skips these lookups.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity() , R.layout.lv_item_pending_payment,null);
                viewHolder.tvOrderNumber = (TextView)convertView.findViewById(R.id.tv_order_number);
                viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status_pending_payment);
                viewHolder.ivGoodsPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_pic_pending_payment);
                viewHolder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name_pending_payment);
                viewHolder.tvGoodsPrice = (TextView)convertView.findViewById(R.id.tv_goods_price_pending_payment);
                viewHolder.tvGoodsCount = (TextView)convertView.findViewById(R.id.tv_goods_count_pending_payment);
                viewHolder.tvTotalPrice = (TextView)convertView.findViewById(R.id.tv_total_price_pending_payment);
                viewHolder.ivCheckDetail = (ImageView)convertView.findViewById(R.id.iv_check_detail_pending_payment);
                viewHolder.ivContinuePay = (ImageView)convertView.findViewById(R.id.iv_continue_pay);
                viewHolder.ivCancelOrder = (ImageView)convertView.findViewById(R.id.iv_cancel_order);
                typefaceManager.setTextViewTypeface(viewHolder.tvOrderNumber);
                typefaceManager.setTextViewTypeface(viewHolder.tvStatus);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPrice);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsCount);
                typefaceManager.setTextViewTypeface(viewHolder.tvTotalPrice);
                typefaceManager.setTextViewTypeface((TextView)convertView.findViewById(R.id.tv_total_price_des));
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Each branch below sets the status text and the visibility of both buttons, because a
            // recycled row can still show the buttons from an unpaid order. Only status 10 shows
            // the pay and cancel buttons. A status outside the listed values leaves the text and
            // buttons as the recycled row had them.
            if (ordersBeenList.size() > 0 && ordersBeenList != null){
                viewHolder.tvOrderNumber.setText("订单编号 : " +ordersBeenList.get(position).getOrders_sn());
                //0已取消 10未付款 20已付款 30待发货 40已发货 50已评价 60已完成 70已关闭 100已退款
                if (ordersBeenList.get(position).getOrders_status() == 0){
                    viewHolder.tvStatus.setText("已取消");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 10){
                    viewHolder.tvStatus.setText("待付款");
                    viewHolder.ivContinuePay.setVisibility(View.VISIBLE);
                    viewHolder.ivCancelOrder.setVisibility(View.VISIBLE);
                }else if (ordersBeenList.get(position).getOrders_status() == 20){
                    viewHolder.tvStatus.setText("已付款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 30){
                    viewHolder.tvStatus.setText("待发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 40){
                    viewHolder.tvStatus.setText("已发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 50){
                    viewHolder.tvStatus.setText("已评价");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 60){
                    viewHolder.tvStatus.setText("已完成");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 70){
                    viewHolder.tvStatus.setText("已关闭");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }else if (ordersBeenList.get(position).getOrders_status() == 100){
                    viewHolder.tvStatus.setText("已退款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }
                // The goods image is loaded from the URL given in the order's goods data.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                // Price, count and total go through CheckUtil.setText rather than setText
                // directly.
                CheckUtil.setText(viewHolder.tvGoodsPrice,ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount,ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());

                // The click listeners are set again on every bind, so a recycled row's buttons
                // refer to the position it now shows and not to the one it showed before.
                viewHolder.ivCheckDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity() , OrderDetailActivity.class);
                        intent.putExtra("order_id" , ordersBeenList.get(position).getOrders_id());
                        startActivity(intent);
                    }
                });
                // Passes the order's id, price and number to the checkout screen, where payment
                // goes on.
                viewHolder.ivContinuePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {   //继续支付
                        Intent intent = new Intent(getActivity() , CheckStandActivity.class);
                        intent.putExtra("order_id" , ordersBeenList.get(position).getOrders_id());
                        intent.putExtra("order_price" , ordersBeenList.get(position).getOrders_price());
                        intent.putExtra("order_sn" , ordersBeenList.get(position).getOrders_sn());
                        startActivity(intent);
                    }
                });

                // Nothing is sent unless the user confirms. The negative button only closes the
                // dialog.
                viewHolder.ivCancelOrder.setOnClickListener(new View.OnClickListener() {    //点击取消，弹出窗体提示用户是否取消
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request uses the service field set by the last list request,
                                // plus this row's order id and the stored user id.
                                Call<ResponseBody> call = service.cancelOrder(2, CheckUtil.getVersion(), 2,ordersBeenList.get(position).getOrders_id(),
                                        String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // A reply that arrives after the fragment has left its
                                        // activity is ignored, so no toast is made without a
                                        // context.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result = response.body().string();
                                            LogUtil.v(TAG,"服务器返回的数据是----" +result);
                                            // The reply is parsed without the brace check that the
                                            // list reply gets.
                                            CancelOrderRes cancelOrderRes = new Gson().fromJson(result, CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code() == 0){
                                                Toast.makeText(getActivity() , "取消成功" , Toast.LENGTH_SHORT).show();
                                                // On success the row is changed locally to status 0
                                                // and redrawn as cancelled, with its buttons hidden,
                                                // and the list is not fetched again. The item object
                                                // is shared with allList, so the change lasts until
                                                // the next refresh.
                                                ordersBeenList.get(position).setOrders_status(0);
                                                notifyDataSetChanged();
                                            }else {
                                                Toast.makeText(getActivity() , cancelOrderRes.getError_msg() , Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // A failed request shows a toast only while the fragment
                                        // is still attached.
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that getView can find them again through the view's tag.
     */
    class ViewHolder{
        TextView tvOrderNumber ;        //订单编号
        TextView tvStatus ;             //订单状态
        SimpleDraweeView ivGoodsPic ;   //商品照片
        TextView tvGoodsName ;          //商品名称
        TextView tvGoodsPrice ;         //商品价格
        TextView tvGoodsCount ;         //商品数量
        TextView tvTotalPrice ;         //总价
        ImageView ivCheckDetail ;       //查看详情
        ImageView ivContinuePay ;       //继续支付
        ImageView ivCancelOrder ;       //取消订单
    }
}
