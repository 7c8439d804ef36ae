/*
 * Shows an order's number and price passed in by the starting Intent, lets the user pick a payment
 * method, and for the Alipay choice asks the shopping service for a signed payment order before
 * handing it to the Alipay SDK. The chosen method is tracked through which checkmark image is
 * visible, with payType holding the string sent to the server. The network callback starts a
 * worker thread for the blocking SDK call, and that thread posts the result map to the handler.
 * The handler runs on the main thread, shows a toast and opens the order detail screen when
 * payment succeeds.
 */
package application.source.module.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.alipay.PayResult;
import application.source.base.BaseActivity;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.CheckStandRes;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;

import cn.fcz.jimi.R;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

//收银台Activity
public class CheckStandActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CheckStandActivity";
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvOrderSn;
    private TextView tvOrderPrice;
    private LinearLayout llAliPay;
    private LinearLayout llWechatPay;
    private ImageView ivSelectAliPay;
    private ImageView ivSelectWeChat;
    private ImageView ivConfirmPay;
    /**
     * Set only by the two method rows; sent to the server as the payment type when the order is
     * paid.
     */
    public String payType;
    private String orderId;
    /**
     * Message code that lets the handler recognise the Alipay result posted from the payment
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_check_stand;
    }

    @Override
    protected void initHeadView() {
        // tvTitle and ivBack must be assigned here before bodyMethod sets the title and
        // initListener attaches the back click.
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
    }

    @Override
    protected void initView() {
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        llAliPay = (LinearLayout) findViewById(R.id.ll_alipay);
        llWechatPay = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        ivSelectAliPay = (ImageView) findViewById(R.id.iv_select_alipay);
        ivSelectWeChat = (ImageView) findViewById(R.id.iv_select_wechat);
        ivConfirmPay = (ImageView) findViewById(R.id.iv_confirm_pay);

        initTypeFace();
    }

    private void initTypeFace() {
        typefaceManager.setTextViewTypeface(tvOrderSn);
        typefaceManager.setTextViewTypeface(tvOrderPrice);
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_select_pay_check_stand));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_order_number_check_stand));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_order_price_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_rmb));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_alipay_des));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.tv_wechat_des));
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("订单支付");
        // Price defaults to 0 when the extra is missing; orderId is kept in a field because the
        // confirm click needs it later.
        orderId = getIntent().getStringExtra("order_id");
        float orderPrice = getIntent().getFloatExtra("order_price", 0);
        String orderSn = getIntent().getStringExtra("order_sn");
        LogUtil.v(TAG, "接收到的参数----orderId----" + orderId + "------orderPrice-----" + orderPrice + "-----orderSN----" + orderSn);

        tvOrderSn.setText(orderSn);
        CheckUtil.setText(tvOrderPrice, orderPrice);
    }

    @Override
    public void initListener() {
        llAliPay.setOnClickListener(this);
        llWechatPay.setOnClickListener(this);
        ivConfirmPay.setOnClickListener(this);

        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay:
                payType = "alipay";
                LogUtil.v(TAG, "payType----" + payType);
                // Showing one checkmark and hiding the other is what records the choice; the
                // confirm case reads these visibilities rather than payType.
                ivSelectAliPay.setVisibility(View.VISIBLE);
                ivSelectWeChat.setVisibility(View.INVISIBLE);
                break;

            case R.id.ll_wechat_pay:
                payType = "weixin";
                LogUtil.v(TAG, "payType----" + payType);
                ivSelectAliPay.setVisibility(View.INVISIBLE);
                ivSelectWeChat.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_confirm_pay:
                // If neither checkmark is visible, the user has not picked a method yet and only a
                // toast is shown.
                final int aliPayVisibility = ivSelectAliPay.getVisibility();
                final int ivWeChatVisibility = ivSelectWeChat.getVisibility();
                if (aliPayVisibility == View.VISIBLE) {
//                    支付宝支付
                    String userID = UserManager.getUserID(mSetting);

                    Retrofit retrofit = Api.getShopiingRetrofitInstance();
                    ShoppingMallService service = retrofit.create(ShoppingMallService.class);
                    // userID is already a String, so String.valueOf passes it through; orderId
                    // comes from the Intent and payType from the last method row clicked.
                    Call<ResponseBody> call = service.payOrders(2, CheckUtil.getVersion(), 2, orderId, payType, String.valueOf(userID));
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // An empty body ends the flow silently with no message to the user.
                            if (response.body() == null) {
                                return;
                            }
                            try {
                                String result = response.body().string();
                                LogUtil.v(TAG, "返回的数据是-----" + result);

                                // The parsed response must carry data.pay_info.alipay.sign, the
                                // signed order string that payV2 takes.
                                final CheckStandRes checkStandRes = new Gson().fromJson(result, CheckStandRes.class);
                                Runnable payRunnable = new Runnable() {
                                    @Override public void run() {
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // this new thread rather than the main thread; the true
                                        // flag asks the SDK to show its loading indicator.
                                        PayTask alipay = new PayTask(CheckStandActivity.this);
                                        Map<String, String> result = alipay.payV2(checkStandRes.getData().getPay_info().getAlipay().getSign(), true);
                                        LogUtil.v("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // The handler hands the result map back to the main
                                        // thread, where UI work such as toasts and starting
                                        // activities is done.
                                        handler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                } else if (ivWeChatVisibility != View.VISIBLE) {
                    Toast.makeText(CheckStandActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back_public:
                finish();
                
                break;
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main Looper and
     * handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the Map from payV2 so its status can be read through
                    // getters.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.v(TAG, "resultStatus------" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    payResult.getMemo();
                    if (Integer.valueOf(resultStatus) == 9000) {
                        LogUtil.v(TAG, "resultStatus == 9000 运行----");
                        Toast.makeText(CheckStandActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // Forwards the original order_id and check_stand_from_type extras, the
                        // latter defaulting to 0, then finishes so back does not return to the
                        // paid checkout.
                        Intent intent = new Intent(CheckStandActivity.this, OrderDetailActivity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        intent.putExtra("check_stand_from_type", getIntent().getIntExtra("check_stand_from_type", 0));
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status only logs and leaves the user on this screen.
                        LogUtil.v(TAG, "resultStatus != 9000 运行----");
                    }
                    break;
                }
            }
        }
    };
}
