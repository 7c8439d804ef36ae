/*
 * Order form for a single goods item. The item's name, image and price arrive as intent extras;
 * the user sets quantity, recipient, region and address, and submitOrder posts the order through
 * ShoppingMallService. Province, city and district come from lists and current-name fields
 * inherited from BaseLocationSelectActivity, filled in by selectProvince. On a reply with
 * error_code 0, the screen opens CheckStandActivity with the new order's id, price and orders_sn
 * and then finishes itself.
 */
package application.source.module.shoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.http.ShoppingMallService;
import application.source.base.BaseLocationSelectActivity;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.OrderDetailRes;
import application.source.utils.CheckUtil;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.PhoneNumberUtil;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 填写订单：购买数量、收货人、地址、备注，下单后进入收银台
 */
public class WritingOrderActivity extends BaseLocationSelectActivity implements View.OnClickListener {

    private static final String TAG = "WritingOrderActivity";
    private TextView tvTitle;
    private TextView tvCount;
    private TextView tvArea;
    private TextView tvTotalPrice;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private EditText etNote;
    /**
     * Unit price parsed from the goods_price extra. The extra must be a number string, since
     * Float.parseFloat throws on anything else, null included.
     */
    private float goodsPrice;
    /**
     * Quantity starts at 1, and the minus button never takes it below 1. Plus has no upper bound.
     */
    private int count = 1;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_writing_order;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
    }

    @Override
    protected void initView() {
        tvCount = (TextView) findViewById(R.id.tv_goods_count);
        tvArea = (TextView) findViewById(R.id.tv_member_area);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        etName = (EditText) findViewById(R.id.et_member_name);
        etPhone = (EditText) findViewById(R.id.et_member_phone);
        etAddress = (EditText) findViewById(R.id.et_member_address);
        etNote = (EditText) findViewById(R.id.et_note);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back_public).setOnClickListener(this);
        findViewById(R.id.tv_count_minus).setOnClickListener(this);
        findViewById(R.id.tv_count_plus).setOnClickListener(this);
        findViewById(R.id.button_submit_order).setOnClickListener(this);
        tvArea.setOnClickListener(this);
    }

    @Override
    protected void bodyMethod() {
        // tvTitle is assigned in initHeadView, so that must have run before this.
        tvTitle.setText("填写订单");
        Intent intent = getIntent();
        goodsPrice = Float.parseFloat(intent.getStringExtra("goods_price"));
        imageLoader.displayImage(intent.getStringExtra("goods_img"), (ImageView) findViewById(R.id.iv_goods_img), optionsLandscape);
        ((TextView) findViewById(R.id.tv_goods_name)).setText(intent.getStringExtra("goods_name"));
        ((TextView) findViewById(R.id.tv_goods_price)).setText("￥" + intent.getStringExtra("goods_price"));
        showCount();
    }

    private void showCount() {
        CheckUtil.setText(tvCount, count);
        // The total is recomputed from the current count each time, e.g. count 2 at price 25.5
        // gives 51.0.
        CheckUtil.setText(tvTotalPrice, count * goodsPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
            case R.id.tv_count_minus:
                if (count > 1) {
                    count--;
                    showCount();
                }
                break;
            case R.id.tv_count_plus:
                count++;
                showCount();
                break;
            case R.id.tv_member_area:
                selectProvince();
                break;
            case R.id.button_submit_order:
                submitOrder();
                break;
        }
    }

    /**
     * 依次选择省、市、区
     */
    private void selectProvince() {
        // Region data is loaded lazily, the first time the area field is tapped.
        if (mProvinceDatas == null) {
            initProvinceDatas();
        }
        // Each choice stores the picked name in the inherited current-name field and opens the
        // next level from the map keyed by that name. tvArea changes only once a district is
        // chosen.
        new AlertDialog.Builder(mContext).setItems(mProvinceDatas, (dialog, which) -> {
            mCurrentProviceName = mProvinceDatas[which];
            final String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            new AlertDialog.Builder(mContext).setItems(cities, (dialog2, which2) -> {
                mCurrentCityName = cities[which2];
                final String[] districts = mDistrictDatasMap.get(mCurrentCityName);
                new AlertDialog.Builder(mContext).setItems(districts, (dialog3, which3) -> {
                    mCurrentDistrictName = districts[which3];
                    tvArea.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
                }).show();
            }).show();
        }).show();
    }

    private void submitOrder() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // Checks run in the order name, phone, then region plus address. The first failure shows
        // its toast and stops before any request is made.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(mContext, "请输入收货人");
            return;
        }
        if (!PhoneNumberUtil.verificationPhone(phone)) {
            ToastUtil.showShort(mContext, "请输入正确的手机号码");
            return;
        }
        // The region check reads tvArea's text, which selectProvince sets after a district is
        // picked.
        if (TextUtils.isEmpty(tvArea.getText()) || TextUtils.isEmpty(address)) {
            ToastUtil.showShort(mContext, "请填写收货地址");
            return;
        }
        CustomDialog.showProgressDialog(mContext);
        ShoppingMallService service = Api.getShopiingRetrofitInstance().create(ShoppingMallService.class);
        // The province, city and district sent are the inherited current-name fields, and the
        // goods id comes from the goodsId extra. The note is optional and is sent trimmed,
        // possibly empty.
        Call<ResponseBody> call = service.addOrders(2, CheckUtil.getVersion(), 2, UserManager.getUserID(mSetting),
                getIntent().getStringExtra("goodsId"), count, name, phone, mCurrentProviceName, mCurrentCityName,
                mCurrentDistrictName, address, etNote.getText().toString().trim());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Closed before any branch so the dialog never stays open, whatever the outcome.
                CustomDialog.closeProgressDialog();
                // A non-2xx status or an empty body is treated as failure without parsing.
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtil.showShort(mContext, "下单失败");
                    return;
                }
                try {
                    // The body can be read only once, so it is kept in result for both logging and
                    // parsing.
                    String result = response.body().string();
                    LogUtil.v(TAG, "下单返回的数据-----" + result);
                    OrderDetailRes res = new Gson().fromJson(result, OrderDetailRes.class);
                    // error_code comes from BaseRes. Any non-zero value shows the server's
                    // error_msg and keeps the form open for another try.
                    if (res.getError_code() == 0) {
                        Intent intent = new Intent(mContext, CheckStandActivity.class);
                        intent.putExtra("order_id", res.getData().getOrders_id());
                        intent.putExtra("order_price", res.getData().getOrders_price());
                        intent.putExtra("order_sn", res.getData().getOrders_sn());
                        intent.putExtra("check_stand_from_type", 1);
                        startActivity(intent);
                        // finish() follows startActivity so that going back from the cashier
                        // screen does not return to the filled form.
                        finish();
                    } else {
                        ToastUtil.showShort(mContext, res.getError_msg());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "下单失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures also close the dialog before the toast.
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "下单失败");
            }
        });
    }
}
