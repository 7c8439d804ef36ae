/*
 * Shows the shop orders of the user whose ID is kept in default shared preferences as a paged list
 * with pull-to-refresh and pull-up loading. onCreateView binds the views and then asks for page 1.
 * Each reply that parses with error code 0 goes to fillData, which appends its orders to allList
 * and attaches a new MyAdapter over that list. pageNo, allList and selectId are shared by the
 * refresh and load listeners and the network callbacks, and a reply is applied only while its page
 * still equals pageNo. Each row shows an order's status and goods and opens its detail screen; for
 * a status-10 order it also offers paying, or cancelling through a confirm dialog.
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

/**
 * 商城我的订单中的已完成页面
 */

public class CompletedFragment extends Fragment {
    //控件初始化
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout llEmptyView;

    //定义网络请求方式
    private ShoppingMallService service;
    private static final String TAG = "CompletedFragment";

    //定义请求的页码
    private int pageNo = 1;
    /**
     * Position of the first visible row, kept current by the scroll listener. fillData uses it to
     * put the list back near where the user was after a later page is appended.
     */
    private int selectId;
    /**
     * Every order loaded since the last reset, in page order. Each new adapter is handed this same
     * list object, so clearing it also empties the rows the attached adapter shows.
     */
    List<OrderListRes.DataBean.OrdersBean> allList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pending_payment_fragment, container, false);
        // Views must be bound before the first fetch, because the reply callbacks and fillData use
        // refreshLayout, listView and llEmptyView.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

    }

    /**
     * Starts over at page 1 with an empty list. It runs on every onCreateView, so a re-created
     * view loads its orders again from the first page.
     */
    private void initData() {
        pageNo = 1;
        allList.clear();
        getDataFromNet(pageNo);
    }

    /**
     * The parameter pageNo shadows the field. The callbacks capture the parameter, the page this
     * request asked for, and compare it with the field, the page currently wanted.
     */
    private void getDataFromNet(int pageNo) {
        //取出用户的id
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String userID = UserManager.getUserID(sharedPreferences);
        //获取接口的实例
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        // service is rebuilt on each fetch and kept in the field because each row's cancel button
        // sends its request through it. Rows only exist after a fetch has run, so the field is set
        // by the time a cancel can be tapped.
        service = retrofit.create(ShoppingMallService.class);
        // The page sent is the parameter, not the field. The other numeric arguments are the same
        // for every page of this list.
        Call<ResponseBody> call = service.getOrderList(2, CheckUtil.getVersion(),2, 4,pageNo,String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for a page other than the current one, or one after the screen is gone,
                // is dropped.
                if (pageNo != CompletedFragment.this.pageNo || getActivity() == null) {
                    return;
                }
                try {
                    if (response.body() == null) {
                        return;
                    }
                    // string() reads the whole body and may throw IOException, which is caught
                    // below and shown as a failure toast.
                    String result = response.body().string();
                    LogUtil.v(TAG, "服务端返回的结果是------" + result);
                    // Only bodies wrapped in braces are parsed. Any other body is logged and
                    // dropped, and then fillData does not run.
                    if (result.startsWith("{") && result.endsWith("}")) {
                        OrderListRes orderListRes = new Gson().fromJson(result, OrderListRes.class);
                        // Error code 0 is taken as success; any other code shows the server's own
                        // message and leaves the list as it was.
                        if (orderListRes.getError_code() == 0) {
                            fillData(orderListRes);
                        } else {
                            Toast.makeText(getActivity(), orderListRes.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block also runs on the early return for a null body, for a body
                    // that is not wrapped in braces, and when parsing throws, so the indicators
                    // stop for every reply that passes the page check.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request stops the refresh and load indicators. allList keeps its value,
                // and a failed later page takes pageNo back to the last loaded page.
                if (pageNo > 1 && CompletedFragment.this.pageNo == pageNo) {
                    // For example, a failed load of page 3 sets pageNo to 2, so the next pull-up
                    // asks for page 3 again.
                    CompletedFragment.this.pageNo = pageNo - 1;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * Picks one of four cases from whether the reply has orders and whether the current page is 1
     * or later. It reads the field pageNo, which the page check in onResponse has already matched
     * to the reply. For example, page 1 with 10 orders hides the empty view and shows 10 rows;
     * page 2 with 10 more shows 20.
     */
    private void fillData(OrderListRes orderListRes) {
        List<OrderListRes.DataBean.OrdersBean> ordersBeanList = orderListRes.getData().getOrders();
        MyAdapter myAdapter = new MyAdapter();
        if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo == 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            // The adapter gets allList itself, so later clears and appends are seen by it once it
            // is notified or replaced.
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
        } else if (ordersBeanList != null && ordersBeanList.size() > 0 && pageNo > 1) {
            llEmptyView.setVisibility(View.GONE);
            allList.addAll(ordersBeanList);
            myAdapter.setData(allList);
            listView.setAdapter(myAdapter);
            // Attaching a new adapter moves the list, so the selection puts it back one row past
            // the one that was first visible. For example, selectId 7 selects row 8.
            listView.setSelection(selectId + 1);

        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo > 1) {
            // An empty later page ends paging. The mode drops to pull-from-start, so only refresh
            // is left until a refresh sets BOTH again. pageNo stays at the empty page's number.
            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
            refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        } else if ((ordersBeanList == null || ordersBeanList.size() <= 0) && pageNo == 1) {
            // An empty first page shows the empty view. After a refresh the attached adapter
            // already shows no rows, because allList was cleared.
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
                // Recorded on every scroll callback so that fillData has the latest first visible
                // position when a page arrives.
                selectId = firstVisibleItem;
            }
        });

        //刷新
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(false);
        //设置进度条颜色
        refreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(() -> {
            // A refresh starts over from page 1 with an empty list, so earlier pages are not
            // appended twice. The attached adapter holds allList, so it is told of the change. Mode
            // BOTH is set again because an exhausted load may have switched it off.
            pageNo = 1;
            allList.clear();
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromNet(pageNo);
        });
        //设置上拉加载监听
        refreshLayout.setOnLoadListener(() -> {
            // The page is raised before the request so the reply check matches it. For example,
            // pageNo goes from 1 to 2 and page 2 is requested; a late reply for page 1 is then
            // dropped.
            pageNo++;
            getDataFromNet(pageNo);
        });
    }
    /**
     * Shows whatever list setData was given. getCount reads that list, so setData has to be called
     * before the adapter is attached, as fillData does.
     */
    class MyAdapter extends BaseAdapter {
        private List<OrderListRes.DataBean.OrdersBean> ordersBeenList;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fetched on every bind; it is used only when a fresh row is inflated, to set the
            // fonts of its text views.
            TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
            ViewHolder viewHolder;
            // Only a freshly inflated row looks up its child views and sets fonts. A recycled row
            // reuses the holder stored in its tag.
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
                TextView textView = (TextView) convertView.findViewById(R.id.tv_total_price_des);
                typefaceManager.setTextViewTypeface(textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (ordersBeenList.size() > 0 && ordersBeenList != null) {
                viewHolder.tvOrderNumber.setText("订单编号 : " + ordersBeenList.get(position).getOrders_sn());

                // The label is chosen by the order's status value. Status 10 is the only value
                // here that shows the pay and cancel buttons; every other listed value hides both.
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
                // The goods image is loaded from the URI string in the order's good. Price, count
                // and total go through CheckUtil.setText instead of setText.
                viewHolder.ivGoodsPic.setImageURI(Uri.parse(ordersBeenList.get(position).getGood().getImg()));
                viewHolder.tvGoodsName.setText(ordersBeenList.get(position).getGood().getName());
                CheckUtil.setText(viewHolder.tvGoodsPrice, ordersBeenList.get(position).getGood().getPrice());
                CheckUtil.setText(viewHolder.tvGoodsCount, ordersBeenList.get(position).getGood().getCount());
                CheckUtil.setText(viewHolder.tvTotalPrice, ordersBeenList.get(position).getOrders_price());
                //查看订单详情的点击事件
                viewHolder.ivCheckDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        startActivity(intent);
                    }
                });
                //继续支付的点击事件
                viewHolder.ivContinuePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CheckStandActivity.class);
                        // The checkout screen gets the order's id, price and number as extras
                        // under these keys.
                        intent.putExtra("order_id", ordersBeenList.get(position).getOrders_id());
                        intent.putExtra("order_price", ordersBeenList.get(position).getOrders_price());
                        intent.putExtra("order_sn", ordersBeenList.get(position).getOrders_sn());
                        startActivity(intent);
                    }
                });
                //取消订单的点击事件
                viewHolder.ivCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("您确定要取消订单吗?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击确定的事件
                                Call<ResponseBody> call=service.cancelOrder(2, CheckUtil.getVersion(),2,ordersBeenList.get(position).getOrders_id(),String.valueOf(UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(getActivity()))));
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // A reply that arrives after the fragment has left its
                                        // activity is dropped before any toast or list change.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        try {
                                            if (response.body() == null) {
                                                return;
                                            }
                                            String result=response.body().string();
                                            LogUtil.v(TAG,"服务器返回的数据是----"+result);
                                            CancelOrderRes cancelOrderRes=new Gson().fromJson(result,CancelOrderRes.class);
                                            if (cancelOrderRes.getError_code()==0){
                                                Toast.makeText(getActivity(),"取消成功",Toast.LENGTH_SHORT).show();
                                                // On success the row is updated in place to status 0
                                                // rather than by fetching again.
                                                // notifyDataSetChanged then rebinds it, which hides
                                                // its pay and cancel buttons.
                                                ordersBeenList.get(position).setOrders_status(0);
                                                notifyDataSetChanged();
                                            }else{
                                                Toast.makeText(getActivity(),cancelOrderRes.getError_msg(),Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IOException e) {
                                            // A failed body read only prints the stack trace; no
                                            // toast is shown here, unlike the list request.
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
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
                                //取消对话框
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
     * Holds one row's child views. It is stored in the row's tag so that a recycled row can be
     * rebound without searching its views again.
     */
    class ViewHolder {
        TextView tvOrderNumber;
        TextView tvStatus;
        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvGoodsCount;
        TextView tvTotalPrice;
        ImageView ivContinuePay;
        ImageView ivCancelOrder;
        ImageView ivCheckDetail;
    }
}
