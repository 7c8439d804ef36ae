/*
 * Shows one news article in a WebView and lets the user share it or add and remove it as a
 * favourite. The article id from the intent drives three things: the server fetch of the article
 * body, the favourite and unfavourite POSTs, and the locally saved favourite flag. When the intent
 * marks the article as an external link, the page is loaded by URL instead, and no fetch is made.
 * The field newsIsStoreUp holds the current favourite state, so the second header button sends the
 * opposite request. The field item stays null until a fetch succeeds, and postShare builds its
 * dialog from item or, failing that, from the ZimeitiNews extra.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import application.source.base.BaseActivity;
import application.source.bean.Article;
import application.source.bean.ZimeitiNews;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DecorateNewsDetailActivity extends BaseActivity {

    @ViewInject(R.id.webview_adnd)
    private WebView webView;

    /**
     * Rebuilt on each share tap, so it always reflects whichever data source postShare picks at
     * that moment.
     */
    private ShareDialog shareDialog;
    /**
     * Starts from local storage and changes only after the server answers with errorCode 0, so the
     * icon, the saved flag and this field move together.
     */
    private boolean newsIsStoreUp;
    /**
     * Set only by a successful getDataFromServer; stays null on the external-link path or after a
     * failed fetch.
     */
    private Article item;
    /**
     * Article id used in the fetch URL, the favourite requests and the local favourite key.
     */
    private int id;
    private ZimeitiNews intentZimeitiNews;
    /**
     * Cast only when the extra exists, so it stays null otherwise.
     */
    private Article intentArticle;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_news_detail;
    }

    @Override
    protected void initHeadView() {
        // 接受上一个页面传过来的值
        Intent intent = getIntent();
        if (intent.hasExtra("Domain_article")){
            intentArticle = (Article) intent.getSerializableExtra("Domain_article");
        }

        // A missing "int_id" gives 1, so every later request and the favourite key then refer to
        // article 1.
        id = intent.getIntExtra("int_id", 1);

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

        ((ImageView)findViewById(R.id.img_head_right)).setImageResource(R.drawable.icon_share);

        // The initial icon comes from the locally saved flag, not from the server.
        newsIsStoreUp = SpManager.getNewsIsStoreUp(mSetting, id);
        if (newsIsStoreUp){ // 如果收藏过此新闻，就显示收藏的图标
            ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_05_3x);
        } else {
            ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_06_3x);
        }

        findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postShare();
            }
        });

        findViewById(R.id.img_head_right2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the unfavourite request when the article is a favourite, otherwise the
                // favourite request.
                if (newsIsStoreUp){
                    cancelStoreUp();
                }else {
                    storeUp();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // Sets the charset the WebView falls back on when content declares none.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        Intent intent = getIntent();
        // 取出上一个页面传过来的值
        intentZimeitiNews = (ZimeitiNews) intent.getSerializableExtra("Domain_ZimeitiNews");

        // 先判断是否是外链
        if (intent.hasExtra("isURL")){
            // Only the presence of the extras counts, not their values. With isFullURL the
            // "string_url" extra is loaded; otherwise the ZimeitiNews extra's viewUrl is used, so
            // that extra is expected to be set.
            if (intent.hasExtra("isFullURL")){
                String url = intent.getStringExtra("string_url");
                webView.loadUrl(url);
            } else {
                Log.e(TAG, "加载WebView使用的是viewUrl");
                webView.loadUrl(intentZimeitiNews.viewUrl);
            }

        }else {
            // 不是外链才从服务器获取数据
            getDataFromServer();
        }
        
    }

    /**
     * 收藏数据
     */
    private void storeUp() {

        String url = "http://api.homeapp.example/academy/fav";
        Map<String,String> paramsMap = new HashMap<>();

        // Both values are sent as form strings; the uid is read fresh from the user store on each
        // tap.
        paramsMap.put("id",id + "");
        paramsMap.put("uid",UserManager.getUserID(mSetting) + "");
        Log.e(TAG, "id = " + id + ", uid = " + UserManager.getUserID(mSetting));
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);

        // 请求网络数据
        engine.getData4VolleyPost(url, paramsMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A response without errorCode makes getInt throw JSONException, which ends in
                    // the failure toast below.
                    int errorCode = jsonObject.getInt("errorCode");

                    // Only errorCode 0 updates the icon, the saved flag and the field. Any other
                    // code leaves the state untouched.
                    if (errorCode == 0){
                        System.out.println("收藏成功");
                        ToastUtil.showShort(mContext, "收藏成功");
                        ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_05_3x);
                        // 保存此新闻为收藏
                        SpManager.saveNewsStoreUp(mSetting, id);
                        newsIsStoreUp = true;
                    } else {
                        System.err.println("收藏失败");
                        ToastUtil.showShort(mContext, "收藏失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response body counts as a failed favourite.
                    ToastUtil.showShort(mContext, "收藏失败");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(mContext, "收藏失败");
            }
        });

    }

    /**
     * 取消收藏数据
     */
    private void cancelStoreUp() {

        // Same form parameters as storeUp. The outcome is not shown in a toast; only the success
        // path changes state.
        String url = "http://api.homeapp.example/academy/cancelfav";
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id",id + "");
        paramsMap.put("uid",UserManager.getUserID(mSetting) + "");
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);

        // 请求网络数据
        engine.getData4VolleyPost(url, paramsMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");

                    if (errorCode == 0){
                        System.out.println("取消收藏成功");
                        ((ImageView)findViewById(R.id.img_head_right2)).setImageResource(R.drawable.shcooldetail3_06_3x);
                        SpManager.removeNewsStoreUp(mSetting, id);
                        newsIsStoreUp = false;
                        // Tells EventBus subscribers registered under "cancelNewsStoreUp" which
                        // article id is no longer a favourite.
                        EventBus.getDefault().post(id, "cancelNewsStoreUp");
                    } else {
                        System.err.println("取消收藏失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Chooses the share data source. The fetched item wins; otherwise the ZimeitiNews extra is
     * used, and with neither, no dialog appears.
     */
    private void postShare() {

        // 取出上一个页面传过来的值
        Intent intent = getIntent();

        // item is null on the external-link path and before or after a failed fetch.
        if (item == null){
            String url = "http://appserver.homeapp.example/jimi.php?method=getNews&newsId=%d";
            String.format(url, id);

            ZimeitiNews zimeitiNews = (ZimeitiNews) intent.getSerializableExtra("Domain_ZimeitiNews");
            // Without the extra there is nothing to share, so the tap does nothing.
            if (zimeitiNews == null) {
                return;
            }

            // Builds the dialog from the extra's id, title and image, plus the current user id
            // parsed to Long.
            shareDialog = new ShareDialog(
                    this, Long.valueOf(UserManager.getUserID(mSetting)), 4,
                    zimeitiNews.getId(),"几米家", zimeitiNews.getTitle(), zimeitiNews.getImage(), 3);


        } else {

            String shareUrl = MessageFormat.format("http://appadmin.homeapp.example/Wap/Cms/detail/id/{0}/fuid/{1}.html"
                    , item.getId() + "", UserManager.getUserID(mSetting) + "");
            Log.e(TAG,"分享的地址 ： " + shareUrl);
            // Builds the dialog from the fetched article's id, title and thumbnail.
            shareDialog = new ShareDialog(
                    this,Long.valueOf(UserManager.getUserID(mSetting)), 2,
                    item.getId(),"几米家", item.getTitle(), item.getThumb(),3);

        }

        // Anchors the dialog to the bottom of the screen before showing it.
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the UMeng share SDK so third-party share flows started from
        // ShareDialog can complete.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 从服务器获取资讯数据
     */
    private void getDataFromServer() {
        // The progress dialog is closed in the success path's finally block and in onError, so
        // every outcome dismisses it.
        CustomDialog.showProgressDialog(mContext);

        // 读取服务器数据
        String url = "http://api.homeapp.example/academy/show/%d";
        // For example, id 42 turns the trailing %d into "/show/42".
        url = String.format(url, id);

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        // Plain GET with no parameters; the id travels only in the path.
        engine.getData4VolleyGet(url,null, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int errorCode = jsonObject.getInt("errorCode");

                    if (errorCode == 0){
                        String data = jsonObject.getString("data");
                        // The "data" string is parsed by fastjson into an Article, which also
                        // switches postShare to item-based sharing.
                        item  = JSON.parseObject(data, Article.class);
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        // Renders the HTML body from the response directly; the charset is
                        // passed as the encoding.
                        webView.loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
                    }else {
                        // A non-zero errorCode leaves the WebView empty and item null.
                        Log.e(TAG, "errorCode != 0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });

    }

}
