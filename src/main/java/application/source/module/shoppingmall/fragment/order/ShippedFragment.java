/*
 * Shows one user's order list, fetched page by page from the shopping service, with pull-down to
 * reload from page 1 and pull-up to load the next page. onCreateView finds the views, then
 * initData resets paging and requests page 1. getDataFromNet's callback parses the JSON reply and
 * hands it to fillData, which appends to allList and rebinds a MyAdapter. allList, pageNo and
 * selectId are shared by the swipe listeners, the network callbacks and the adapter, which holds
 * allList itself rather than a copy. Each row shows an order's status and goods and opens its
 * detail screen; orders with status 10 also offer paying or cancelling.
 */
package application.source.module.shoppingmall.fragment.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ShippedFragment extends Fragment {

    private static final String TAG = "ShippedFragment";
    private SwipeRefreshLayout refreshLayout;
    private ListView lvPendingPayment;
    private ShoppingMallService service;
    /**
     * 1-based number of the page most recently requested. It is raised before a load-more request
     * and read again by the reply callback and by fillData to pick a branch.
     */
    private int pageNo = 1;
    /**
     * Index of the first visible row, kept current by the scroll listener, so a newly attached
     * adapter can scroll back near where the user was.
     */
    private int selectId;
    private LinearLayout llEmptyView;
    /**
     * Every order loaded since the last reset, in page order. The adapter is given this same list,
     * so clearing it here also empties what the adapter shows.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<OrderListRes.DataBean.OrdersBean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);
        // Views must be found before any reply arrives, because the reply path calls
        // refreshLayout, llEmptyView and lvPendingPayment without null checks.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

    }

    /**
     * Starts the list over from page 1 with nothing loaded, so a first reply is never appended to
     * old orders.
     */
    private void initData() {
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The pageNo parameter is captured by the callback and compared with the field when the reply
     * arrives. For example, if the user loads page 2 and then refreshes back to 1, the late page-2
     * reply no longer matches and is dropped.
     */
    private void getDataFromNet(int pageNo) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userID = UserManager.getUserID(sharedPreferences);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        // A new service is built for each request, and the field keeps the latest one; the cancel
        // button in the adapter calls through this field, which is set once page 1 has been
        // requested.
        service = retrofit.create(ShoppingMallService.class);
        // The user id from the default shared preferences and the requested page go into the
        // order-list call; the other arguments are fixed values passed as they stand.
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 3, pageNo, String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != ShippedFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                try {
                    if (response.body() == null) {
                        return;
                    }
                    String result = response.body().string();
                    LogUtil.v(TAG, "服务端返回的结果是------" + result);
                    // Only a body that looks like a JSON object is parsed; any other text is
                    // logged and otherwise ignored, and the finally block still stops the
                    // indicators.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        Gson gson = new Gson();
                        OrderListRes orderListRes = gson.fromJson(result, OrderListRes.class);
                        // An error_code of 0 means success; any other code shows the server's
                        // message and leaves the list as it was.
                        if (orderListRes.getError_code() == 0) {
                            fillData(orderListRes);
                        } else {
                            Toast.makeText(getActivity(), orderListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the null-body return, after parsing and after an IOException. The
                    // stale-reply return above is outside the try, so in that case the indicators
                    // are left for the newer request's reply to stop.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both the refresh and load indicators are stopped on a network failure, so the
                // user can swipe again. A failed later page is taken back off pageNo.
                if (pageNo > 1 && ShippedFragment.this.pageNo == pageNo) {
                    ShippedFragment.this.pageNo = pageNo - 1;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * Chooses one of four cases from whether the page has orders and whether it is page 1, using
     * the field pageNo, which the caller has already checked against the requested page.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        MyAdapter myAdapter = new MyAdapter();
        // First page with orders: the empty view is hidden and a new adapter over allList is
        // attached. For example, 10 orders leave allList with 10 rows.
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            lvPendingPayment.setAdapter(myAdapter);
        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo > 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            lvPendingPayment.setAdapter(myAdapter);
            lvPendingPayment.setSelection(selectId + 1);
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo > 1) {
            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo == 1) {
            llEmptyView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_order);
        lvPendingPayment = (ListView) view.findViewById(R.id.listview_pending_payment);
        llEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        // The only work done on scroll is to record the first visible row for fillData's
        // repositioning after a page is appended.
        lvPendingPayment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });
        // Both directions are enabled at first: pulling down refreshes and pulling up loads the
        // next page.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A refresh resets paging, clears the shared list and notifies any attached adapter so the
        // old rows vanish at once, then restores both modes, because an earlier end-of-list may
        // have limited them to pull-from-start.
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            if (lvPendingPayment.getAdapter() != null) {
                ((BaseAdapter) lvPendingPayment.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        // pageNo is raised before the request so the reply's page check and fillData see the new
        // page; onFailure takes it back if that page fails.
        refreshLayout.setOnLoadListener(() -> {
            pageNo++;
            getDataFromNet(pageNo);
        });
    }

    /**
     * Binds each order to a row, maps its status code to a label and wires the detail, pay and
     * cancel buttons. setData must be called before the adapter is attached, since getCount reads
     * the list directly.
     */
    class MyAdapter extends BaseAdapter {

        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;

        /**
         * Keeps the given list itself, so later changes to allList, such as a refresh clearing it,
         * show up after notifyDataSetChanged.
         */
        public void setData(List<OrderListRes.DataBean.OrdersBean> data) {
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
            // A row's position stands in as its id, because orders are only ever appended or
            // cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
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
                viewHolder.ivContinuePay = (ImageView) convertView.findViewById(R.id.iv_continue_pay);
                viewHolder.ivCancelOrder = (ImageView) convertView.findViewById(R.id.iv_cancel_order);
                typefaceManager.setTextViewTypeface(viewHolder.tvOrderNumber);
                typefaceManager.setTextViewTypeface(viewHolder.tvStatus);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPrice);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsCount);
                typefaceManager.setTextViewTypeface(viewHolder.tvTotalPrice);
                TextView tv_total_price_des=(TextView)convertView.findViewById(R.id.tv_total_price_des);
                typefaceManager.setTextViewTypeface(tv_total_price_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (ordersBeenList.size() > 0 && ordersBeenList != null) {
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn());
                // Status codes map to labels in order: 0 cancelled, 10 awaiting payment, 20 paid,
                // 30 awaiting shipment, 40 shipped, 50 reviewed, 60 completed, 70 closed, 100
                // refunded. Only status 10 shows the pay and cancel buttons; each other listed
                // code hides both, which matters because a recycled row may still have them
                // visible.
                if (ordersBeenList.get(position).getOrders_status() == 0) {
                    viewHolder.tvStatus.setText("已取消");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 10) {
                    viewHolder.tvStatus.setText("待付款");
                    viewHolder.ivContinuePay.setVisibility(View.VISIBLE);
                    viewHolder.ivCancelOrder.setVisibility(View.VISIBLE);
                } else if (ordersBeenList.get(position).getOrders_status() == 20) {
                    viewHolder.tvStatus.setText("已付款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 30) {
                    viewHolder.tvStatus.setText("待发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 40) {
                    viewHolder.tvStatus.setText("已发货");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 50) {
                    viewHolder.tvStatus.setText("已评价");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 60) {
                    viewHolder.tvStatus.setText("已完成");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 70) {
                    viewHolder.tvStatus.setText("已关闭");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                } else if (ordersBeenList.get(position).getOrders_status() == 100) {
                    viewHolder.tvStatus.setText("已退款");
                    viewHolder.ivContinuePay.setVisibility(View.GONE);
                    viewHolder.ivCancelOrder.setVisibility(View.GONE);
                }
                // The first goods item's image URL is handed to the Fresco view, which loads it in
                // the background.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount, ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());
                // Listeners are set again on every bind so each captures the current position; a
                // recycled row would otherwise open the order it showed before.
                viewHolder.ivCheckDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        startActivity(intent);
                    }
                });
                viewHolder.ivContinuePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the checkout screen with the order's id, total price and serial
                        // number, the values it needs to take payment for this order.
                        Intent intent = new Intent(getActivity(), CheckStandActivity.class);
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        intent.putExtra("order_price", ordersBeenList.get(position).getOrders_price());
                        intent.putExtra("order_sn", ordersBeenList.get(position).getOrders_sn());
                        startActivity(intent);
                    }
                });
                viewHolder.ivCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling asks for confirmation first; only the positive button sends
                        // the request, and the negative one just closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                // Uses the service field created by the latest list request, with
                                // the same user id from shared preferences and the row's order id.
                                Call<ResponseBody> call = service.cancelOrder(2, CheckUtil.getVersion(), 2,
                                        ordersBeenList.get(position).getOrders_id(), String.valueOf(UserManager.getUserID(sharedPreferences)));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // A reply that arrives after the fragment has left its
                                        // activity is ignored, since the Toast calls need a
                                        // context.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result = response.body().string();
                                            LogUtil.v(TAG, "服务器返回的数据是----" + result);
                                            Gson gson = new Gson();
                                            CancelOrderRes cancelOrderRes = gson.fromJson(result, CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code() == 0) {
                                                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                                                // On success the order is marked status 0 in the
                                                // shared list and the adapter is notified, so the
                                                // row shows as cancelled and loses its buttons
                                                // without reloading the page.
                                                ordersBeenList.get(position).setOrders_status(0);
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getActivity(), cancelOrderRes.getError_msg(), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // A network failure only shows a failure message; the
                                        // order's status and row stay as they were.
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
     * Holds one row's looked-up views so recycled rows skip the findViewById calls; the
     * order-total label is styled once at inflation and not stored here.
     */
    class ViewHolder {
        TextView tvOrderNumber, tvStatus, tvGoodsName, tvGoodsPrice, tvGoodsCount, tvTotalPrice;
        ImageView ivCheckDetail, ivContinuePay, ivCancelOrder;
        SimpleDraweeView ivGoodsPic;
    }

}
