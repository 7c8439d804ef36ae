/*
 * Loads the user's order list from the shopping-mall service one page at a time and shows it in a
 * ListView inside a layout that supports both pull-to-refresh and pull-up load-more. initView
 * wires the scroll, refresh and load listeners, and initData requests page 1. Each reply passes
 * through getDataFromNet's callback into fillData, which appends the page to allList and binds a
 * new MyAdapter over it. The pageNo field is shared by refresh (reset to 1), load-more
 * (incremented before the request) and the callbacks, which use it to drop stale replies and to
 * step back after a failure. Each row shows an order's status and goods and opens the detail or
 * checkout screen. Unpaid orders can also be cancelled through a confirmed request that updates
 * the row in place.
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

public class ClosedFragment extends Fragment {
    private static final String TAG = "ClosedFragment";

    /**
     * Created again by every getDataFromNet call and reused by the cancel dialog. A cancel request
     * therefore needs at least one list request to have run first, and initData in onCreateView
     * ensures that.
     */
    private ShoppingMallService service;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout llEmptyView;

    /**
     * Page currently wanted. It starts at 1, refresh and initData set it back to 1, load-more
     * raises it, and a failed load-more steps it back by one.
     */
    private int pageNo = 1;
    /**
     * Index of the first visible row, kept current by the scroll listener so that fillData can
     * return the list near the reading position after a page is appended.
     */
    private int selectId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);
        // initView must run before initData, because the request callbacks and fillData use
        // refreshLayout, listView and llEmptyView, which initView assigns.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

    }

    private void initData() {
        //加载网络数据
        pageNo = 1;
        // The fragment instance can outlive its view, so clearing here stops a recreated view from
        // appending page 1 to rows kept from the earlier view.
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The parameter shadows the field, and the callbacks compare this requested page with
     * ClosedFragment.this.pageNo, which may have changed before the reply arrives. Example: the
     * user loads page 3, then pulls to refresh before it returns. The field is now 1, so the page
     * 3 reply fails the 3 != 1 check and is discarded.
     */
    private void getDataFromNet(int pageNo) {
        String userID = UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()));

        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        service = retrofit.create(ShoppingMallService.class);
        //进行查询
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 5, pageNo, String.valueOf(userID));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != ClosedFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                // The finally block stops both spinners on every path through the try, including
                // the early return on a null body and replies that are never parsed.
                try {
                    if (response.body() == null) {
                        return;
                    }
                    // string() reads the whole body and can throw IOException, which the catch
                    // below handles.
                    String result = response.body().string();
                    LogUtil.v(TAG, "服务端返回的结果是------" + result);
                    // Only text framed by braces is passed to Gson. Any other reply is ignored,
                    // apart from stopping the spinners.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        OrderListRes orderListRes = new Gson().fromJson(result, OrderListRes.class);
                        // A non-zero error_code shows the server's message and leaves both the
                        // list and pageNo unchanged.
                        if (orderListRes.getError_code() == 0) {
                            fillData(orderListRes);
                        } else {
                            Toast.makeText(getActivity(), orderListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Rolls back a failed load-more so the next pull-up asks for the same page again.
                // For example, a failure while fetching page 2 sets the field back to 1, and the
                // next load raises it to 2 again. The equality check skips the rollback when a
                // refresh has already reset the field, and page 1 is never rolled back.
                if (pageNo > 1 && ClosedFragment.this.pageNo == pageNo) {
                    ClosedFragment.this.pageNo = pageNo - 1;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }

        });
    }


    /**
     * Picks one of four cases from whether the reply has orders and whether pageNo is 1. Each case
     * with rows appends them to allList and binds a new MyAdapter over that same list, so earlier
     * pages stay visible. An empty page 1 leaves the old adapter, which the refresh listener has
     * already emptied, in place.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        MyAdapter myAdapter = new MyAdapter();
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1) {
            //正常情况数据填充
            //第一次进入页面判断如果有数据，则隐藏空布局进行数据填充
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo > 1) {
            //第二次刷新数据加载判断是否有数据，如果有数据，则直接总的allList中，然后进行数据加载
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Setting a new adapter returns the list to the top, so the view moves to selectId +
            // 1. For example, if row 8 was first visible when the user pulled up, row 9 becomes
            // the first row shown.
            listView.setSelection(selectId + 1);
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo > 1) {
            //第二次刷新数据加载无数据的时候，则提示已无更多数据
            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            //禁止上推刷新
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo == 1) {
            //第一次加载数据的时候，如果数据为0，则显示空布局
            llEmptyView.setVisibility(View.VISIBLE);
        }
        // Stops both spinners. The caller's finally block does the same after fillData returns.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Holds every page received since the last reset, in arrival order. The adapter reads this
     * list directly, so any change must be followed by notifyDataSetChanged or a new adapter
     * before the ListView next lays out.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();
    /**
     * Binds order rows from the list given to setData. setData must be called before the adapter
     * is attached, because getCount reads that list without a null check.
     */
    class MyAdapter extends BaseAdapter {
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;
        public void setData(List<OrderListRes.DataBean.OrdersBean> data) {
            // Keeps the reference rather than a copy, so later changes to allList show through.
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
            // Row ids are only positions, so an id does not stay with an order when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            // A fresh row is inflated and its child views are looked up once. Recycled rows reuse
            // the ViewHolder stored in their tag and keep the typeface set here.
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

                //设置字体
                typefaceManager.setTextViewTypeface(viewHolder.tvOrderNumber);
                typefaceManager.setTextViewTypeface(viewHolder.tvStatus);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPrice);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsCount);
                typefaceManager.setTextViewTypeface(viewHolder.tvTotalPrice);
                typefaceManager.setTextViewTypeface((TextView) convertView.findViewById(R.id.tv_total_price_des));
                convertView.setTag(viewHolder);
            } else {
                viewHolder  = (ViewHolder) convertView.getTag();
            }

            if (ordersBeenList.size() > 0 && ordersBeenList  != null) {
                //填充数据
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn());
                // Maps the status code to a label. Only status 10 shows the continue-pay and
                // cancel buttons, and every other listed code hides them, so a recycled row that
                // last showed an unpaid order is reset.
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
                // Image, name, price, count and total are set on every bind, because a recycled
                // row still shows the previous order's values.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, Float.valueOf(ordersBeenList.get(position).getGood().getPrice()));
                CheckUtil.setText(viewHolder.tvGoodsCount, Integer.valueOf(ordersBeenList.get(position).getGood().getCount()));
                CheckUtil.setText(viewHolder.tvTotalPrice, Float.valueOf(ordersBeenList.get(position).getOrders_price()));

                // Listeners are set again on every bind so that the captured position matches the
                // order this row now shows, not the one it was inflated for.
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
                        // Passes the order's id, price and serial number to the checkout screen.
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
                        // Cancelling asks for confirmation first, and only the positive button
                        // sends a request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消订单
                                Call<ResponseBody> call = service.cancelOrder(2, CheckUtil.getVersion(), 2, ordersBeenList.get(position).getOrders_id(), String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result = response.body().string();
                                            LogUtil.v(TAG, "服务器返回的数据是----" + result);
                                            CancelOrderRes cancelOrderRes = new Gson().fromJson(result, CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code() == 0) {
                                                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                                                // On success the row is marked status 0 locally
                                                // instead of being reloaded. Because ordersBeenList
                                                // is allList, the change survives later appends, and
                                                // notifyDataSetChanged redraws the row as cancelled
                                                // with its buttons hidden.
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
                                        // Skips the toast when the fragment is detached, since
                                        // getActivity() then returns null.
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
     * Holds a row's child views so that getView does not call findViewById again for recycled
     * rows. It is stored in each row's tag.
     */
    class ViewHolder {
        TextView tvOrderNumber;
        TextView tvStatus;
        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvGoodsCount;
        TextView tvTotalPrice;
        ImageView ivCheckDetail; //查看订单详情
        ImageView ivContinuePay; //继续支付
        ImageView ivCancelOrder;
    }

    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_my_order);
        listView = (ListView) view.findViewById(R.id.listview_pending_payment);
        llEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        // Only onScroll does work here: it records the first visible row in selectId for the
        // repositioning in fillData.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                selectId = firstVisibleItem;
            }
        });
        // BOTH enables pull-down refresh and pull-up load. fillData narrows it to PULL_FROM_START
        // once a later page comes back empty.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        refreshLayout.setColor(android.R.color.holo_blue_bright,android.
                R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // Refresh resets paging, empties allList and notifies the current adapter before the
        // request, so the ListView sees the shorter list at once instead of reading rows that are
        // gone. BOTH is restored so that load-more works again after an earlier empty page.
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        refreshLayout.setOnLoadListener(() -> {
            // The field is raised before the request so the reply's page check matches. onFailure
            // undoes the increase, but a reply with an error code leaves it raised.
            ++pageNo;
            getDataFromNet(pageNo);
        });
    }

}
