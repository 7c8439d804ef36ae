/*
 * Shows a company's micro-website profile and lets the user preview or share it. bodyMethod posts
 * the user id, app type, app version and platform to the server. When the reply's errorCode parses
 * to 1 and its data is a non-empty object, Gson maps it into webSiteBean and setViewData fills the
 * icon and the five text views. webSiteBean is the state shared between the network callback and
 * the click handler, so preview and share do nothing until a successful reply has set it.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import application.source.base.BaseActivity;
import application.source.bean.WebSiteBean;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CheckUtil;
import application.view.YouyuanTextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业微官网主页
 *
 */
public class MicroWebsiteActivity extends BaseActivity {

    //图标
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    //名字
    @BindView(R.id.txt_name)
    YouyuanTextView txtName;
    //简介
    @BindView(R.id.txt_inttroduce)
    YouyuanTextView txtInttroduce;
    //联系电话
    @BindView(R.id.txt_phone)
    YouyuanTextView txtPhone;
    //网址
    @BindView(R.id.txt_internet)
    YouyuanTextView txtInternet;
    //地址
    @BindView(R.id.txt_address)
    YouyuanTextView txtAddress;

    /**
     * Set only by a successful reply with non-empty data and stays null otherwise, which is why
     * both buttons check it before use.
     */
    private WebSiteBean webSiteBean;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_micro_website;
    }

    @Override
    protected void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, "企业微官网");
        initToolBarBack(toolbar);
        initToolbarRightView(null, null, 0, 0);
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    @Override
    protected void initListener() {
    }

    /**
     * 赋值
     *
     * @param bean
     */
    private void setViewData(WebSiteBean bean) {
        imageLoader.displayImage(bean.getIcon(), imgIcon, optionsPortrait);
        txtName.setText(bean.getName());
        txtInttroduce.setText(bean.getDescription());
        // String concatenation turns the phone value into text for setText whatever type getPhone
        // returns.
        txtPhone.setText("" + bean.getPhone());
        txtInternet.setText(bean.getWebsite());
        txtAddress.setText(bean.getAddress());
    }

    //获取数据
    private void getDataFromServer() {
        // These four fields form the POST body; uid is read from the stored settings through
        // UserManager.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getUserID(mSetting));
        params.put("appType", "jimi");
        params.put("version", CheckUtil.getVersion());
        params.put("platform", "Android");
        NetworkEngine instance = NetworkEngine.getInstance(this,
                NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/jimi.php?method=webSite",
                params,
                new INetMethod.ICallback() {

                    @Override
                    public void onSuccess(String jsonStr) {
                        Log.e("json结果", "json结果 ： " + jsonStr);
                        try {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // The code arrives as a string and is parsed to an int; only 1
                                // counts as success, and any other code is ignored without
                                // updating the views.
                                String errorCode = jsonObject.getString("errorCode");
                                int parserJsonCode = Integer.parseInt(errorCode);
                                switch (parserJsonCode) {
                                    case 1://成功
                                        Gson gson = new Gson();
                                        String data = jsonObject.getString("data");
                                        // An empty string or a literal "{}" means there is no
                                        // profile, so webSiteBean keeps its previous value and the
                                        // views stay as they were.
                                        if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {
                                            webSiteBean = gson.fromJson(data, WebSiteBean.class);
                                            if (webSiteBean != null) {
                                                setViewData(webSiteBean);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } finally {
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    @OnClick({R.id.txt_preview, R.id.txt_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_preview:
                if (webSiteBean != null) {
                    Intent intent = new Intent(mContext, DecorateWeiGuanWActivity.class);
                    //把数据传递到下一个activity
                    intent.putExtra("WebSite_webview", webSiteBean);
                    startActivity(intent);
                }
                ;
                break;
            case R.id.txt_share:
                if (webSiteBean != null) {
                    ShareDialog shareDialog = new ShareDialog(this,
                            webSiteBean.getWebURL(), webSiteBean.getName(),
                            webSiteBean.getDescription(), webSiteBean.getIcon(),2);
                    // The gravity is set on the dialog's window before show, so the share sheet
                    // appears anchored to the bottom of the screen.
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.show();
                }
                break;
        }
    }
}
