/*
 * Collects a business-cooperation request (name, phone, cooperation type and a description) and
 * submits it by POST. The type is chosen from a bottom popup wheel whose items come from the types
 * array. Its confirm button writes the chosen entry into editBusinessType, and submit later maps
 * that text back to a numeric type of 1, 2 or 3. While the popup is shown the activity window is
 * dimmed to alpha 0.7, and every dismissal restores it to 1. After the server reports success the
 * activity finishes half a second later.
 */
package application.source.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhoneNumberUtil;
import application.source.utils.ToastUtil;
import application.view.wheel.OnWheelChangedListener;
import application.view.wheel.WheelView;
import application.view.wheel.adapters.ArrayWheelAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import java.util.HashMap;
import java.util.Map;

public class BusinessActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_business_name)
    EditText editBusinessName;
    @BindView(R.id.edit_business_phone)
    EditText editBusinessPhone;
    @BindView(R.id.edit_business_type)
    TextView editBusinessType;
    @BindView(R.id.edit_business_content)
    EditText editBusinessContent;
    @BindView(R.id.edit_business_explain)
    TextView editBusinessExplain;
    @BindView(R.id.btn_business_submit)
    Button btnBusinessSubmit;
    private BusinessTypeWindow businessTypeWindow;
    /**
     * These entries feed the wheel adapter and are matched textually in submit. Their order fixes
     * the numeric codes: index 0 maps to 1, index 1 to 2 and index 2 to 3.
     */
    private String[] types = {"朋友圈广告", "代理申请", "广告投放"};

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_business;
    }

    @Override
    protected void initHeadView() {
        initToolBar(toolbar, "商务合作");
        initToolBarBack(toolbar);
    }


    @Override
    protected void initView() {
        businessTypeWindow = new BusinessTypeWindow();
        // init must follow construction and come before any show call, because it looks up the
        // wheel and wires the confirm and cancel buttons.
        businessTypeWindow.init();

        typefaceManager.setTextViewTypeface(editBusinessName);
        typefaceManager.setTextViewTypeface(editBusinessPhone);
        typefaceManager.setTextViewTypeface(editBusinessType);
        typefaceManager.setTextViewTypeface(editBusinessContent);
        typefaceManager.setTextViewTypeface(editBusinessExplain);
        typefaceManager.setTextViewTypeface(btnBusinessSubmit);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }


    /**
     * Both ids are bound here. The type field is a TextView that opens the picker instead of
     * taking typed input.
     */
    @OnClick({R.id.edit_business_type, R.id.btn_business_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_business_type:
                businessTypeWindow.show(toolbar);
                break;
            case R.id.btn_business_submit:
                submit();
                break;
        }
    }

    /**
     * 商务合作
     */
    private void submit() {
        // Checks run in a fixed order (name, empty phone, phone format, type, content). Only the
        // first failure is reported, and it returns before any request is sent.
        String phone = editBusinessPhone.getText().toString().trim();
        boolean isPhoneNumber = PhoneNumberUtil.verificationPhone(phone);
        String name = editBusinessName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(mContext, "请输入您的称呼");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号码");
            return;
        }
        if (!isPhoneNumber) {
            ToastUtil.showShort(mContext, "手机号码错误，请重新填写");
            return;
        }

        String type = editBusinessType.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showShort(mContext, "请选择合作项目");
            return;
        }
        // Maps the chosen text to a code. For example, choosing types[1] sends type=2. Text that
        // matches no entry leaves style at 0.
        int style = 0;
        if (type.equals("朋友圈广告")) {
            style = 1;
        }
        if (type.equals("代理申请")) {
            style = 2;
        }
        if (type.equals("广告投放")) {
            style = 3;
        }
        String content = editBusinessContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(mContext, "请向我们介绍一下您吧！");
            return;
        }

        // The keyboard is hidden before the dialog appears, and the request is sent only after
        // every check has passed.
        ADKSystemUtils.hideKeyboard(thisActivity);
        CustomDialog.showProgressDialog(mContext, "正在提交");
        Map<String, String> params = new HashMap<>();
        // Parameters go under the server's keys, with the phone sent as "tel" and the numeric
        // style as "type".
        params.put("uid", UserManager.getUserID(mSetting));
        params.put("type", style + "");
        params.put("name", name);
        params.put("tel", phone);
        params.put("content", content);

        NetworkEngine networkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/app.php?method=business", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        ToastUtil.showShort(mContext, "提交成功!");
                        // The 500 ms delay lets the success toast show before finish. new
                        // Handler() binds to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        break;
                    default:
                        // Failure from the server is only logged, so the user sees the dialog
                        // close with no message.
                        String returnInfo = getReturnInfo(jsonStr);
                        Log.e(TAG, returnInfo);
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Full-screen popup hosting a single wheel over the types array. It implements the wheel
     * change listener, but selection is only read when the confirm button is pressed.
     */
    private class BusinessTypeWindow extends PopupWindow implements OnWheelChangedListener {

        private View root;
        private WheelView mViewTypeWheelView;

        public BusinessTypeWindow() {
            root = View.inflate(mContext, R.layout.type_popupwindow, null);
            // Matching the parent in both directions makes root cover the screen, so a tap
            // anywhere outside the inner controls reaches root's click listener.
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // A non-null background lets the popup handle outside touches and the back key
            // together with the focusable and outside-touchable flags.
            this.setBackgroundDrawable(new BitmapDrawable());
            //设置弹出窗体可点击
            this.setFocusable(true);
            // 设置popWindow外部可点击
            this.setOutsideTouchable(true);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.anim_popup_dir);
            this.setContentView(root);
            // Taps that no child consumes fall through to root and close the popup.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            // Every dismissal path (confirm, cancel, root tap, outside touch or back) ends here,
            // so the 0.7 dimming from show is always undone.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }

        /**
         * setUpViews must run first, because setUpListener and setUpData both use the wheel it
         * looks up.
         */
        public void init() {
            setUpViews();
            setUpListener();
            setUpData();
            //确定
            final Button btnConfirm = (Button) root.findViewById(R.id.btn_lp_confirm);
            typefaceManager.setTextViewTypeface(btnConfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel's adapter is built on the same types array, so the current item is
                    // a valid index into types.
                    int index = mViewTypeWheelView.getCurrentItem();
                    editBusinessType.setText(types[index]);
                    dismiss();

                }
            });
            //取消
            final Button btnCancel = (Button) root.findViewById(R.id.btn_lp_cancel);
            typefaceManager.setTextViewTypeface(btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        private void setUpViews() {
            mViewTypeWheelView = (WheelView) root.findViewById(R.id.id_type);
        }

        private void setUpListener() {
            // 添加change事件
            mViewTypeWheelView.addChangingListener(this);
        }

        private void setUpData() {
            // The adapter shares the types array with the confirm handler and with submit's
            // matching.
            ArrayWheelAdapter<String> numericWheelAdapter = new ArrayWheelAdapter<String>(mContext, types);
            mViewTypeWheelView.setViewAdapter(numericWheelAdapter);
            // 设置可见条目数量
            mViewTypeWheelView.setVisibleItems(7);
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

        }


        /**
         * 显示popupWindow
         */
        public void show(View parent) {
            // Dimming happens before the popup is shown, and the onDismiss listener set in the
            // constructor reverses it.
            ADKSystemUtils.hideKeyboard(thisActivity);
            backgroundAlpha(0.7f);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

        /**
         * 设置添加屏幕的背景透明度
         */
        public void backgroundAlpha(float bgAlpha) {
            Window window = thisActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The alpha applies to the activity's own window. Values run from 0 (fully
            // transparent) to 1 (opaque), and the popup itself is not affected.
            lp.alpha = bgAlpha; //0.0-1.0
            window.setAttributes(lp);
        }
    }

}
