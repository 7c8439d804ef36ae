/*
 * Shows the signed-in user's shop orders in a paged list, with pull-down to reload and pull-up to
 * fetch the next page. getDataFromNet sends one page request, and its callback hands the parsed
 * reply to fillData or, on any failure, to onLoadFailed. Every page is appended to the shared
 * allList, which the adapter displays directly. Each row shows one order and its goods, and unpaid
 * orders get pay and cancel buttons. A successful cancel is written back into the same list
 * instead of reloading. The pageNo field ties requests, retries and replies together, so stale
 * replies can be told apart.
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

public class PendingShipmentFragment extends Fragment {
    private static final String TAG="PendingShipmentFragment";
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout llEmptyView;
    /**
     * Page most recently requested. It starts at 1, pull-up raises it, and refresh and initData
     * reset it to 1. onLoadFailed lowers it again, and each reply is checked against it.
     */
    private int pageNo=1;
    /**
     * First visible row index, updated on every scroll; fillData uses it to put the list back near
     * where the user was after a new page arrives.
     */
    private int selectId;
    /**
     * Reassigned on every page request; the cancel-order dialog reuses it, which relies on
     * onCreateView having already issued a request.
     */
    private ShoppingMallService service;
    /**
     * Holds every page loaded so far in order. The adapter keeps this very list object, so
     * clearing or editing it changes the rows shown.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);
        // initView must run first, because the reply handlers started by initData touch
        // refreshLayout, listView and llEmptyView.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

    }

    /**
     * Starts from a clean state: page 1 and an empty list, so the first reply goes down the
     * first-page branch of fillData.
     */
    private void initData() {
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);

    }

    /**
     * The parameter shadows the pageNo field. The callback compares this captured page with the
     * field to spot replies that are no longer current. The other arguments to getOrderList are
     * passed as they stand.
     */
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        service = retrofit.create(ShoppingMallService.class);
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 2, pageNo, String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != PendingShipmentFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                // A reply with no body is handled like a network failure, so the spinners stop and
                // a pull-up page is stepped back.
                if (response.body() == null) {
                    onLoadFailed(pageNo);
                    return;
                }
                try {
                    String result = response.body().string();
                    LogUtil.v(TAG,"服务端返回的结果是------"+result);
                    // Only a body that starts with { and ends with } is parsed. Anything else is
                    // logged and handled as a failed load.
                    if ((result.startsWith("{")) && (result.endsWith("}"))) {
                        Gson gson = new Gson();
                        OrderListRes orderListRes = gson.fromJson(result, OrderListRes.class);

                        // An error code of 0 means the page is usable. Any other code shows the
                        // server's message and goes through the failure path.
                        if (orderListRes.getError_code() == 0) {
                            fillData(orderListRes);
                        } else {
                            Toast.makeText(getActivity(), orderListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                            onLoadFailed(pageNo);
                        }

                    } else {
                        onLoadFailed(pageNo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onLoadFailed(pageNo);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onLoadFailed only touches refreshLayout and pageNo, so this runs without
                // checking whether the activity is still attached.
                onLoadFailed(pageNo);
            }
        });
    }

    /**
     * Stops both spinners after a failed request and, if the failed page is still the current one,
     * steps pageNo back so the same page is requested again on the next pull-up.
     */
    private void onLoadFailed(int failedPage) {
        // If page 3 fails while pageNo is still 3, pageNo goes back to 2 and the next pull-up asks
        // for 3 again. If the user has refreshed in between, pageNo is 1, so it stays 1. A failed
        // first page is never stepped below 1.
        if (failedPage > 1 && pageNo == failedPage) {
            pageNo--;
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Picks one of four cases from whether the page has orders and whether it is the first page.
     * Each non-empty case builds a fresh MyAdapter over the same allList and attaches it.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        MyAdapter myAdapter = new MyAdapter();
        //第一次进来下载数据
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            //加载更多数据
        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo > 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            listView.setSelection(selectId + 1);
            //没有数据了
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo > 1) {
            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
            //没有数据，没有商品，显示空视图
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo == 1) {
            llEmptyView.setVisibility(View.VISIBLE);
        }

        // Both spinners stop whichever case was taken, which also covers the first-page case where
        // neither was necessarily running.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_order);
        listView = (ListView) view.findViewById(R.id.listview_pending_payment);
        llEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the position on every scroll so the value is current when the next page
                // is appended.
                selectId = firstVisibleItem;
            }
        });
        // Allows both pull-down refresh and pull-up loading. Running out of pages narrows this,
        // and the refresh handler widens it again.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Resets to page 1 and empties allList before the request, so the reply is treated as a
        // first page and replaces the old rows.
        refreshLayout.setOnRefreshListener(()->{
            pageNo = 1;
            allList.clear();
            // The adapter reads allList itself, so telling it the data changed clears the visible
            // rows at once. There is no adapter until the first non-empty page has been shown.
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });

        refreshLayout.setOnLoadListener(()-> {
            // Moves to the next page before asking for it. If the request fails, onLoadFailed
            // undoes the step.
            pageNo++;
            getDataFromNet(pageNo);
        });


    }

    /**
     * Binds one order per row from the list given to setData. Its buttons open the detail screen,
     * open checkout, or cancel the order through the server.
     */
    class MyAdapter extends BaseAdapter {
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;

        public void setData(List<OrderListRes.DataBean.OrdersBean> data) {
            // Stores the reference, not a copy. fillData passes allList, so later changes to that
            // list show up here after notifyDataSetChanged.
            this.ordersBeenList = data;
        }

        @Override
        public int getCount() {
            // setData must run before the adapter is attached. fillData always calls it first.
            return ordersBeenList.size();
        }

        @Override
        public Object getItem(int position) {
            return ordersBeenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            TypefaceManager typefaceManager=TypefaceManager.getInstance(getActivity());

            // A new row view is inflated only when no recycled one is given. Its views are looked
            // up once and kept in a ViewHolder tag. Fonts are applied only here, because recycled
            // views already have them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.lv_item_pending_payment, null);
                viewHolder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_pending_payment);
                viewHolder.ivGoodsPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_pic_pending_payment);
                viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_pending_payment);
                viewHolder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price_pending_payment);
                viewHolder.tvGoodsCount = (TextView) convertView.findViewById(R.id.tv_goods_count_pending_payment);
                viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price_pending_payment);
                viewHolder.ivCheckDetail = (ImageView) convertView.findViewById(R.id.iv_check_detail_pending_payment);
                viewHolder.ivContinuePay=(ImageView) convertView.findViewById(R.id.iv_continue_pay);
                viewHolder.ivCancelOrder=(ImageView) convertView.findViewById(R.id.iv_cancel_order);

                typefaceManager.setTextViewTypeface(viewHolder.tvOrderNumber);
                typefaceManager.setTextViewTypeface(viewHolder.tvStatus);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPrice);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsCount);
                typefaceManager.setTextViewTypeface(viewHolder.tvTotalPrice);

                // This label is never changed per order, so it is only styled and is not kept in
                // the holder.
                TextView tvTotalPriceDes=(TextView) convertView.findViewById(R.id.tv_total_price_des);
                typefaceManager.setTextViewTypeface(tvTotalPriceDes);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (ordersBeenList.size() > 0 && ordersBeenList != null) {
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn());
                // Each known status code gets a label. Only status 10 shows the pay and cancel
                // buttons, and every other listed code hides both. Setting visibility in every
                // branch matters because a recycled row may still show a previous order's buttons.
                if (ordersBeenList.get(position).getOrders_status() == 0) {   //已取消
                    viewHolder.tvStatus.setText("已取消");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                } else if (ordersBeenList.get(position).getOrders_status() == 10) { //待付款
                    viewHolder.tvStatus.setText("待付款");
                    viewHolder.ivContinuePay.setVisibility(View.VISIBLE);
                    viewHolder.ivCancelOrder.setVisibility(View.VISIBLE);
                    
                } else if (ordersBeenList.get(position).getOrders_status() == 20) {  //已付款
                    viewHolder.tvStatus.setText("已付款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                } else if (ordersBeenList.get(position).getOrders_status() == 30) { //待发货
                    viewHolder.tvStatus.setText("待发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                } else if (ordersBeenList.get(position).getOrders_status() == 40) {  //已发货
                    viewHolder.tvStatus.setText("已发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                } else if (ordersBeenList.get(position).getOrders_status() == 50) {  //已评价
                    viewHolder.tvStatus.setText("已评价");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                }else if (ordersBeenList.get(position).getOrders_status() == 60) {  //已完成
                    viewHolder.tvStatus.setText("已完成");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                }else if (ordersBeenList.get(position).getOrders_status() == 70) {  //已关闭
                    viewHolder.tvStatus.setText("已关闭");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                }else if (ordersBeenList.get(position).getOrders_status() == 100) {  //已退款
                    viewHolder.tvStatus.setText("已退款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);

                }

                // The goods image string is parsed as a URI and loaded by the drawee view.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount, ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());

                // Listeners are set again on every bind, so a recycled row's buttons act on the
                // order now at this position, not the one it first showed.
                viewHolder.ivCheckDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        startActivity(intent);
                    }
                });

                // Passes the order's id, price and number to the checkout screen.
                viewHolder.ivContinuePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), CheckStandActivity.class);
                        intent.putExtra("order_id",ordersBeenList.get(position).getOrders_id());
                        intent.putExtra("order_price",ordersBeenList.get(position).getOrders_price());
                        intent.putExtra("order_sn", ordersBeenList.get(position).getOrders_sn());
                        startActivity(intent);
                    }
                });

                viewHolder.ivCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling asks for confirmation first, and only the positive button
                        // sends a request.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the service created by the last page request, and reads the
                                // user id again at click time.
                                Call<ResponseBody> call=service.cancelOrder(2,CheckUtil.getVersion(),2,ordersBeenList.get(position).getOrders_id(),
                                        String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // The reply is ignored once the fragment has no activity,
                                        // because the toast needs one.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result=response.body().string();
                                            LogUtil.v(TAG,"服务器返回的数据是----"+result);
                                            Gson gson=new Gson();
                                            CancelOrderRes cancelOrderRes=gson.fromJson(result,CancelOrderRes.class);

                                            // On success the order is marked with status 0 in
                                            // place and the list redrawn, so the row shows as
                                            // cancelled with its buttons hidden, without
                                            // reloading. The list is allList, so the change lasts
                                            // until the next refresh.
                                            if (cancelOrderRes.getError_code()==0){
                                                Toast.makeText(getActivity(),"取消成功",Toast.LENGTH_SHORT).show();
                                                ordersBeenList.get(position).setOrders_status(0);
                                                notifyDataSetChanged();
                                            }else{
                                                Toast.makeText(getActivity(),cancelOrderRes.getError_msg(),Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // Only shows the failure message while the fragment is
                                        // still attached.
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
     * Cached child views of one row, kept as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tvOrderNumber; //订单编号
        TextView tvStatus;    //状态
        SimpleDraweeView ivGoodsPic; //商品图标
        TextView tvGoodsName; //商品名称
        TextView tvGoodsPrice;  //商品价格
        TextView tvGoodsCount;  //商品数量
        TextView tvTotalPrice;   //合计
        ImageView ivCheckDetail;  //查看详情
        ImageView ivContinuePay;
        ImageView ivCancelOrder;
    }
}
