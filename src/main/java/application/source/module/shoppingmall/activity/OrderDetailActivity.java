/*
 * Shows one shopping-mall order: the order id from the launching intent and the current user id
 * are sent in an asynchronous request, and a successful JSON reply is parsed and written into the
 * views. The view fields must be bound in initView before fillData runs. The parsed reply is also
 * kept in orderDetailRes, where the continue-pay click reads the order id, price and serial
 * number. Both the header back icon and the system back key use the "check_stand_from_type" extra
 * to pick the screen to open before this one closes.
 */
package application.source.module.shoppingmall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.base.BaseActivity;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.OrderDetailRes;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "OrderDetailActivity";
    private ImageView ivBack;
    private TextView tvTitle;

    private TextView tvOrderStatus;
    private TextView tvOrderNumber;
    private TextView tvOrderTime;
    private TextView tvOrderPrice;

    private SimpleDraweeView sdvGoodsPic;
    private TextView tvGoodsName;
    private TextView tvGoodsPrice;
    private TextView tvGoodsCount;

    private TextView tvUserName;
    private TextView tvPhoneNumber;
    private TextView tvAddress;

    private TextView tvCourierName;
    private TextView tvCourierNumber;

    private TextView tvContentMessage;

    private ImageView ivContinuePay;
    private ImageView ivCallPhone;

    /**
     * Set from each parsed reply before its error code is checked, so it can hold a failed reply;
     * the continue-pay click reads it.
     */
    private OrderDetailRes orderDetailRes;

    /**
     * Read from the "order_id" extra; if the extra is absent this is null and is passed to the
     * request as is.
     */
    private String orderId;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Layout id handed to the base class, which inflates it; every findViewById below depends
        // on this layout.
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initHeadView() {
        ivBack = findViewById(R.id.iv_back_public);
        tvTitle = findViewById(R.id.tv_title_public);
    }

    @Override
    protected void initView() {
        tvOrderStatus = findViewById(R.id.tv_order_status);

        tvOrderNumber = findViewById(R.id.tv_order_number_order_detail);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvOrderPrice = findViewById(R.id.tv_order_price_order_detail);

        sdvGoodsPic = findViewById(R.id.iv_goods_pic_order_detail);
        tvGoodsName = findViewById(R.id.tv_goods_name_order_detail);
        tvGoodsPrice = findViewById(R.id.tv_goods_price_order_detail);
        tvGoodsCount = findViewById(R.id.tv_goods_count_order_detail);

        tvUserName = findViewById(R.id.tv_username_order_detail);
        tvPhoneNumber = findViewById(R.id.tv_phone_number_order_detail);
        tvAddress = findViewById(R.id.tv_address_order_detail);

        tvCourierName = findViewById(R.id.tv_courier_name);
        tvCourierNumber = findViewById(R.id.tv_courier_number);

        tvContentMessage = findViewById(R.id.tv_content_message_order_detail);

        ivContinuePay = findViewById(R.id.iv_continue_pay_order_detail);
        ivCallPhone = findViewById(R.id.iv_call_phone);

        // Runs last because initTypeFace reads the fields bound just above.
        initTypeFace();
    }

    private void initTypeFace() {
        typefaceManager.setTextViewTypeface(tvOrderStatus);

        typefaceManager.setTextViewTypeface(tvOrderNumber);
        typefaceManager.setTextViewTypeface(tvOrderTime);
        typefaceManager.setTextViewTypeface(tvOrderPrice);

        typefaceManager.setTextViewTypeface(tvGoodsName);
        typefaceManager.setTextViewTypeface(tvGoodsPrice);
        typefaceManager.setTextViewTypeface(tvGoodsCount);

        typefaceManager.setTextViewTypeface(tvUserName);
        typefaceManager.setTextViewTypeface(tvPhoneNumber);
        typefaceManager.setTextViewTypeface(tvAddress);

        typefaceManager.setTextViewTypeface(tvCourierName);
        typefaceManager.setTextViewTypeface(tvCourierNumber);

        typefaceManager.setTextViewTypeface(tvContentMessage);

        // These label views are never changed after this, so they are not kept as fields, only
        // looked up and cast here to get the typeface.
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_order_number_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_order_time_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_order_price_des_order_detail));

        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_username_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_courier_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_content_message_des));
    }

    @Override
    protected void bodyMethod() {
        // The title is set to "order details" before the request starts, so it shows while the
        // data loads.
        tvTitle.setText("订单详情");
        getDataFromNet();
    }

    private void getDataFromNet() {
        Intent receiveIntent = getIntent();
        orderId = receiveIntent.getStringExtra("order_id");

        String userID = UserManager.getUserID(mSetting);

        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        ShoppingMallService service = retrofit.create(ShoppingMallService.class);
        // The call is queued on a background thread; on Android, Retrofit delivers the callback on
        // the main thread, which is why the callback can touch views and show toasts directly.
        Call<ResponseBody> call = service.getOrderDetail(2, CheckUtil.getVersion(), 2, orderId, String.valueOf(userID));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for a non-2xx reply, so that case ends here with
                    // a generic failure toast.
                    if (response.body() == null) {
                        Toast.makeText(OrderDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // string() reads the whole stream and can be called only once; a read error
                    // throws IOException, which the catch below turns into the same failure toast.
                    String result = response.body().string();
                    LogUtil.v(TAG, "服务器返回的结果是-----" + result);
                    orderDetailRes = new Gson().fromJson(result, OrderDetailRes.class);
                    // Only error code 0 fills the screen; any other code shows the server's
                    // error_msg and leaves the views empty.
                    if (orderDetailRes.getError_code() == 0) {
                        fillData(orderDetailRes);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, orderDetailRes.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    LogUtil.v(TAG, "读取返回结果失败-----" + e.getMessage());
                    Toast.makeText(OrderDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void fillData(OrderDetailRes orderDetailRes) {
        // Maps the status code to a label, for example 10 gives "pending payment" and 40 gives
        // "awaiting receipt". Only 10 also makes the continue-pay button visible. A code not
        // listed here leaves the status text unchanged.
        if (orderDetailRes.getData().getOrders_status() == 0) {
            tvOrderStatus.setText("已取消");
        } else if (orderDetailRes.getData().getOrders_status() == 10) {
            tvOrderStatus.setText("待付款");
            ivContinuePay.setVisibility(View.VISIBLE);
        } else if (orderDetailRes.getData().getOrders_status() == 20) {
            tvOrderStatus.setText("已付款");
        } else if (orderDetailRes.getData().getOrders_status() == 30) {
            tvOrderStatus.setText("待发货");
        } else if (orderDetailRes.getData().getOrders_status() == 40) {
            tvOrderStatus.setText("待收货");
        } else if (orderDetailRes.getData().getOrders_status() == 50) {
            tvOrderStatus.setText("评价");
        } else if (orderDetailRes.getData().getOrders_status() == 60) {
            tvOrderStatus.setText("已完成");
        } else if (orderDetailRes.getData().getOrders_status() == 70) {
            tvOrderStatus.setText("已关闭");
        } else if (orderDetailRes.getData().getOrders_status() == 100) {
            tvOrderStatus.setText("已退款");
        }

        tvOrderNumber.setText(orderDetailRes.getData().getOrders_sn());
        tvOrderTime.setText(orderDetailRes.getData().getBuy_time());
        // The price and count go through CheckUtil.setText rather than TextView.setText, unlike
        // the plain string fields around them.
        CheckUtil.setText(tvOrderPrice, orderDetailRes.getData().getOrders_price());

        // The image URL string is parsed into a Uri for the Fresco view, which loads the picture
        // itself.
        sdvGoodsPic.setImageURI(Uri.parse(orderDetailRes.getData().getGoods().getImg()));
        tvGoodsName.setText(orderDetailRes.getData().getGoods().getName());
        CheckUtil.setText(tvGoodsPrice, orderDetailRes.getData().getGoods().getPrice());
        CheckUtil.setText(tvGoodsCount, orderDetailRes.getData().getGoods().getCount());

        tvUserName.setText(orderDetailRes.getData().getRecipient().getName());
        tvPhoneNumber.setText(orderDetailRes.getData().getRecipient().getMobile());
        tvAddress.setText(orderDetailRes.getData().getRecipient().getAddress());
        // "None yet" is shown only when both the courier name and the number are empty; the number
        // view is then left untouched. If only one is empty, both values are still written as they
        // are.
        if ("".equals(orderDetailRes.getData().getCourier().getName()) && "".equals(orderDetailRes.getData().getCourier().getNumber())) {
            tvCourierName.setText("暂无");
        } else {
            tvCourierName.setText(orderDetailRes.getData().getCourier().getName());
            tvCourierNumber.setText(orderDetailRes.getData().getCourier().getNumber());
        }
        tvContentMessage.setText(orderDetailRes.getData().getNote());
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivCallPhone.setOnClickListener(this);
        ivContinuePay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was tapped; the three ids match the listeners set
        // in initListener.
        switch (v.getId()) {
            //继续支付支付订单
            case R.id.iv_continue_pay_order_detail:
                Intent intent = new Intent(this, CheckStandActivity.class);
                // Passes the order id, price and serial number from the loaded reply to the
                // checkout screen, plus type 2, which this screen's back handling treats as
                // "return to my orders".
                intent.putExtra("order_id", orderDetailRes.getData().getOrders_id());
                intent.putExtra("order_price", orderDetailRes.getData().getOrders_price());
                intent.putExtra("order_sn", orderDetailRes.getData().getOrders_sn());
                intent.putExtra("check_stand_from_type", 2);
                startActivity(intent);
                break;
            case R.id.iv_call_phone:
                // CALL_PHONE is a runtime permission. If it is missing, this branch only asks for
                // it with request code 1 and places no call. A later tap, after the permission is
                // granted, takes the else branch.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent_call_phone = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call straight away, with no dialer confirmation,
                    // which is why it needs the CALL_PHONE permission checked above.
                    Uri data = Uri.parse("tel:" + "4000000000");
                    intent_call_phone.setData(data);
                    startActivity(intent_call_phone);
                }
                break;
            case R.id.iv_back_public:
                // Type 1 reopens the mall home screen. Type 2 opens MyOrderActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task comes forward and
                // the activities above it are closed. Any other value, including a missing extra
                // (read as 0), opens nothing.
                if (getIntent().getIntExtra("check_stand_from_type", 0) == 1) {
                    startActivity(new Intent(this, ShoppingMallActivity.class));
                } else if (getIntent().getIntExtra("check_stand_from_type", 0) == 2) {
                    Intent intent_myorder = new Intent(this, MyOrderActivity.class);
                    intent_myorder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_myorder);
                }
                // Closes this screen in every case, after any target screen has been started.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the header back icon, so both ways out land on the same screen.
        // super.onBackPressed then closes this activity.
        if (getIntent().getIntExtra("check_stand_from_type", 0) == 1) {
            startActivity(new Intent(this, ShoppingMallActivity.class));
        } else if (getIntent().getIntExtra("check_stand_from_type", 0) == 2) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
