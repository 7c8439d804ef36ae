/*
 * Shows the user's shopping-mall orders as a paged list fetched from the server. Pull-to-refresh
 * starts again at page 1 and pull-up loads the next page. onCreateView builds the views and then
 * requests page 1 through getDataFromNet, whose Retrofit callback passes a successful reply to
 * fillData; fillData appends the orders to the shared allList and binds a new MyAdapter over it.
 * The pageNo field is shared by the listeners and the callbacks: it is moved before each request,
 * compared against to drop stale replies, and stepped back when a later-page request fails. Each
 * row can open the order detail, open checkout, or, after a confirm dialog, cancel the order.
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

public class PendingPaymentFragment extends Fragment {

    private static final String TAG = "PendingPaymentFragment";
    private SwipeRefreshLayout refreshLayout;
    /**
     * The page the latest request asked for. It is reset to 1 by a refresh and by initData and
     * incremented by the load listener. Callbacks compare their own page number against this field
     * to decide whether their reply is still wanted.
     */
    private int pageNo = 1;    //页号

    private ListView listView;
    /**
     * All orders loaded so far, from page 1 up to pageNo. The adapter holds this same list object
     * rather than a copy of it, so clearing it and notifying the adapter empties the screen at
     * once.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();
    /**
     * The first visible row position, kept current by the scroll listener. fillData uses it to put
     * the user back where they were after rebinding the list for a later page.
     */
    private int selectId;
    private LinearLayout llEmptyView;
    /**
     * Created anew on every getDataFromNet call. The cancel button also uses it, which works
     * because rows only exist after a fetch reply, so at least one request has already set it.
     */
    private ShoppingMallService service;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);

        // initView must run before initData, because the network callbacks use refreshLayout,
        // listView and llEmptyView.
        initView(view);

        initData();

        initListener();
        return view;
    }

    private void initListener() {

    }

    /**
     * Starts from a clean first page, so orders from an earlier load are never mixed into the
     * list.
     */
    private void initData() {
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The parameter hides the field with the same name, and the callbacks capture the parameter.
     * Example: the user is on page 2 and pulls up, so the field becomes 3 and a request goes out
     * for page 3. If a refresh sets the field back to 1 before the reply arrives, the reply for
     * page 3 no longer matches and is dropped.
     */
    private void getDataFromNet(int pageNo) {

        String userID = UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()));

        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        service = retrofit.create(ShoppingMallService.class);
        // Only the page number and the user ID change from call to call. The user ID is sent as
        // text.
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(), 2, 1, pageNo, String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != PendingPaymentFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                try {
                    if (response.body() == null) {
                        return;
                    }
                    String result = response.body().string();
                    LogUtil.v(TAG, "服务端返回的结果是------" + result);

                    // Only text framed like a JSON object is parsed. Any other body is ignored
                    // without a message, but the finally block still stops both indicators.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        OrderListRes orderListRes = new Gson().fromJson(result, OrderListRes.class);
                        if (orderListRes.getError_code() == 0) { //请求成功，填充数据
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
                //请求失败
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                // Undoes the pull-up increment so the same page is requested again next time.
                // Example: the field is 3 and the request for page 3 fails, so the field goes back
                // to 2 and the next pull-up asks for page 3 again. Nothing is undone for page 1,
                // or when a refresh has already moved the field.
                if (pageNo > 1 && PendingPaymentFragment.this.pageNo == pageNo) {
                    PendingPaymentFragment.this.pageNo = pageNo - 1;
                }
            }

        });
    }

    /**
     * Picks one of four cases from whether the reply has orders and whether this is page 1. It
     * reads the pageNo field, which matches the reply's page because stale replies were dropped in
     * onResponse. Each call with orders builds a new adapter over allList and sets it on the list,
     * which resets the scroll position to the top.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();

        MyAdapter myAdapter = new MyAdapter();

        if (ordersBeanList != null && ordersBeanList.size() > 0 && this.pageNo == 1) {    //下拉刷新获取数据

            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);

        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && this.pageNo > 1) {    //上拉加载获取数据
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Brings back the scroll position that setting the new adapter lost. Example: if row 8
            // was the first visible one when the load started, the list now starts at row 9.
            listView.setSelection(selectId + 1);

        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && this.pageNo > 1) {

            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            // Turns off pull-up, so no more empty pages are requested. pageNo stays at the empty
            // page; the refresh listener switches both directions back on.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && this.pageNo == 1) {

            // An empty first page shows the empty view. The old adapter is left in place, and
            // since the refresh already cleared allList, it shows no rows.
            llEmptyView.setVisibility(View.VISIBLE);

        }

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
                //记录第一个可见条目的位置，加载更多后定位用
                selectId = firstVisibleItem;

            }
        });


        // 设置模式
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // 设置上拉加载时的加载view是否填充全部
        refreshLayout.setLoadNoFull(false);
        // 下拉刷新/上拉加载时的颜色值设置
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(() -> {
            pageNo = 1;
            allList.clear();
            // Tells the current adapter at once that the shared list is now empty, so old rows
            // vanish while page 1 loads.
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            // Turns pull-up back on in case an earlier empty page had turned it off.
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        // 上拉加载监听
        refreshLayout.setOnLoadListener(() -> {
            // Increments the page before the request so the callback can tell whether its reply is
            // still current. onFailure undoes this step.
            pageNo++;
            getDataFromNet(pageNo);
        });
    }

    /**
     * Holds a row's views in the row's tag, so a recycled row is bound without looking its views
     * up again.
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

    /**
     * Binds the list it is given in setData without copying it. fillData always passes allList, so
     * changes to allList show up here after a notify. setData must be called before the adapter is
     * set on a list, because getCount reads the list directly.
     */
    class MyAdapter extends BaseAdapter {
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The typeface is applied only when a new row is inflated. Recycled rows keep the
            // typeface they already have.
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            final ViewHolder viewHolder;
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
                typefaceManager.setTextViewTypeface((TextView) convertView.findViewById(R.id.tv_total_price_des));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (ordersBeenList.size() > 0 && ordersBeenList != null) {
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn());

                // Maps each known status code to a label. Only status 10, the one awaiting
                // payment, shows the pay and cancel buttons; each other listed code hides both. A
                // code not listed here changes neither the label nor the buttons, so the row keeps
                // whatever its recycled view last showed.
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

                // The image is loaded from the URL string in the order's goods entry.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount, ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());

                // The listeners are set again on every bind, so a recycled row acts on the order
                // at its current position and not on the order it showed before.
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
                        // Checkout receives the order's id, total price and number, read from the
                        // list when the button is tapped.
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
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user ID is read again from the default preferences when the
                                // user confirms. The request goes through the service created by
                                // the last list fetch.
                                Call<ResponseBody> call = service.cancelOrder(2, CheckUtil.getVersion(), 2, ordersBeenList.get(position).getOrders_id()
                                        , String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // The reply may come after the fragment has left its
                                        // activity. In that case there is no context for a toast,
                                        // so the reply is ignored.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result = response.body().string();
                                            LogUtil.v(TAG, "服务器返回的数据是----" + result);

                                            // Unlike the list reply, this body is parsed without
                                            // first checking that it looks like a JSON object.
                                            CancelOrderRes cancelOrderRes = new Gson().fromJson(result, CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code() == 0) {
                                                Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                                                // Updates the item in place, with no new fetch:
                                                // setting status 0 and notifying rebinds the row as
                                                // cancelled with its pay and cancel buttons hidden.
                                                // Because the list is the shared allList, the change
                                                // stays until the next refresh.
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
                                        // A failed cancel leaves the order unchanged. The failure
                                        // toast is shown only while the fragment still has an
                                        // activity.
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
}
