/*
 * Shows the detail screen for one shop item. bodyMethod reads the "goodsId" extra and requests
 * that item through Retrofit; when the parsed reply has error code 0, fillData fills the banner,
 * the HTML description, the name, subtitle and prices, and a grid of recommended items. The parsed
 * reply is kept in a field that onClick reads for buying, sharing and opening a customer-service
 * chat, so those taps do nothing until a reply with data has arrived. Tapping a recommended item
 * opens a new instance of this screen for that item and finishes the current one.
 */
package application.source.module.shoppingmall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import application.http.ShoppingMallService;
import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.dialog.ShareDialog;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.shoppingmall.bean.ShoppingMallGoodsDetailRes;
import application.source.ui.service.RongIMService;
import application.source.utils.CheckUtil;
import application.source.utils.LogUtil;
import application.view.MyGridView;

import cn.fcz.jimi.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 商城商品的详情
 */
public class ShoppingMallGoodsDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ShoppingMallGoodsDetailActivity";
    private ImageView ivBack;
    private TextView tvTitle;
    private ConvenientBanner convenientBanner;
    private WebView webView;
    private MyGridView gridView;
    private DisplayImageOptions options;
    private Button button;
    private List<String> goodsNameList;
    private List<String> goodsPriceList;
    private List<Integer> picList;
    private TextView tvCurrentNum,tvAllNum;
    private ScrollView scrollView;
    private TextView tvGoodsName;
    private TextView tvSubTitle;
    private TextView tvGoodsPrice;
    private TextView tvGoodsPriceBefore;
    /**
     * Assigned only inside the network callback, before its error code is checked, so it can hold
     * a reply whose data is null; onClick tests both it and getData().
     */
    private ShoppingMallGoodsDetailRes shoppingMallGoodsDetailRes;
    /**
     * Taken from the launching intent; sent in the detail request and passed on to the order
     * screen.
     */
    private String goodsId;
    private ImageView mIvShare;
    private TextView tvAllSee;
    private LinearLayout mLlKefu;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        // Layout resource id handed to BaseActivity; every findViewById below looks up an id
        // inside this layout.
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initHeadView() {
        // tvTitle gets its text only after the detail loads, and mIvShare keeps its layout
        // visibility until fillData finds a share URL.
        ivBack = (ImageView) findViewById(R.id.iv_back_public);
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
    }

    @Override
    protected void initView() {
        tvCurrentNum = (TextView) findViewById(R.id.tv_banner_current_num);
        tvAllNum = (TextView) findViewById(R.id.tv_banner_all_num);
        scrollView = (ScrollView) findViewById(R.id.scrollview_goods_detail);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        webView = (WebView) findViewById(R.id.webview_goods_detail);
        gridView = (MyGridView) findViewById(R.id.gridview_goodsdetail);
        button = (Button) findViewById(R.id.button_buy_now);
        tvGoodsName = (TextView) findViewById(R.id.tv_goodsname_goods_detail);
        tvSubTitle = (TextView) findViewById(R.id.tv_subtitle_goods_detail);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price_goods_detail);
        tvGoodsPriceBefore = (TextView) findViewById(R.id.tv_goods_price_before_goods_detail);
        tvAllSee = (TextView) findViewById(R.id.tv_all_see);
        mLlKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        // Must run after every lookup above, because initTypeFace passes these fields straight to
        // typefaceManager and they would still be null earlier.
        initTypeFace();
    }

    private void initTypeFace() {
        // Applies the shared typeface to each text view on the screen, the buy button included.
        typefaceManager.setTextViewTypeface(tvCurrentNum);
        typefaceManager.setTextViewTypeface(tvAllNum);
        typefaceManager.setTextViewTypeface(tvGoodsName);
        typefaceManager.setTextViewTypeface(tvSubTitle);
        typefaceManager.setTextViewTypeface(tvGoodsPrice);
        typefaceManager.setTextViewTypeface(tvGoodsPriceBefore);
        typefaceManager.setTextViewTypeface(button);
        typefaceManager.setTextViewTypeface(tvAllSee);
    }

    @Override
    protected void bodyMethod() {
        // Options for the banner images: the same loading drawable is shown while loading, for an
        // empty URI and on failure, and images are cached in memory and on disk.
        // LocalImageHolderView.UpdateUI reads this field, so it must be built before the banner is
        // set up.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading) // resource or drawable
                .showImageForEmptyUri(R.drawable.image_loading) // resource or drawable
                .showImageOnFail(R.drawable.image_loading) // resource or drawable
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is sent in the
        // request as is.
        goodsId = intent.getStringExtra("goodsId");
        String userID = UserManager.getUserID(mSetting);
        Retrofit retrofit = Api.getShopiingRetrofitInstance();
        ShoppingMallService shoppingMallService = retrofit.create(ShoppingMallService.class);
        // userID is a String, so String.valueOf returns it unchanged, and a null id becomes the
        // text "null".
        Call<ResponseBody> call = shoppingMallService.getGoodsDetail(2, CheckUtil.getVersion(),2,goodsId,String.valueOf(userID));
        // The call runs asynchronously; Retrofit on Android delivers both callbacks on the main
        // thread, which is why they can show Toasts and update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses, so any HTTP error status
                    // ends here with the failure Toast.
                    if (response.body() == null) {
                        Toast.makeText(ShoppingMallGoodsDetailActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // string() reads the whole body once. An IOException is only printed in the
                    // catch below, and the screen stays unfilled.
                    String result = response.body().string();
                    LogUtil.v(TAG,"请求返回的数据是-----"+result);
                    shoppingMallGoodsDetailRes = new Gson().fromJson(result, ShoppingMallGoodsDetailRes.class);
                    // Only error code 0 fills the views; any other code shows the server's
                    // error_msg and leaves the placeholders in place.
                    if(shoppingMallGoodsDetailRes.getError_code() == 0){
                        fillData(shoppingMallGoodsDetailRes);
                    }else{
                        Toast.makeText(ShoppingMallGoodsDetailActivity.this,shoppingMallGoodsDetailRes.getError_msg(),Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no HTTP response was obtained, for example when the network fails.
                Toast.makeText(ShoppingMallGoodsDetailActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fillData(ShoppingMallGoodsDetailRes shoppingMallGoodsDetailRes) {
        // The share icon is made visible only for a non-empty share URL and is never hidden here.
        if(!TextUtils.isEmpty(shoppingMallGoodsDetailRes.getData().getShare_url()) && shoppingMallGoodsDetailRes.getData().getShare_url()!=""){
            mIvShare.setVisibility(View.VISIBLE);
        }
        tvTitle.setText("商品详情");
        // The comma-separated imgs field becomes the page list for the banner.
        List<String> bannerList = getBannerList(shoppingMallGoodsDetailRes);
        initBanner(bannerList);
        scrollView.smoothScrollTo(0,20);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so that scripts inside the server-supplied description HTML can
        // run.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        // The encoding is passed as UTF-8 so the UTF-8 detail HTML is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, shoppingMallGoodsDetailRes.getData().getDetail_h5(), "text/html", "UTF-8", null);
        tvGoodsName.setText(shoppingMallGoodsDetailRes.getData().getName());
        tvSubTitle.setText(shoppingMallGoodsDetailRes.getData().getSubtitle());
        CheckUtil.setText(tvGoodsPrice,shoppingMallGoodsDetailRes.getData().getPrice());
        CheckUtil.setText(tvGoodsPriceBefore,shoppingMallGoodsDetailRes.getData().getOriginal_price());
        List<ShoppingMallGoodsDetailRes.DataBean.RecommendGoodsBean> gridViewList = new ArrayList<ShoppingMallGoodsDetailRes.DataBean.RecommendGoodsBean>();
        // Caps the grid at four items. With six recommendations, indices 0 to 3 are copied and a
        // new adapter is set on every pass, so the last one holds four items. With four or fewer,
        // the reply's own list is used whole.
        if(shoppingMallGoodsDetailRes.getData().getRecommend_goods().size() > 4){
            for (int i = 0; i <= 3; i++) {
                gridViewList.add(shoppingMallGoodsDetailRes.getData().getRecommend_goods().get(i));
                initGridView(gridViewList);
            }
        }else{
            initGridView(shoppingMallGoodsDetailRes.getData().getRecommend_goods());
        }
    }

    /**
     * Splits the image field on commas. "a.jpg,b.jpg" gives two pages; a string with no comma
     * gives one page holding the whole string, an empty one included; split drops trailing empty
     * parts, so "a.jpg,b.jpg," also gives two.
     */
    private List<String> getBannerList(ShoppingMallGoodsDetailRes shoppingMallGoodsDetailRes) {
        String imgs = shoppingMallGoodsDetailRes.getData().getImgs();
        List<String> list = new ArrayList<String>();
        if(imgs.contains(",")){
            String[] bannerArr = imgs.split(",");
            for (int i = 0; i < bannerArr.length; i++) {
                list.add(bannerArr[i]);
            }
        }else{
            list.add(imgs);
        }
        return list;
    }

    @Override
    public void initListener() {
        // Every click goes to onClick, which lets the back arrow work before the detail has
        // loaded.
        ivBack.setOnClickListener(this);
        button.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLlKefu.setOnClickListener(this);
    }

    private void initGridView(final List<ShoppingMallGoodsDetailRes.DataBean.RecommendGoodsBean> recommend_goods) {
        // Each call builds a fresh adapter that replaces whatever the grid showed before.
        MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter(recommend_goods);
        gridView.setAdapter(gridViewAdapter);
    }

    private void initBanner(List<String> bannerList) {
        // Each banner page gets a LocalImageHolderView from this creator. startTurning(2000) turns
        // the pages automatically every 2000 ms, and the indicator sits at the right.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, bannerList)
                //设置轮播时间
                .startTurning(2000)
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // The total is set once from the list size, so three image URLs show 3.
        CheckUtil.setText(tvAllNum,bannerList.size());
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recomputed on every scroll callback from the banner's current item, shifted to
                // start at 1: item 0 shows 1 and item 2 shows 3.
                CheckUtil.setText(tvCurrentNum,convenientBanner.getCurrentItem()+1);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    @Override
    public void onClick(View v) {
        // The back arrow always works; any other click is dropped while no detail data is held.
        if (v.getId() != R.id.iv_back_public && (shoppingMallGoodsDetailRes == null || shoppingMallGoodsDetailRes.getData() == null)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;
            case R.id.button_buy_now:
                // The order screen receives the item id together with the price, thumbnail and
                // name from the loaded detail.
                Intent intent = new Intent(ShoppingMallGoodsDetailActivity.this,WritingOrderActivity.class);
                intent.putExtra("goodsId",goodsId);
                // The buy, share and kefu branches read shoppingMallGoodsDetailRes, which is
                // assigned only in onResponse. They are ignored until the detail has loaded.
                intent.putExtra("goods_price",shoppingMallGoodsDetailRes.getData().getPrice());
                intent.putExtra("goods_img",shoppingMallGoodsDetailRes.getData().getThumb());
                intent.putExtra("goods_name",shoppingMallGoodsDetailRes.getData().getName());
                startActivity(intent);
                break;
            case R.id.iv_share:
                ShareDialog shareDialog = new ShareDialog(this, shoppingMallGoodsDetailRes.getData().getShare_url(),shoppingMallGoodsDetailRes.getData().getName(),shoppingMallGoodsDetailRes.getData().getSubtitle(),shoppingMallGoodsDetailRes.getData().getThumb(),2);
                Window dialogWindow = shareDialog.getWindow();
                // Gravity is set on the dialog window before show() so the dialog opens anchored
                // to the bottom of the screen.
                dialogWindow.setGravity(Gravity.BOTTOM);
                shareDialog.show();
                break;
            case R.id.ll_kefu:
                String uid = shoppingMallGoodsDetailRes.getData().getKefu().getUid();
                String name = shoppingMallGoodsDetailRes.getData().getKefu().getName();
                RongIMManager rongIMManager = new RongIMManager(this);
                // When the chat client is not connected, this tap only starts RongIMService; the
                // private chat opens only on a tap made while connected.
                if(!rongIMManager.isConn()){
                    startService(new Intent(this, RongIMService.class));
                }else{
                    // Stores 1 under "ConversationType" in the app cache, then opens a private
                    // chat with the customer-service uid and name from the detail.
                    App.getInstance().setCache("ConversationType",1);
                    RongIM.getInstance().startPrivateChat(mContext,uid,name);
                }
                LogUtil.v(TAG,"uid---"+uid+"---name---"+name);
                break;
            default:
                break;

        }
    }


    /**
     * 创建view实体类，并实现 Holder接口
     */
    class LocalImageHolderView implements Holder<String> {
        /**
         * Set by createView and used by UpdateUI, so the banner must call createView on a holder
         * before it binds a URL to it.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }


        @Override
        public void UpdateUI(Context context, final int position, String data) {

            // Loads the page URL using the activity's options, so an empty or failed URL shows the
            // loading drawable.
            ImageLoader.getInstance().displayImage(data, imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a banner image only logs its position.
                    LogUtil.v(TAG,"当前点击的position啊-----"+position);
                }
            });
        }


    }

    /**
     * gridview适配器
     */
    class MyGridViewAdapter extends BaseAdapter {


        /**
         * Holds the list it is given, so the grid shows whatever that list contains when it is
         * drawn.
         */
        private final List<ShoppingMallGoodsDetailRes.DataBean.RecommendGoodsBean> recommend_goods;

        public MyGridViewAdapter(List<ShoppingMallGoodsDetailRes.DataBean.RecommendGoodsBean> recommend_goods) {
            this.recommend_goods = recommend_goods;
        }

        @Override
        public int getCount() {
            return recommend_goods.size();
        }

        @Override
        public Object getItem(int position) {
            return recommend_goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A view is inflated and its children looked up only when no recycled view is offered;
            // recycled views bring their holder back through the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ShoppingMallGoodsDetailActivity.this, R.layout.gridview_item_goodsdetail, null);
                viewHolder.ivGoodsPic = (SimpleDraweeView) convertView.findViewById(R.id.iv_goodspic_gridview);
                viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsname_gridview);
                viewHolder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goodsprice_gridview);
                viewHolder.llGridViewRoot = (LinearLayout) convertView.findViewById(R.id.ll_gridview_item_goodsdetail);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsName);
                typefaceManager.setTextViewTypeface(viewHolder.tvGoodsPrice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each image string is parsed into a Uri for the SimpleDraweeView.
            viewHolder.ivGoodsPic.setImageURI(Uri.parse(recommend_goods.get(position).getImg()));
            viewHolder.tvGoodsName.setText(recommend_goods.get(position).getName());
            CheckUtil.setText(viewHolder.tvGoodsPrice,recommend_goods.get(position).getPrice());
            // The listener is attached again on every bind so that it reads the id at the position
            // this view now shows.
            viewHolder.llGridViewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShoppingMallGoodsDetailActivity.this, ShoppingMallGoodsDetailActivity.class);
                    intent.putExtra("goodsId",recommend_goods.get(position).getId());
                    startActivity(intent);
                    // Finishing the current screen keeps the back stack from gaining another
                    // detail screen on each recommendation tap.
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the child views of one inflated grid row so getView does not look them up again when
     * the row is reused.
     */
    class ViewHolder{
        SimpleDraweeView ivGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        LinearLayout llGridViewRoot;
    }
}
