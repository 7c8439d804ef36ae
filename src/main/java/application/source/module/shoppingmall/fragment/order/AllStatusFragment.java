/*
 * Shows the user's orders as a paged, pull-to-refresh list that is loaded from the shopping
 * service and lets the user open, pay for or cancel an order. Pulling down resets the page to 1
 * and clears the shared list, and pulling up raises the page number; both then call
 * getDataFromNet, whose callback drops stale replies, parses the JSON with Gson and passes it to
 * fillData. fillData appends the orders to allList and binds a new MyAdapter to that same list, or
 * shows the empty view or an end-of-data toast. MyAdapter turns each order's status code into a
 * label and shows the pay and cancel buttons only for status 10. Its cancel button asks for
 * confirmation, calls the service field that the last list load created, and on success marks the
 * row as status 0 in place.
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
 * Keeps the paging state in fields because the refresh, load-more and network callbacks all read
 * and change it.
 */
public class AllStatusFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Page most recently requested. It starts at 1, load-more raises it, refresh resets it, and a
     * failed load-more rolls it back. Replies are checked against it.
     */
    private int pageNo = 1;
    /**
     * Orders from every loaded page, in load order. The adapter holds this same list, so clearing
     * it also empties what the ListView is backed by.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();
    private static final String TAG = "AllStatusFragment";
    /**
     * Created again on each list load, and reused by the cancel dialog, so a list load must have
     * run first; onCreateView ensures this.
     */
    private ShoppingMallService service;
    /**
     * Index of the first visible row, kept current by the scroll listener and used to restore the
     * position after a page is appended.
     */
    private int selectId;
    /**
     * Shown only when the first page comes back with no orders.
     */
    private LinearLayout llEmptyView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);
        // initView must run before initData, because the load callbacks use refreshLayout,
        // listView and llEmptyView, which initView looks up.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
    }

    /**
     * A fresh load always starts from page 1 with an empty list, so no orders are left over from
     * earlier pages.
     */
    private void initData() {
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The parameter shadows the field on purpose. The callback compares its captured page with the
     * field's current value, so a reply whose page has since changed is ignored. For example, if
     * load-more asks for page 3 and a refresh then sets the field to 1, the page-3 reply has 3 !=
     * 1 and is discarded.
     */
    private void getDataFromNet(final int pageNo) {
        String userID = UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        service = retrofit.create(ShoppingMallService.class);
        // Only the page number and the user ID string change between calls; the other arguments
        // are fixed.
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 0, pageNo, String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != AllStatusFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                try {
                    // Returning here still runs the finally block, so the refresh and load
                    // spinners stop even when there is no body.
                    if (response.body() == null) {
                        return;
                    }
                    // Reading the body can throw IOException, which the catch below handles; the
                    // spinners are still stopped.
                    String result = response.body().string();
                    LogUtil.v(TAG,"服务端返回的结果是------" +result);
                    // Only text shaped like a JSON object is parsed. Anything else is ignored and
                    // leaves the list unchanged.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        final OrderListRes orderListRes = new Gson().fromJson(result, OrderListRes.class);
                        // An error code of 0 means success. Any other code shows the server's
                        // message as a toast and adds no rows.
                        if (orderListRes.getError_code() == 0) {
                            fillData(orderListRes);
                        } else {
                            Toast.makeText(getActivity(), orderListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every path, including the early returns and parse
                    // errors, so the spinners never stay on after a reply.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The page is rolled back only for a failed load-more that is still the latest
                // request. For example, if the field is 3 and page 3 fails, the field becomes 2,
                // so the next pull-up asks for 3 again. A failed page 1 has nothing to roll back.
                if (pageNo > 1 && AllStatusFragment.this.pageNo == pageNo) {
                    AllStatusFragment.this.pageNo = pageNo - 1;
                }
                //请求失败，将刷新的UI进行隐藏
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * Picks one of four cases: whether the page has orders, and whether it is page 1. The field
     * pageNo already equals the page of this reply, because onResponse checked that.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        // A new adapter is bound each time, which sends the ListView back to the top. That is why
        // the later-page case restores the position itself.
        final MyAdapter myAdapter = new MyAdapter();
        // Page 1 with orders hides the empty view and shows the list from its start.
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo > 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Scrolls back near where the user was when load-more fired. For example, if the first
            // visible row was 12, the selection moves to 13.
            listView.setSelection(selectId + 1);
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
        listView = (ListView) view.findViewById(R.id.listview_pending_payment);
        llEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        // Only onScroll matters here; it keeps selectId updated for fillData.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });
        // BOTH turns on pull-down refresh and pull-up load.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            // The adapter shares allList, which was just cleared, so it is notified at once;
            // otherwise the ListView would hold rows for items that no longer exist.
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            // Re-enables load-more in case an earlier empty page had turned it off.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        //上拉加载
        refreshLayout.setOnLoadListener(() -> {
            //请求网络，进行数据的加载
            pageNo++;
            // The page is raised before the request. onFailure lowers it again if the request
            // fails.
            getDataFromNet(pageNo);
        });
    }

    /**
     * Reads directly from the list passed to setData, so setData must be called before the adapter
     * is attached, because getCount uses that list.
     */
    class MyAdapter extends BaseAdapter {
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;

        /**
         * Keeps the reference it is given, so later additions to allList show up after a notify.
         */
        public void setData(List<OrderListRes.DataBean.OrdersBean> data) {
            ordersBeenList = data;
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
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are styled with the app's shared typeface.
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            ViewHolder viewHolder;
            // Holder pattern: a new row is inflated, its views are looked up and styled once, and
            // the holder is stored in the tag. Recycled rows fetch the holder from the tag
            // instead.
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
                typefaceManager.setTextViewTypeface(((TextView) convertView.findViewById(R.id.tv_total_price_des)));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (ordersBeenList.size() > 0 && ordersBeenList != null) {
                // Every field is set on each bind, because a recycled row still shows the previous
                // order's data.
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn()); //设置订单编号
                // Each listed status sets the label and both button visibilities. Only status 10
                // shows the pay and cancel buttons, so a recycled row does not keep the buttons
                // from another row.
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
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount, ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());

                // Listeners are set again on each bind, so the position they capture matches the
                // order this row now shows.
                viewHolder.ivCheckDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        // The detail screen gets only the order ID.
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        startActivity(intent);
                    }
                });

                viewHolder.ivContinuePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkout screen gets the order's ID, total price and order number.
                        Intent intent = new Intent(getActivity(), CheckStandActivity.class);
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        intent.putExtra("order_price", ordersBeenList.get(position).getOrders_price());
                        intent.putExtra("order_sn", ordersBeenList.get(position).getOrders_sn());
                        startActivity(intent);
                    }
                });


                //取消订单
                viewHolder.ivCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling needs a confirmation first. Only the positive button sends
                        // the request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the service created by the most recent list load, along
                                // with the same user ID lookup.
                                Call<ResponseBody> call = service.cancelOrder(2,
                                        CheckUtil.getVersion(), 2, ordersBeenList.get(position).getOrders_id(), String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // The reply is ignored if the fragment is no longer
                                        // attached, because the toast needs an Activity.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result = response.body().string();
                                            LogUtil.v(TAG, "服务器返回的数据是----" + result);
                                            // The cancel reply is parsed as CancelOrderRes for its
                                            // error code and message.
                                            CancelOrderRes cancelOrderRes = new Gson().fromJson(result, CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code() == 0) {
                                                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                                                // On success the row is updated locally instead of
                                                // reloading the list. Status 0 makes the row show
                                                // the cancelled label and hide both buttons. For
                                                // example, a row at status 10 becomes 0 and loses
                                                // its pay and cancel buttons.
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
                                        // The failure toast is shown only while the fragment is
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
     * Caches one row's views; each inflated row keeps its holder in its tag.
     */
    class ViewHolder {
        TextView tvOrderNumber;
        TextView tvStatus;
        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvGoodsCount;
        TextView tvTotalPrice;
        ImageView ivCheckDetail;
        ImageView ivContinuePay;
        ImageView ivCancelOrder;
    }
}
