/*
 * Drives a home screen built on one ListView: the list header shows server-fetched home content
 * (banner, cover-flow sample pager, a VR tile, three article slots, shortcut tiles), and the rows
 * show a paged feed of posts with likes, comments, pictures and deletion. bodyMethod starts the
 * home request, whose response fillData spreads over the header, and requests feed page 0;
 * pull-to-refresh resets page and dataList, and load-more increments page. Network callbacks and
 * EventBus subscribers change the shared dataList and then notify the adapter. Upload broadcasts
 * pass from receiver to handler and can prepend a local placeholder post. Commenting relies on
 * showInputView storing its target in editInput tags before sendCommentClick reads them.
 */
package application.source.module.home.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.http.HomeService;
import application.source.base.BaseFragment;
import application.source.bean.Article;
import application.source.bean.FriendCircle;
import application.source.bean.FriendCircleComment;
import application.source.bean.FriendCirclePraise;
import application.source.db.bean.AppUser;
import application.source.dialog.ShareDialog;
import application.source.http.UserInfoService;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.http.response.GetUserInfoRes;
import application.source.manager.QiniuManager;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.module.bind.activity.BindPhoneActivity;
import application.source.module.home.activity.BannerDetailActivity;
import application.source.module.home.activity.WebViewActivity;
import application.source.module.home.bean.HomeRes;
import application.source.module.home.old.ArticleGalleryActivity;
import application.source.module.home.vr.activity.VrDetailActivity;
import application.source.module.home.vr.activity.VrListActivity;
import application.source.module.photo.utils.FileUtils;
import application.source.module.shoppingmall.activity.ShoppingMallActivity;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.ui.activity.FriendCircleActivity;
import application.source.ui.activity.UpLoadActivity;
import application.source.ui.activity.VRWebActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CheckUtil;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;
import application.view.hx.helper.SmileUtils;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;
import me.xiaopan.android.widget.LinearLineWrapLayout;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the View.OnClickListener for the header elements registered in initListener; onClick
 * tells them apart by view id, so a new tile needs both a registration there and a case there.
 */
@SuppressLint("ResourceAsColor")
public class NewArticleGalleryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by most log lines below; a few calls pass the class name as a literal instead.
     */
    private static final String TAG = "NewArticleGalleryFragment";

    private TextView mTvTitle;
    private ImageView mIvBack;
    private LinearLayout mLlDecoration;
    private LinearLayout mLlFindPic;
    private LinearLayout mLlOverallView;
    private LinearLayout mLlDynamic;
    private LinearLayout mLlShoppingMall;
    private LinearLayout mLlVrPanorama;
    private TextView mTvLearnDecoration;
    private TextView mTvFindPic;
    private TextView mTvOverallView;
    private TextView mtvDynamic;
    private TextView mTvShoppingMall;
    private TextView mTvDecirationCaseTitle;
    private TextView mTvVrTitle;
    private TextView mTvDecorationStrategyTitle;
    private TextView mTvDecorationStateTitle;
    private ImageView mIvFreeOffer;
    private ImageView mIvFreeMeasure;
    private ImageView mIvFreeDesign;
    /**
     * Cover-flow host whose inner ViewPager initPageContainer fills with one page per home sample.
     */
    private PagerContainer container;
    private TextView mTvMoreVr;
    private TextView mTvMoreDecoration;
    private TextView mTvDecorationStrategy;
    private TextView mTvMoreDecrationState;
    private SimpleDraweeView mSdvDimensionalPic;
    private TextView mTvDimensionalPic;
    private SimpleDraweeView mSdvPicOne;
    private TextView mTvPicDesOne;
    private TextView mTvDesOne;
    private TextView mTvDesUpTwo;
    private TextView mTvDesDownTwo;
    private SimpleDraweeView mSdvPicTwo;
    private TextView mTvDesUpThree;
    private TextView mTvDesDownThree;
    private SimpleDraweeView mSdvPicThree;
    /**
     * Drawable ids filled by getDataFromLocal with three copies of the same test picture.
     */
    private List<Integer> picList;
    private ConvenientBanner convenientBanner;
    /**
     * Slide picture URLs appended by fillData in the same order as homeRes.getBanner(), so a
     * banner page index also indexes the banner list that LocalImageHolderView reads on click.
     */
    private List<String> bannerList=new ArrayList<>();
    private LinearLayout mLlDesOne;
    private LinearLayout mLlDesTwo;
    private LinearLayout mLlDesThree;
    /**
     * Last parsed home response, assigned even when its return code is not "01"; it stays null
     * until that callback runs, which is why onClick checks it before reading URLs, the VR list or
     * articles.
     */
    private HomeRes homeRes;
    /**
     * Three fixed placeholder sentences set by getDataFromLocal.
     */
    private List<String> dataLists;
    /**
     * 下拉刷新控件
     */
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * 好友圈信息列表
     */
    @ViewInject(R.id.lv_fdc_listView)
    private ListView listView;
    /**
     * Universal Image Loader options for banner pictures, built in bodyMethod; they show the
     * loading drawable while loading, for an empty URI and on failure, and cache in memory and on
     * disk.
     */
    private DisplayImageOptions options;

    /**
     * 发送评论时的编辑框。
     */
    @ViewInject(R.id.edit_pi_input)
    private EditText editInput;
    /**
     * 评论输入框所在的Layout
     */
    @ViewInject(R.id.rl_fdc_inputView_new)
    private RelativeLayout relativeInputView;
    /**
     * listView的头部View
     */
    private View headerView;
    /**
     * Return-to-top button: the scroll listener shows it once the first post becomes the top row
     * and hides it while the header is the top row; opening the comment box also hides it.
     */
    private ImageView mIvReturnTop;

    /**
     * Created in initView before the refresh and load listeners can fire, because both notify it
     * after changing dataList.
     */
    private MyAdapter adapter;

    /**
     * Profile of the current user or of a tapped user, overwritten by whichever user-info request
     * finished last.
     */
    private AppUser appUser;
    View root;
    ShareDialog shareDialog;

    /**
     * Posts that lay out to more lines than this are clipped to it and get a "show all" button in
     * getView.
     */
    private static final int MAX_LINE_COUNT = 5;//最大显示行数
    /**
     * Row position of the post whose comment button was tapped last.
     */
    private int listViewClickIndex;

    /**
     * Zero-based index of the ninth grid cell; when a post has more than nine pictures, that cell
     * gets a darkened "+N" overlay.
     */
    private static final int MAX_DISPLAY_PIC = 8;

    /**
     * Message.what value that the receiver sets and the handler switches on.
     */
    private static final int RECEIVER_SUCCESS = 1;//已接收完成的上传进度
    /**
     * Copy of the "press_send" extra from the latest upload broadcast.
     */
    private int pressSend;//是否点击了“发送”
    private List<String> sendFilesList;
    /**
     * Latest "upload_status" extra, read by initUpLoad; when initView first runs no broadcast has
     * been handled yet, so it is still null there.
     */
    private String uploadStatus;

    @Override
    protected int setLayoutResource() {
        // Outer layout holding the swipe container, list, title bar, return-top button and comment
        // input; the list header comes from a separate layout inflated in initView.
        return R.layout.fm_new_articlegallery;
    }

    @Override
    protected void initView() {

        root = mRootView;
        // The header is inflated without a parent so addHeaderView below can attach it to the
        // list; every header widget is looked up on this view rather than on root.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fm_new_articlegallery_header, null);

        mTvTitle = (TextView) root.findViewById(R.id.tv_title_public);
        mIvBack = (ImageView) root.findViewById(R.id.iv_back_public);
        mIvBack.setVisibility(View.GONE);
        mLlDecoration = (LinearLayout) headerView.findViewById(R.id.ll_learn_decoration);
        mLlFindPic = (LinearLayout) headerView.findViewById(R.id.ll_find_pic);
        mLlOverallView = (LinearLayout) headerView.findViewById(R.id.ll_overall_view);
        mLlDynamic = (LinearLayout) headerView.findViewById(R.id.ll_dynamic);
        mLlShoppingMall = (LinearLayout) headerView.findViewById(R.id.ll_shopping_mall);
        mLlVrPanorama = (LinearLayout) headerView.findViewById(R.id.ll_vr_panorama);
        mTvLearnDecoration = (TextView) headerView.findViewById(R.id.tv_learn_decoration);
        mTvFindPic = (TextView) headerView.findViewById(R.id.tv_find_pic);
        mTvOverallView = (TextView) headerView.findViewById(R.id.tv_overall_view);
        mtvDynamic = (TextView) headerView.findViewById(R.id.tv_dynamic);
        mTvShoppingMall = (TextView) headerView.findViewById(R.id.tv_shopping_mall);
        mTvDecirationCaseTitle = (TextView) headerView.findViewById(R.id.tv_decoration_case_title);
        mTvVrTitle = (TextView) headerView.findViewById(R.id.tv_vr_title);
        mTvDecorationStrategyTitle = (TextView) headerView.findViewById(R.id.tv_decoration_strategy_title);
        mTvDecorationStateTitle = (TextView) headerView.findViewById(R.id.tv_decoration_state_title);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenient_banner);
        mIvFreeOffer = (ImageView) headerView.findViewById(R.id.iv_free_offer);
        mIvFreeMeasure = (ImageView) headerView.findViewById(R.id.iv_free_measure);
        mIvFreeDesign = (ImageView) headerView.findViewById(R.id.iv_free_design);
        container= (PagerContainer) headerView.findViewById(R.id.pager_container);
        mTvMoreVr = (TextView) headerView.findViewById(R.id.tv_more_detail_vr);
        mTvMoreDecoration = (TextView) headerView.findViewById(R.id.tv_more_decoration);
        mTvDecorationStrategy = (TextView) headerView.findViewById(R.id.tv_more_decoration_strategy);
        mTvMoreDecrationState = (TextView) headerView.findViewById(R.id.tv_more_decoration_state);
        mSdvDimensionalPic = (SimpleDraweeView) headerView.findViewById(R.id.dimensional_pic);
        mTvDimensionalPic = (TextView) headerView.findViewById(R.id.tv_dimensional_pic);
        mSdvPicOne = (SimpleDraweeView) headerView.findViewById(R.id.iv_pic_one);
        mTvPicDesOne = (TextView) headerView.findViewById(R.id.tv_pic_des_one);
        mTvDesOne = (TextView) headerView.findViewById(R.id.tv_des_one);
        mTvDesUpTwo = (TextView) headerView.findViewById(R.id.tv_des_up_two);
        mTvDesDownTwo = (TextView) headerView.findViewById(R.id.tv_des_down_two);
        mSdvPicTwo = (SimpleDraweeView) headerView.findViewById(R.id.iv_pic_two);
        mTvDesUpThree = (TextView) headerView.findViewById(R.id.tv_des_up_three);
        mTvDesDownThree = (TextView) headerView.findViewById(R.id.tv_des_down_three);
        mSdvPicThree = (SimpleDraweeView) headerView.findViewById(R.id.iv_pic_three);
        mLlDesOne = (LinearLayout) headerView.findViewById(R.id.ll_des_one_root);
        mLlDesTwo = (LinearLayout) headerView.findViewById(R.id.ll_des_two_root);
        mLlDesThree = (LinearLayout) headerView.findViewById(R.id.ll_des_three_root);
        mIvReturnTop = (ImageView) root.findViewById(R.id.iv_return_top);

        // Must run after convenientBanner is found, because it edits that view's layout params.
        getAndroiodScreenProperty();

        // BOTH turns on pull-to-refresh and load-more; getDataFromServer switches to
        // PULL_FROM_START once a load-more returns no posts, and the refresh listener sets BOTH
        // again.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // 设置加载更多时，是否显示进度提示
        mSwipeLayout.setLoadNoFull(false);

        // 配置颜色
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // 实现刷新监听
        mSwipeLayout.setOnRefreshListener(() -> {
            // A refresh restarts from page 0 and empties the list before the request, so old rows
            // disappear at once and the new rows are not appended after stale ones.
            page = 0;
            dataList.clear();
            adapter.notifyDataSetChanged();
            // Restores load-more in case an earlier empty page turned it off.
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            getDataFromServer(true);
        });
        // 实现加载更多监听
        mSwipeLayout.setOnLoadListener(() -> {
            // The counter is bumped before the request because getDataFromServer sends the field's
            // current value as the Page parameter.
            page++;
            getDataFromServer(false);
        });

        // Independent of the feed; it asks the server only when no mobile number is cached in
        // mSetting.
        isBindPhone();
        // Registered before initUpLoad so the success broadcast sent by the upload callback is
        // also caught by this fragment's own receiver.
        initBroadCast();

        // Resumes any upload whose file paths were saved to SharedPreferences.
        initUpLoad();

        initTypeFace();
        // Read before the adapter binds rows, because getView compares this id with each post's
        // uid to decide whether to show the delete label.
        uid = UserManager.getUserID(mSetting);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The header is added as non-selectable; ListView positions now count it, so listener
        // positions are one more than the dataList index.
        listView.addHeaderView(headerView, null, false);
        listView.setOnScrollListener(listViewScrollListener);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Subtracting the header count turns the ListView position into a dataList index; with
            // one header, position 3 maps to post 2.
            String content = dataList.get(position - listView.getHeaderViewsCount()).getContent();
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            /* 将文本内容放到系统剪贴板里。*/
            cmb.setText(content);
            int duration = Toast.LENGTH_SHORT;
            Toast.makeText(getActivity(), "复制成功", duration).show();
            // Returning true consumes the long press so no ordinary item click follows it.
            return true;
        });
        // editInput and the send button sit in the outer layout, not the header, so they are not
        // in initTypeFace's list and get the typeface here.
        typefaceManager.setTextViewTypeface(editInput);
        typefaceManager.setTextViewTypeface((Button) root.findViewById(R.id.btn_pi_send));
    }

    public void getAndroiodScreenProperty() {
        // Width of the default display in pixels; the banner height derived from it keeps a 2:1
        // ratio.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();   // 屏幕宽度（像素）
        LogUtil.v("width======" + width);
        ViewGroup.LayoutParams para = convenientBanner.getLayoutParams();
        // The params object is edited in place before the header is first laid out; on a 1080 px
        // wide screen the banner becomes 540 px tall.
        para.height = width/2;
    }

    private void initTypeFace() {
        // Header labels plus the title bar text, all given the same typeface in one call.
        TextView[]textViewArrs={mTvLearnDecoration,mTvFindPic,mTvOverallView,mtvDynamic,mTvShoppingMall,
        mTvDecirationCaseTitle,mTvVrTitle,mTvDecorationStrategyTitle,mTvDecorationStateTitle,mTvTitle,
        mTvMoreVr,mTvMoreDecoration,mTvDecorationStrategy,mTvMoreDecrationState,mTvDimensionalPic,
        mTvPicDesOne,mTvDesOne,mTvDesUpTwo,mTvDesDownTwo,mTvDesUpThree,mTvDesDownThree};
        new TypefaceManager(getActivity()).setTextViewTypeface(textViewArrs);

    }

    /**
     * Checks whether the account has a phone number: with none cached locally it asks the server,
     * then either prompts the user to bind one or caches the server's number.
     */
    private void isBindPhone() {
        // An empty cached mobile number is the only case that leads to a server lookup below.
        String userMobile = mSetting.getString(UserManager.USER_MOBILE, "");
        String mUid = mSetting.getString(UserManager.UID, "");
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        // The timestamp and a signature derived from it by MD5Tools go along with the user-info
        // request.
        String sign = MD5Tools.getSign(subTimeStamp);

        if (userMobile.equals("")) {
            UserInfoService userInfoService = Api.getShopiingRetrofitInstance().create(UserInfoService.class);
            // mUid must parse as an int; an empty or non-numeric stored UID makes Integer.parseInt
            // throw before the request is queued.
            Call<ResponseBody> call = userInfoService.getUserInfo(subTimeStamp, sign, Integer.parseInt(mUid));
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit returns a null body for unsuccessful HTTP responses, which are
                        // ignored here.
                        if (response.body() == null) {
                            return;
                        }
                        // string() consumes the response body, so it is read once into val and
                        // reused for parsing and logging.
                        String val = response.body().string();
                        if (CheckUtil.checkJson(val)) {
                            GetUserInfoRes appUser = new Gson().fromJson(val, GetUserInfoRes.class);
                            // "01" is this service's success code; other codes leave the cache and
                            // the screen untouched.
                            if (appUser.getReturnCode().equals("01")) {
                                // An empty mobile on the server means the account has no phone
                                // yet, so the bind prompt is shown.
                                if (appUser.getUser().getMobile().equals("")) {
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                                    // Not cancelable, so the confirm button, which opens
                                    // BindPhoneActivity, is the only way out of the dialog.
                                    builder.setCancelable(false);
                                    builder.setTitle("绑定手机");
                                    builder.setMessage("您还未绑定手机，绑定手机号可以帮助您寻找朋友，并提升账号的安全性，请绑定手机后使用。");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.v("NewArticleGalleryFragment", "点击了确定-----------------");
                                            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.show();
                                } else {
                                    // Caching the server's number makes the empty check above skip
                                    // this request on later calls.
                                    mSetting.edit().putString(UserManager.USER_MOBILE, appUser.getUser().getMobile()).apply();
                                }
                            }
                        }
                        // The raw response is logged whether or not it parsed.
                        LogUtil.v("NewArticleGalleryFragment", "reuslt-------" + val);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Failures are only logged; the bind prompt is simply not shown this time.
                    LogUtil.v("NewArticleGalleryFragment", "服务器请求失败");
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Registers this fragment on the return-top button and each clickable header element;
        // onClick dispatches on the view id.
        mIvReturnTop.setOnClickListener(this);
        mLlVrPanorama.setOnClickListener(this);
        mTvMoreVr.setOnClickListener(this);
        mLlDecoration.setOnClickListener(this);
        mLlFindPic.setOnClickListener(this);
        mLlOverallView.setOnClickListener(this);
        mLlDynamic.setOnClickListener(this);
        mLlShoppingMall.setOnClickListener(this);
        mIvFreeMeasure.setOnClickListener(this);
        mTvMoreDecoration.setOnClickListener(this);
        mTvDecorationStrategy.setOnClickListener(this);
        mTvMoreDecrationState.setOnClickListener(this);
        mIvFreeDesign.setOnClickListener(this);
        mIvFreeOffer.setOnClickListener(this);
        mSdvDimensionalPic.setOnClickListener(this);
        mLlDesOne.setOnClickListener(this);
        mLlDesTwo.setOnClickListener(this);
        mLlDesThree.setOnClickListener(this);
    }

    @Override
    protected void bodyMethod() {
        // The home request goes out first; Retrofit delivers its callback on the main thread after
        // this method returns, so options below is built before fillData hands banner URLs to the
        // image loader.
        getDataFromNet();
        mTvTitle.setText("几米家");
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_loading)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // Fills the placeholder lists before any network data arrives.
        getDataFromLocal();
        // The spinner is shown by hand because the first load does not come from a pull gesture;
        // getDataFromServer's finally block turns it off.
        mSwipeLayout.setRefreshing(true);
        // true marks this as a refresh, so an empty first page does not show the "no more content"
        // toast.
        getDataFromServer(true);

    }

    //对应于首页，请求网络数据
    private void getDataFromNet() {
        // Uses the same Retrofit instance as isBindPhone, with HomeService declaring the home
        // call.
        HomeService homeService = Api.getShopiingRetrofitInstance().create(HomeService.class);
        Call<ResponseBody> call = homeService.getHomeData();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.body() == null) {
                        return;
                    }
                    String val = response.body().string();
                    if (CheckUtil.checkJson(val)) {
                        // homeRes is assigned before the return code is checked, so the guards in
                        // onClick see this response even when it carries an error code.
                        homeRes = new Gson().fromJson(val, HomeRes.class);
                        if (homeRes.getReturnCode().equals("01")) {
                            // Only a "01" response fills the header; other codes show the server's
                            // message as a toast.
                            fillData(homeRes);
                        } else {
                            Toast.makeText(getActivity(), homeRes.getReturnMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Logged after parsing whether or not the JSON check passed.
                    LogUtil.v("NewArticleGalleryFragment", "home---result----" + val);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                LogUtil.v("NewArticleGalleryFragment", "服务器请求失败");
            }
        });
    }

    /**
     * Runs only for a "01" home response and fills the banner, sample pager, VR tile and article
     * slots from the same response, in that order.
     */
    private void fillData(HomeRes homeRes) {
        // The banner list is read without a null check, so a response lacking it throws here
        // before the other sections are filled; each slide's picture URL is appended in server
        // order.
        for (int i = 0; i < homeRes.getBanner().size(); i++) {
            bannerList.add(homeRes.getBanner().get(i).getSlide_pic());
        }
        initBanner(bannerList);
        initPageContainer(homeRes);
        initVr(homeRes);
        initDecorationStrategy(homeRes);
    }

    /**
     * Fills up to three fixed slots: with two articles, slots one and two are set and slot three
     * keeps whatever the layout shows; articles past the third are ignored, and a null or empty
     * list leaves all three alone.
     */
    private void initDecorationStrategy(HomeRes homeRes) {
        if(homeRes.getArticle()!=null){
            if(homeRes.getArticle().size()>0){
                Article articleBeanOne = homeRes.getArticle().get(0);
                // The size checks turn missing articles into null so the matching slot is skipped
                // below.
                Article articleBeanTwo = homeRes.getArticle().size() > 1 ? homeRes.getArticle().get(1) : null;
                Article articleBeanThree = homeRes.getArticle().size() > 2 ? homeRes.getArticle().get(2) : null;
                if(articleBeanOne!=null){
                    mSdvPicOne.setImageURI(Uri.parse(articleBeanOne.getThumb()));
                    mTvPicDesOne.setText(articleBeanOne.getTitle());
                    mTvDesOne.setText(articleBeanOne.getContent());
                }
                if(articleBeanTwo!=null){
                    mTvDesUpTwo.setText(articleBeanTwo.getTitle());
                    mTvDesDownTwo.setText(articleBeanTwo.getContent());
                    mSdvPicTwo.setImageURI(Uri.parse(articleBeanTwo.getThumb()));
                }
                if(articleBeanThree!=null){
                    mTvDesUpThree.setText(articleBeanThree.getTitle());
                    mTvDesDownThree.setText(articleBeanThree.getContent());
                    mSdvPicThree.setImageURI(Uri.parse(articleBeanThree.getThumb()));
                }

            }
        }
    }

    /**
     * Shows the first VR entry's thumbnail and name on the VR tile; a null or empty list leaves
     * the tile as laid out.
     */
    private void initVr(HomeRes homeRes) {
        if(homeRes.getVr()!=null){
            if(homeRes.getVr().size()>0){
                // Only the first entry is used; onClick's dimensional_pic case opens the URL of
                // this same entry.
                HomeRes.VrBean vrBean = homeRes.getVr().get(0);
                if(vrBean!=null){
                    mSdvDimensionalPic.setImageURI(Uri.parse(vrBean.getThumb()));
                    mTvDimensionalPic.setText(vrBean.getName());
                }

            }
        }
    }

    /**
     * Local paths of files waiting to be uploaded, appended by initUpLoad from SharedPreferences;
     * nothing clears it between calls.
     */
    List<String> fileList = new ArrayList<>();

    /**
     * Resumes an upload left in SharedPreferences: it reads the saved paths, uploads them through
     * QiniuManager, saves a post on the server with the returned paths and removes the saved keys.
     */
    private void initUpLoad() {
        LogUtil.v("NewArticleGalleryFragment", "接收到的uploadStatus-------" + uploadStatus);
        // 读取SharedPreferences中保存的待上传文件

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data_store", Context.MODE_PRIVATE);
        // The count key says how many indexed path keys exist; with no saved upload it defaults to
        // 0 and the loop below adds nothing.
        int filesSize = sharedPreferences.getInt("upload_files_size", 0);
        for (int i = 0; i < filesSize; i++) {
            // Each path is stored under "upload_files" plus its index, for example upload_files0
            // and upload_files1 when the count is 2; a missing key yields an empty string that is
            // still added.
            String file = sharedPreferences.getString("upload_files" + i, "");
            LogUtil.v("NewArticleGalleryFragment", "接收到的file-------" + file);
            fileList.add(file);
        }

        // The upload needs the activity, both as the context for QiniuManager and for the fragment
        // manager passed to it.
        if (getActivity() != null) {
            if (uploadStatus != "发布中") {
                if (fileList.size() > 0) {
                    if (fileList != null) {
                        LogUtil.v("NewArticleGalleryFragment", "上传is running");

                        // Holds the form fields of the final save request; it is final because the
                        // upload callback fills in "images" later.
                        final Map<String, String> requestMap = new HashMap<>();
                        requestMap.put("uid", "" + UserManager.getUserID(mSetting));
                        requestMap.put("local", "");
                        if (fileList != null && fileList.size() > 0) {
                            // QiniuManager takes one type per file, so this list matches fileList
                            // in length with every entry "FriendCirclePic".
                            final List<String> typeList = new ArrayList<>();
                            for (int i = 0; i < fileList.size(); i++) {
                                typeList.add("FriendCirclePic");
                            }

                            // startSubmit returns at once; onUpdateSuccess later receives the
                            // remote paths of the submitted files.
                            QiniuManager.getInstance().startSubmit(getActivity(), fileList, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {
                                @Override
                                public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                                    // The save request is started first, then the saved upload
                                    // keys are removed right away, without waiting for the save
                                    // result.
                                    upload2ServerOnQiniuSuccess(qiniuPaths);
                                    //创建SharedPreferences对象
                                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("data_store", Context.MODE_PRIVATE);
                                    //获取Editor
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    //移除已保存的上传信息
                                    edit.remove("upload_files_size");
                                    // Only the count key and the unindexed name keys are removed;
                                    // the indexed upload_files0… entries stay, but with the count
                                    // gone the next read sees 0 and loads none of them.
                                    edit.remove("upload_files");
                                    edit.remove("upload_file_type_size");
                                    edit.remove("upload_file_type");
                                    //提交Editor中的信息
                                    edit.commit();
                                }

                                private void upload2ServerOnQiniuSuccess(List<String> qiniuPaths) {
                                    // Joins the remote paths with commas and drops the trailing
                                    // one: [a, b] builds "a,b," and becomes "a,b"; an empty path
                                    // list would make substring(0, -1) throw.
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0, len = qiniuPaths.size(); i < len; i++) {
                                        String path = qiniuPaths.get(i);
                                        sb.append(path);
                                        sb.append(",");
                                    }
                                    requestMap.put("images", sb.toString().substring(0, sb.toString().length() - 1));
                                    // The save request carries uid, the empty "local" field and
                                    // the joined image paths.
                                    CommSubmitFileUtils.submitFile(getActivity(), "http://appserver.example/api.php?method=saveDynamic",
                                            requestMap, null, new RequestCallBack<String>() {
                                                @Override
                                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                                    String json = responseInfo.result;
                                                    LogUtil.e(TAG, "json >>> " + json);
                                                    // getReturnCode pulls the numeric code from the
                                                    // JSON; only 0 and 1 are handled, and any other code
                                                    // does nothing.
                                                    int code = getReturnCode(json);
                                                    switch (code) {
                                                        case 0:// 失败
                                                            LogUtil.e(TAG, "服务器返回失败！！！");
                                                            break;

                                                        case 1:// 成功
                                                            ToastUtil.showShort(getActivity(), "发布成功");
                                                            // This broadcast also reaches this fragment's own
                                                            // receiver; it carries no "send_files" extra, so the
                                                            // handler only records the "发布成功" status and adds no
                                                            // placeholder.
                                                            Intent intent = new Intent("upload.broadcast.action");
                                                            intent.putExtra("upload_status", "发布成功");
                                                            getActivity().sendBroadcast(intent);
                                                            // The saved post comes back under the "dynamic" key;
                                                            // get(0) below needs at least one entry.
                                                            List<FriendCircle> listReturnCircle = parserList(json, FriendCircle.class, "dynamic");
                                                            LogUtil.v(TAG, "发布成功 >> " + listReturnCircle.toString());

                                                            FileUtils.deleteDir();
                                                            // onSendFriendCircleSuccess below subscribes to this
                                                            // tag and decides whether the returned post is
                                                            // inserted at the top of the feed.
                                                            EventBus.getDefault().post(listReturnCircle.get(0), "onSendFriendCircleSuccess");
                                                            break;

                                                    }

                                                }

                                                @Override
                                                public void onFailure(HttpException error, String msg) {

                                                    LogUtil.e(TAG, "上传图片onFailure");
                                                    // Save failures are only logged; the
                                                    // SharedPreferences keys were already removed in
                                                    // onUpdateSuccess, so a later initUpLoad does not
                                                    // pick these files up again.
                                                    error.printStackTrace();
                                                }
                                            }
                                    );
                                }
                            }, getActivity().getSupportFragmentManager(), 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Listens for "upload.broadcast.action", the action the upload flow uses for progress and
     * status.
     */
    private void initBroadCast() {
        //广播(上传进度)
        IntentFilter filter = new IntentFilter("upload.broadcast.action");
        // Paired with the unregister call in onDestroy.
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * fragment; the receiver forwards each broadcast here as a RECEIVER_SUCCESS message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVER_SUCCESS:
                    Bundle bundle = msg.getData();

                    String sendContent = bundle.getString("sendContent");
                    // The file list travels in msg.obj; when present, a local placeholder post is
                    // built from it and sendContent.
                    sendFilesList = (List<String>) msg.obj;
                    if (sendFilesList != null) {
                        // The copy gives getDataFromServer its own list, separate from the object
                        // held in sendFilesList.
                        List<String> realSendFileList = new ArrayList<>();
                        for (int i = 0; i < sendFilesList.size(); i++) {
                            realSendFileList.add(sendFilesList.get(i));
                        }
                        getDataFromServer(realSendFileList, sendContent);

                    }

                    // progress falls back to 0 when the bundle lacks it; it is only logged.
                    int progress = bundle.getInt("progress", 0);
                    pressSend = bundle.getInt("pressSend", 0);
                    // Stored for initUpLoad, which checks it before starting an upload.
                    uploadStatus = bundle.getString("upload_status");
                    LogUtil.v(TAG, "progress-----" + progress + "---uploadStatus---" + uploadStatus+"----pressSend----"+pressSend+"---sendFilesList---"+sendFilesList);
                    if (progress != 100 && uploadStatus == null) {
                    }
                    if (uploadStatus != null) {
                    }
                    break;
            }
        }
    };

    /**
     * Turns each upload broadcast into one RECEIVER_SUCCESS message: progress, status, press flag
     * and post text go into a bundle and the file list into obj.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to 0 for the ints and to null for the strings and the file
            // list.
            int progress = intent.getIntExtra("progress", 0);
            String upLoadStatus = intent.getStringExtra("upload_status");
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            bundle.putString("upload_status", upLoadStatus);
            int pressSend = intent.getIntExtra("press_send", 0);
            String sendContent = intent.getStringExtra("send_content");

            // The sender puts the file list in as a Serializable; null means the broadcast came
            // without files, as with the "发布成功" one sent above.
            List<String> sendFilesList = (List<String>) intent.getSerializableExtra("send_files");
            bundle.putInt("pressSend", pressSend);
            bundle.putString("sendContent", sendContent);
            message.obj = sendFilesList;
            message.setData(bundle);
            message.what = RECEIVER_SUCCESS;
            // Hands the data to the handler instead of acting inside onReceive.
            handler.sendMessage(message);

        }
    };


    /**
     * Feed posts in display order and the only source getView reads; refresh, load-more, local
     * placeholders, EventBus posts, deletes, comments and likes all change it and then notify the
     * adapter.
     */
    List<FriendCircle> dataList = new ArrayList<>();
    /**
     * 页码
     */
    private int page = 0;


    /**
     * ListView的滑动状态监听器
     */
    private AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a finger-driven scroll counts; flings and idle states leave the input box and
            // keyboard alone.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Touching the list closes the comment box and the keyboard and brings back
                    // the return-top button.
                    relativeInputView.setVisibility(View.GONE);
                    mIvReturnTop.setVisibility(View.VISIBLE);
                    ADKSystemUtils.hideKeyboard(getActivity());
                    break;
            }
        }

        /**
         * 滚动监听器的回调，根据第一个可见项显示或隐藏返回顶部按钮
         *
         * @param view
         * @param firstVisibleItem
         * @param visibleItemCount
         * @param totalItemCount   Listview中ITEM的总数量
         */

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The header counts as item 0, so 0 means the header is still the top row and 1 means
            // the first post now is; larger values leave the button as it was.
            if (firstVisibleItem == 0) {
                mIvReturnTop.setVisibility(View.INVISIBLE);
            }else if(firstVisibleItem == 1 ){
                mIvReturnTop.setVisibility(View.VISIBLE);
                LogUtil.v(TAG, "滑动到了列表----------" );
            }
        }
    };

    /**
     * Binds dataList rows to item_friend_circle views; getItem and getItemId return fixed values,
     * so callers index dataList directly, and the header row is added by ListView outside these
     * counts.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> fileList;
        int widthPixels;
        int baseImgViewWidth;


        public MyAdapter() {
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity()
                    .getApplicationContext());
            // Screen width in pixels, used for grid cells and single-picture sizes.
            widthPixels = dm.widthPixels;
            // Grid cell side: one fifth of the screen width plus 10 px, for example 1080 / 5 + 10
            // = 226 px.
            baseImgViewWidth = widthPixels / 5 + 10;
        }

        @Override
        public int getCount() {
            // Counts only posts; ListView adds the header row on top.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Fresh views get a holder injected by ViewUtils and the typeface set once; recycled
            // views reuse both through the view tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_friend_circle, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtTime);
                typefaceManager.setTextViewTypeface(holder.txtUsername);
                typefaceManager.setTextViewTypeface(holder.txt01);
                typefaceManager.setTextViewTypeface(holder.txt02);
                typefaceManager.setTextViewTypeface(holder.txtVRLink);
                typefaceManager.setTextViewTypeface(holder.tvShowAll);
                typefaceManager.setTextViewTypeface(holder.txtDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position here is an adapter position without the header, so it indexes dataList
            // directly.
            final FriendCircle friendCircle = dataList.get(position);

            holder.txtUsername.setText(friendCircle.getNickname());
            // The avatar is loaded with optionsPortrait; tapping it opens the profile screen
            // chosen from the post's user type.
            imageLoader.displayImage(friendCircle.getAvatar(), holder.imgPortrait, optionsPortrait);
            holder.imgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user_type = friendCircle.getUser_type();
                    // UserManager.jumpUserInfo maps the user type to the activity class to start.
                    Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(user_type);
                    Intent intent = new Intent(getActivity(), jumpUserInfoClass);
                    intent.putExtra("String_id", "" + friendCircle.getUid());
                    intent.putExtra("String_title", friendCircle.getNickname());
                    startActivity(intent);
                }
            });



            // A link that is null, empty or "0" counts as none and hides the link label.
            if(TextUtils.isEmpty(friendCircle.getLink_url())||"0".equals(friendCircle.getLink_url())){
                holder.txtVRLink.setVisibility(View.GONE);
            }else{
                holder.txtVRLink.setVisibility(View.VISIBLE);
                // The URL goes into the hint, not the text; a tap opens it in VRWebActivity.
                holder.txtVRLink.setHint(friendCircle.getLink_url());
                holder.txtVRLink.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), VRWebActivity.class);
                    intent.putExtra("string_url",friendCircle.getLink_url());
                    startActivity(intent);
                });
            }
            holder.txtContent.setText(friendCircle.getContent());

            final ViewHolder finalHolder = holder;
            // The tag records which text this view was bound with, so the deferred check below can
            // tell whether the view has since been rebound to another post.
            holder.txtContent.setTag(friendCircle.getContent());
            // The line count is only known after layout, so it is read in a pre-draw callback.
            holder.txtContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at its first call so the check runs once per bind.
                    finalHolder.txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int lineCount = finalHolder.txtContent.getLineCount();
                    LogUtil.v(TAG, "lineCount----------------" + lineCount);
                    // Content that lays out to 8 lines is cut to 5 and the "show all" button
                    // appears; tapping it sets 8 lines again and hides the button.
                    if (lineCount > MAX_LINE_COUNT && finalHolder.txtContent.getTag().equals(friendCircle.getContent())) {
                        LogUtil.v(TAG, "大于5行----------------");
                        finalHolder.txtContent.setLines(MAX_LINE_COUNT);
                        finalHolder.tvShowAll.setVisibility(View.VISIBLE);
                        finalHolder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // lineCount was captured before clipping, so it is the full
                                // length.
                                finalHolder.txtContent.setLines(lineCount);
                                finalHolder.tvShowAll.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        LogUtil.v(TAG, "小于等于5行----------------");
                        // setLines fixes the height to the measured count, which also undoes a
                        // 5-line limit left on a recycled view.
                        finalHolder.txtContent.setLines(lineCount);
                        finalHolder.tvShowAll.setVisibility(View.GONE);
                    }
                    // Returning true lets this frame draw.
                    return true;
                }
            });

            // effectTime 为秒数，1 表示刚发布的本地动态
            if (friendCircle.getEffectTime() == 1) {
                // Local placeholders are created with effectTime 1, so they read "1秒前" without
                // calling TimeUtil.
                holder.txtTime.setText("1秒前");
            } else {
                final long effectTime = friendCircle.getEffectTime();
                // effectTime is in seconds and TimeUtil.friendlyTime takes milliseconds, hence the
                // factor of 1000.
                final long millisecond = effectTime * 1000;
                try {
                    String friendlyTime = TimeUtil.friendlyTime(millisecond);
                    LogUtil.v(TAG, "friendlyTime----" + friendlyTime);
                    holder.txtTime.setText(friendlyTime);
                } catch (ParseException e) {
                    // On ParseException the label keeps whatever text the recycled view had.
                    e.printStackTrace();
                }
            }

            // 点赞
            List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
            if (listPraise != null && listPraise.size() > 0) {
                // The container is rebuilt on each bind because it may still hold another post's
                // likers.
                holder.linearPraiseContainer.removeAllViews();
                ImageView imageView = new ImageView(getActivity());
                // 12 dp converted to pixels for the heart icon's width and height.
                int twelveWidth = ADKSystemUtils.dip2px(getActivity(), 12);//转化12个dp
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(twelveWidth, twelveWidth);
                imgParams.rightMargin = 5;
                imageView.setLayoutParams(imgParams);
                imageView.setBackgroundResource(R.drawable.fc_nice_select);
                holder.linearPraiseContainer.addView(imageView);
                // The current user id must be numeric; Long.parseLong throws otherwise.
                long myUserID = Long.parseLong(UserManager.getUserID(mSetting));
                boolean myIsNice = false;
                for (int i = 0; i < listPraise.size(); i++) {
                    final FriendCirclePraise friendCirclePraise = listPraise.get(i);
                    TextView textView = new TextView(getActivity());
                    typefaceManager.setTextViewTypeface(textView);
                    // Names are joined with commas except after the last one, so likers A, B and C
                    // appear as " A,", " B," and " C".
                    if (i == listPraise.size() - 1) {
                        textView.setText(" " + friendCirclePraise.getNickname());
                    } else {
                        textView.setText(" " + friendCirclePraise.getNickname() + ",");
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.linearPraiseContainer.addView(textView);
                    //判断自己是否点赞
                    if (myUserID == friendCirclePraise.getUid()) {
                        // Any match marks the post as liked by the current user, which decides the
                        // like label's color below.
                        myIsNice = true;
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.v(TAG, "点击了textView------------" + friendCirclePraise.getNickname());
                            // Tapping a liker fetches that user's profile first, because the
                            // activity to open depends on the returned type.
                            getUserInfoFromServer(friendCirclePraise.getUid());

                        }
                    });
                }
                // Green label and filled icon when the current user is among the likers; otherwise
                // the default look, which also undoes state left from a recycled row.
                if (myIsNice) {
                    holder.txt01.setTextColor(getResources().getColor(R.color.app_green));
                    holder.imgNice.setBackgroundResource(R.drawable.fc_nice_select);
                    LogUtil.e(TAG, "myIsNice == true");
                } else {
                    holder.txt01.setTextColor(getResources().getColor(R.color.app_txt_black_dark));
                    holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
                    LogUtil.e(TAG, "myIsNice == false");
                }

                holder.linearPraiseContainer.setVisibility(View.VISIBLE);
            } else {
                // With no likes the container is hidden and the like button reset, since a
                // recycled view may show another post's state.
                holder.linearPraiseContainer.setVisibility(View.GONE);
                holder.txt01.setTextColor(ContextCompat.getColor(getContext(),R.color.app_txt_black_dark));
                holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
            }

            /**
             * 评论
             * 通过点击评论完成fc_item_input评论对话框输入文字的显示和隐藏
             */
            List<FriendCircleComment> listComment = friendCircle.getListComment();
            if (listComment != null) {
                LogUtil.v(TAG, "getView() >>>" + "  " + listComment.size());
            }
            // Comment rows are rebuilt on every bind from the post's list; a null or empty list
            // just clears the container.
            createCommentInLayout(listComment, holder.linearTalksContainer, friendCircle.getId());
            holder.rlTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the tapped row; showInputView receives 0 as the target user, which
                    // sendComment2Server treats as a plain comment with no reply name.
                    listViewClickIndex = position;
                    editInput.setHint("评论");
                    showInputView(0, friendCircle.getId(), null);
                    mIvReturnTop.setVisibility(View.GONE);
                }
            });

            // Four cases: neither list hides the whole block; likes only or comments only show
            // that one list without the divider; both show the divider between them.
            if ((listPraise == null || listPraise.size() == 0) &&
                    (listComment == null || listComment.size() == 0)) {
                holder.llZanAndTalkView.setVisibility(View.GONE);
            } else {
                holder.llZanAndTalkView.setVisibility(View.VISIBLE);
                if (listPraise != null && listPraise.size() > 0
                        && (listComment == null || listComment.size() == 0)) {
                    holder.viewZanAndTalkDivider.setVisibility(View.GONE);
                    holder.linearPraiseContainer.setVisibility(View.VISIBLE);
                    holder.linearTalksContainer.setVisibility(View.GONE);
                } else if (listComment != null && listComment.size() > 0
                        && (listPraise == null || listPraise.size() == 0)) {
                    holder.viewZanAndTalkDivider.setVisibility(View.GONE);
                    holder.linearPraiseContainer.setVisibility(View.GONE);
                    holder.linearTalksContainer.setVisibility(View.VISIBLE);
                } else {
                    // 都有点赞、评论时两个view都要显示。
                    holder.viewZanAndTalkDivider.setVisibility(View.VISIBLE);
                    holder.linearPraiseContainer.setVisibility(View.VISIBLE);
                    holder.linearTalksContainer.setVisibility(View.VISIBLE);
                }
            }

            String imgSmall = friendCircle.getImgSmall();
            String imgBig = friendCircle.getImgBig();
            // An empty small-image string means no pictures; imgSmall and imgBig are both split on
            // ";" and used position by position.
            if (imgSmall.equals("")) {
                holder.picContainer.removeAllViews();
            } else {
                createPicInLinearLayout(holder.picContainer, imgSmall.split(";"), imgBig.split(";"), friendCircle);
            }

            //点赞按钮
            holder.rlNice.setOnClickListener(v -> {
                // The like state is recomputed from the post's current list at tap time, so it
                // reflects likes added or removed since the row was bound.
                boolean isNice = false;
                List<FriendCirclePraise> listPraise1 = friendCircle.getListPraise();
                if (listPraise1 != null && listPraise1.size() > 0) {
                    long userID = Long.parseLong(UserManager.getUserID(mSetting));
                    for (FriendCirclePraise fcp : listPraise1) {
                        if (fcp.getUid() == userID) {
                            isNice = true;
                            break;
                        }
                    }
                }

                // Already liked means the tap cancels; nice2Server updates the local list only
                // when the server returns code 1.
                if (isNice) {
                    LogUtil.v(TAG, "取消赞");
                    nice2Server("http://appserver.example/api.php?method=cancelPraise",
                            friendCircle.getId(), false);
                } else {
                    LogUtil.v(TAG, "点赞");
                    nice2Server("http://appserver.example/api.php?method=praise",
                            friendCircle.getId(), true);
                }
            });
            // Only the author sees the delete label; uid is a string, so the post's numeric uid is
            // turned into one for the comparison.
            if (uid.equals(friendCircle.getUid() + "")) {
                holder.txtDelete.setVisibility(View.VISIBLE);
            } else {
                holder.txtDelete.setVisibility(View.GONE);
            }
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the row index captured at this bind.
                    showNormalDialog(position);
                }
            });
            return convertView;
        }

        /**
         * Asks for confirmation; only the confirm button calls delete.
         */
        private void showNormalDialog(final int position) {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(getActivity());
            normalDialog.setTitle("删除提示");
            normalDialog.setMessage("定要删除吗?");
            normalDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete(position);
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            normalDialog.show();
        }

        /**
         * Deletes a post on the server and, on ReturnCode 1, removes it from dataList.
         */
        private void delete(final int position) {
            // A progress dialog covers the request; both callbacks close it.
            CustomDialog.showProgressDialog(getContext(), "正在删除");
            final Map<String, String> params = new HashMap<>();
            params.put("dynamicId", dataList.get(position).getId() + "");
            params.put("uid", uid);
            NetworkEngine instance = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
            // A GET request carrying the post id and the current uid.
            instance.getData4VolleyGet("http://appserver.example/api.php?method=delDynamic", params, new INetMethod.ICallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    LogUtil.v(TAG, "jsonStr >>> " + jsonStr);
                    // Stays -1 if the response is not JSON or lacks ReturnCode, which lands in the
                    // default branch and shows the failure toast.
                    int ReturnCode = -1;
                    try {
                        ReturnCode = new JSONObject(jsonStr).getInt("ReturnCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (ReturnCode) {
                        case 1:
                            ToastUtil.showShort(getContext(), "删除成功");
                            // Removes by the index captured at bind time, so it matches the tapped
                            // post only while dataList has not shifted since that bind.
                            dataList.remove(position);
                            adapter.notifyDataSetChanged();
                            break;

                        default:
                            ToastUtil.showShort(getContext(), "删除失败");
                            LogUtil.v(TAG, "!!!!!!" + "..请求接口，返回异常..!!!!!!");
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
         * Opens the comment bar for a post: uidSend is the user being replied to, 0 for a plain
         * comment, and the three values are stored on editInput for sendCommentClick.
         */
        public void showInputView(long uidSend, final long dynamicID, final String targetUserNickname) {
            // The two location lookups only feed the log lines.
            int[] location = new int[2];
            relativeInputView.getLocationInWindow(location);
            LogUtil.e(TAG, "输入框  >>> getLocationInWindow >> " + location[0] + ", " + location[1]);
            relativeInputView.getLocationOnScreen(location);
            LogUtil.e(TAG, "输入框  >>> getLocationOnScreen >> " + location[0] + ", " + location[1]);
            // Shows the bar and focuses the field before the keyboard is requested below.
            relativeInputView.setVisibility(View.VISIBLE);
            editInput.requestFocus();
            //在发送评论时取出目标用户、动态ID和昵称
            editInput.setTag(uidSend);
            // With the default tag set just above, these carry the reply target, post id and
            // nickname until sendCommentClick reads them; the default tag is a boxed Long, which
            // that method casts back.
            editInput.setTag(R.id.tag_second,dynamicID);
            editInput.setTag(R.id.tag_third, targetUserNickname);
            LogUtil.v(TAG, "editInput.setTag(uidSend);取出 >> " + editInput.getTag());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listView.setOnScrollListener(listViewScrollListener);
                }
            }, 1000);
            // Called after requestFocus, so editInput is the focused view when the keyboard opens.
            ADKSystemUtils.showKeyboard(getContext());
        }

        /**
         * 根据评论列表数据创建布局元素
         *
         * @param listComment
         * @param parent
         */
        private void createCommentInLayout(List<FriendCircleComment> listComment, LinearLayout parent,long dynamicID) {
            // Clearing first means a recycled row never keeps another post's comments.
            parent.removeAllViews();
            if (listComment == null || listComment.size() == 0) {
                return;
            }
            for (FriendCircleComment comment : listComment) {
                final LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView txtComment = new TextView(getActivity());
                typefaceManager.setTextViewTypeface(txtComment);
                txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The span click handlers receive this TextView as their view argument and read
                // the comment back from this tag.
                txtComment.setTag(comment);
                String nicknameTarget = comment.getNicknameTarget();
                //如果有回复对象，形式为“xxx回复xxx：评论”，如果没有则不加“回复xxx”
                Spannable smiledText = getSmiledText(getActivity(), comment, txtComment.getTag(), dynamicID);


                txtComment.setText(smiledText);
                // LinkMovementMethod is what routes touches on the text to its ClickableSpans.
                txtComment.setMovementMethod(LinkMovementMethod.getInstance());
                parent.addView(txtComment);
            }
        }

        /**
         * Fills a post's picture area: one picture gets its own sized view, two or more go into a
         * grid of square cells, and every picture opens ViewPagerGalleryActivity at its index.
         */
        private void createPicInLinearLayout(LinearLayout picContainer, String[] pics, final String[] bigPics, final FriendCircle friendCircle) {
            picContainer.removeAllViews();
            // pics.length is 1 for any non-empty string without ";", so this branch also covers
            // single-path strings.
            if (pics.length == 1) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // Index 0 tells the gallery to open at the first picture.
                imageView.setTag(Integer.valueOf(0));
                linearLayout.addView(imageView);
                picContainer.addView(linearLayout);

                float bitmapWidth = friendCircle.getImage_w();
                float bitmapHeight = friendCircle.getImage_h();
                // When the server gives the picture's width, the view is sized before loading;
                // with width 0 the size is taken from the decoded bitmap in onLoadingComplete.
                if (bitmapWidth != 0) {
                    float w = 2 * baseImgViewWidth;
                    float c = bitmapHeight * w / bitmapWidth;
                    float h;
                    // Landscape pictures get half by one third of the screen width, all others the
                    // reverse; on a 1080 px screen that is 540 x 360 or 360 x 540.
                    if (bitmapWidth > bitmapHeight) {
                        w = widthPixels / 2;
                        h = widthPixels / 3;
                    } else {
                        w = widthPixels / 3;
                        h = widthPixels / 2;
                    }

                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) w, (int) h);
                    imageView.setLayoutParams(imgParams);
                    imageLoader.displayImage(pics[0], imageView, optionsGray);


                } else {
                    imageLoader.displayImage(pics[0], imageView, optionsGray, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Same sizing rule as above, applied to the loaded bitmap's
                            // dimensions.
                            int bitmapWidth = loadedImage.getWidth();
                            int bitmapHeight = loadedImage.getHeight();
                            float w = 2 * baseImgViewWidth;
                            float c = bitmapHeight * w / bitmapWidth;
                            float h;
                            if (bitmapWidth > bitmapHeight) {
                                w = widthPixels / 2;
                                h = widthPixels / 3;
                            } else {
                                w = widthPixels / 3;
                                h = widthPixels / 2;
                            }

                            // The listener's view is the ImageView passed to displayImage.
                            ImageView imageView = (ImageView) view;
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) w, (int) h);
                            imageView.setLayoutParams(imgParams);
                            imageView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
                //设置点击事件
                imageView.setOnClickListener(v -> {

                    // The full-size URLs are joined with commas, keeping a trailing comma, and
                    // sent with the tapped index to ViewPagerGalleryActivity.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < bigPics.length; i++) {
                        sb.append(bigPics[i]).append(",");
                    }
                    Integer tag = (Integer) imageView.getTag();
                    Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                    intent.putExtra("Domain_FriendCircle", friendCircle);
                    intent.putExtra("String_images", sb.toString());
                    // The index comes from the view tag, here always 0.
                    intent.putExtra("int_index", tag);
                    intent.putExtra("int_viewPagerGalleryType", 3);
                    intent.putExtra("int_dateType", 2);
                    intent.putExtra("int_shareType", 2);
                    startActivity(intent);
                });
            } else {
                // Rows are the ceiling of the count over three, capped at three: 5 pictures give 1
                // + 1 = 2 rows, 12 give 3.
                int row=0;
                int picNumber = pics.length;
                if(picNumber<=9){
                    row = picNumber / 3+(picNumber % 3 > 0 ? 1 : 0);
                }else if (picNumber>9){
                    row=3;
                }
                for (int i = 0; i < row; i++) {
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    int column = 0;
                    // Three cells per row unless fewer pictures remain: with 5 pictures row 0
                    // holds 3 and row 1 holds 2.
                    if (pics.length-i * 3 > 3) {
                        column = 3;
                    } else {
                        column = pics.length-i * 3;
                    }
                    for (int j = 0; j < column; j++) {
                        final ImageView imageView = new ImageView(getActivity());

                        //设置ImageView的大小,并设置背景色
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                        // Margins are 3, 6, 3 and 0 px for left, top, right and bottom.
                        imgParams.setMargins(3, 6, 3, 0);
                        imageView.setLayoutParams(imgParams);
                        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The flat index i * 3 + j tells the gallery which picture was tapped; row
                        // 1, column 2 is index 5.
                        imageView.setTag(Integer.valueOf(i * 3 + j));

                        //设置点击事件
                        imageView.setOnClickListener(v -> {
                            StringBuffer sb = new StringBuffer();
                            for (int i1 = 0; i1 < bigPics.length; i1++) {
                                sb.append(bigPics[i1]).append(",");
                            }
                            Integer tag = (Integer) imageView.getTag();
                            Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                            intent.putExtra("Domain_FriendCircle", friendCircle);
                            intent.putExtra("String_images", sb.toString());
                            intent.putExtra("int_index", tag);
                            intent.putExtra("int_viewPagerGalleryType", 3);
                            intent.putExtra("int_dateType", 2);
                            intent.putExtra("int_shareType", 2);
                            startActivity(intent);
                        });

                        // The same flat index picks the thumbnail, so thumbnails and full-size
                        // URLs must be in the same order.
                        imageLoader.displayImage(pics[i * 3 + j], imageView, optionsGray);

                        // Only the ninth cell of a post with ten or more pictures gets the
                        // overlay; exactly nine pictures show all nine plainly.
                        if (i * 3 + j == MAX_DISPLAY_PIC && pics.length > 9) {
                            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                            relativeLayout.setBackgroundColor(Color.BLACK);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                            params.setMargins(3, 6, 3, 0);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            TextView textView = new TextView(getActivity());
                            // Counts the pictures not shown: 12 pictures minus the 9 cells gives
                            // "+3".
                            int disNum = pics.length - MAX_DISPLAY_PIC - 1;
                            textView.setText("+" + disNum);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                            textView.setTextColor(getResources().getColor(R.color.app_txt_white));
                            // The dimmed image sits on a black background so the white count
                            // stands out.
                            imageView.setAlpha(0.5f);

                            relativeLayout.addView(imageView);
                            relativeLayout.addView(textView, layoutParams);

                            // The wrapper takes the cell's size and margins, so the grid keeps its
                            // alignment.
                            linearLayout.addView(relativeLayout, params);
                        } else {
                            linearLayout.addView(imageView);
                        }
                    }
                    picContainer.addView(linearLayout);
                }
            }
        }

        /**
         * Fields are filled by ViewUtils.inject in getView from the ids in their annotations.
         */
        class ViewHolder {
            @ViewInject(R.id.img_ifc_portrait)
            ImageView imgPortrait;// 头像
            @ViewInject(R.id.txt_vrLink)
            TextView txtVRLink;// vr链接
            @ViewInject(R.id.txt_ifc_username)
            TextView txtUsername;// 用户名称
            @ViewInject(R.id.txt_ifc_content)
            TextView txtContent;// 文字内容
            @ViewInject(R.id.tv_show_all)
            TextView tvShowAll;//显示全部按钮
            @ViewInject(R.id.txt_ifc_time)
            TextView txtTime;// 发布时间
            @ViewInject(R.id.txt_ifc_delete)
            TextView txtDelete;// 删除
            @ViewInject(R.id.ll_ifc_gridView)
            LinearLayout picContainer;// 发布的图片
            @ViewInject(R.id.img_ifc_nice)
            ImageView imgNice;// 点赞图标
            @ViewInject(R.id.txt_ifc_01)
            TextView txt01;// 赞
            @ViewInject(R.id.ll_ifc_praiseContainer)
            LinearLineWrapLayout linearPraiseContainer;// 点赞列表容器
            @ViewInject(R.id.linear_ifc_zanAndTalkView)
            LinearLayout llZanAndTalkView;// 点赞列表布局
            @ViewInject(R.id.view_ifc_zanAndTalkDivider)
            View viewZanAndTalkDivider;// 点赞列表隔线 ，在没评论列表或没点赞列表时可用作隐藏自已，留下另一个列表
            @ViewInject(R.id.ll_ifc_talksContainer)
            LinearLayout linearTalksContainer;// 评论
            @ViewInject(R.id.rl_ifc_talk)
            RelativeLayout rlTalk;// 评论
            @ViewInject(R.id.txt_ifc_02)
            TextView txt02;// 评论
            @ViewInject(R.id.rl_ifc_nice)
            RelativeLayout rlNice;// 点赞
        }
    }

    /**
     * 获取好友圈列表
     *
     * @param isRefresh 是否为下拉刷新
     */
    private void getDataFromServer(final boolean isRefresh) {
        // Sends the current user id and the page counter; the refresh and load listeners set page
        // before calling.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("Page", "" + page);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getDynamicList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // parserJsonCode reads the response's return code; only code 1 is handled, and
                    // every outcome stops the spinners in finally.
                    switch (parserJsonCode(jsonStr)) {
                        case 1:
                            List<FriendCircle> listFriendCircle = parserList(jsonStr, FriendCircle.class);
                            // A page with posts is appended; an empty or missing list falls
                            // through to the "no more content" check.
                            if (listFriendCircle != null && listFriendCircle.size() > 0) {
                                // 把评论和点赞的JSON串解析为列表
                                for (FriendCircle friendCircle : listFriendCircle) {
                                    String commentList = friendCircle.getCommentList();
                                    // commentList and praiseList arrive as JSON strings inside
                                    // each post and must be non-null; "[]" is skipped, leaving the
                                    // list null, which getView treats as empty.
                                    if (!commentList.equals("[]")) {
                                        List<FriendCircleComment> listComment = JSON.parseArray(commentList, FriendCircleComment.class);
                                        friendCircle.setListComment(listComment);
                                    }
                                    String praiseList = friendCircle.getPraiseList();
                                    if (!praiseList.equals("[]")) {
                                        List<FriendCirclePraise> listPraise = JSON.parseArray(praiseList, FriendCirclePraise.class);
                                        friendCircle.setListPraise(listPraise);
                                    }
                                }
                                for (FriendCircle friendCircle : listFriendCircle) {
                                    dataList.add(friendCircle);
                                    adapter.notifyDataSetChanged();
                                }
                                // Breaking here skips the "no more content" branch.
                                break;
                            }
                            // Only a load-more that gets no posts shows the toast and turns
                            // load-more off; an empty refresh leaves the mode alone.
                            if (!isRefresh) {
                                ToastUtil.showShort(getActivity(), "已无更多内容");
                                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Both spinners stop whatever the code was or whether parsing threw.
                    mSwipeLayout.setRefreshing(false);
                    mSwipeLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Closes the progress dialog as well, in case one is showing.
                CustomDialog.closeProgressDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    /**
     * Receives the post the server returned after a successful save.
     */
    @Subscriber(tag = "onSendFriendCircleSuccess")
    private void onSendFriendCircleSuccess(FriendCircle friendCircle) {
        // A local placeholder at the top (tag "1", added when a send broadcast arrives) stays
        // where it is and only triggers a redraw; otherwise the server's post is inserted first.
        if (!dataList.isEmpty() && "1".equals(dataList.get(0).getTag())) {
            LogUtil.v(TAG, "getTag======1");
            adapter.notifyDataSetChanged();
        } else {
            LogUtil.v(TAG, "getTag != 1");
            dataList.add(0, friendCircle);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "keyBoardHide")
    private void keyBoardHide(int keyboardHeight) {
        LogUtil.e(TAG, "接收到了通知，隐藏键盘keyBoardHide");
        // A hidden keyboard also hides the comment box.
        relativeInputView.setVisibility(View.GONE);
    }

    @Subscriber(tag = "keyBoardShow")
    private void keyBoardShow(int keyboardHeight) {
        LogUtil.e(TAG, "接收到了通知，键盘显示了，移动布局");
        moveInputView(keyboardHeight);
    }

    private void moveInputView(int keyboardHeight) {
        // Shows the bar; move is the keyboard height minus two tab heights, for example 800 − 2 ×
        // 50 = 700 px, and is only logged here.
        relativeInputView.setVisibility(View.VISIBLE);
        float dimension = getResources().getDimension(R.dimen.app_home_tab_height);
        float move = keyboardHeight - 2 * dimension;
        LogUtil.e(TAG, "键盘高度 keyboardHeight >> " + keyboardHeight);
        LogUtil.e(TAG, "底部高度 dimension >> " + dimension);
        LogUtil.e(TAG, "移动的距离 move >> " + move);
        LogUtil.e(TAG, "评论目标id >> " + editInput.getTag());
        editInput.requestFocus();
    }

    /**
     * 发送评论，点击了相关事件
     *
     * @param view
     */
    @OnClick(R.id.btn_pi_send)
    public void sendCommentClick(View view) {
        // Empty or whitespace-only input sends nothing.
        String content = editInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // These casts need the tags set by showInputView; if the box was opened some other
            // way, the first cast unboxes null and throws.
            long targetId = (Long) editInput.getTag();
            final long dynamicID = (Long) editInput.getTag(R.id.tag_second);
            String targetUserNickname = (String) editInput.getTag(R.id.tag_third);
            LogUtil.v(TAG, " 获得的targetId = " + targetId);
            if (targetId == 0) {
                targetId = 0;
            }
            LogUtil.v(TAG, " 传入的参数targetId = " + targetId);
            // The trimmed text, the target (0 for a plain comment) and the post id go to the
            // server; the reply name that gets stored is taken from the hint, not from the
            // nickname argument.
            sendComment2Server(content, targetId,dynamicID,targetUserNickname);
        }
    }

    /**
     * 发送评论到服务器
     *
     * @param content
     * @param targetUserId
     */
    private void sendComment2Server(final String content, final long targetUserId,final long dynamicID,final String targetUserNickname) {
        // The keyboard closes and a progress dialog shows before the request; finally or onError
        // closes it.
        ADKSystemUtils.hideKeyboard(getActivity());
        CustomDialog.showProgressDialog(getContext(), "评论发送中..");
        final Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("dynamicId", "" + dynamicID);
        params.put("targetId", "" + targetUserId);
        params.put("content", content);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=comment", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    switch (parserJsonCode(jsonStr)) {
                        case 0:// ReturnCode值为0：失败
                            ToastUtil.showShort(getActivity(), "评论失败");
                            break;
                        case 1:// ReturnCode值为1：成功
                            // The server's new comment id is kept so the comment can be deleted
                            // later without reloading.
                            long commentId = parserJsonID(jsonStr, "commentId");

                            FriendCircleComment comment = new FriendCircleComment();
                            comment.setCommentId(commentId);
                            comment.setContent(content);
                            comment.setUidSend(Long.parseLong(UserManager.getUserID(mSetting)));
                            comment.setNicknameSend(UserManager.getUserNickname(mSetting));
                            comment.setUidTarget(targetUserId);
                            // The reply name comes from the hint: "回复Tom" loses its first two
                            // characters to give "Tom"; a plain comment (target 0) gets an empty
                            // name, so getSmiledText shows it without the reply part.
                            String hint = editInput.getHint().toString();
                            String tarName = targetUserId == 0 ? "" : hint.substring(2,hint.length());
                            comment.setNicknameTarget(tarName);
                            FriendCircle friendCircle = null;
                            // The last post with a matching id wins; the post must still be in
                            // dataList, otherwise friendCircle is still null on the next line.
                            for (FriendCircle fc : dataList) {
                                if (fc.getId() == dynamicID) {
                                    friendCircle = fc;
                                }
                            }
                            List<FriendCircleComment> listComment = friendCircle.getListComment();
                            if (listComment == null) {
                                listComment = new ArrayList<>();
                            }
                            // The comment is added to the local list and shown at once, without
                            // reloading the feed.
                            listComment.add(comment);
                            friendCircle.setListComment(listComment);
                            adapter.notifyDataSetChanged();
                            editInput.setText("");
                            // Clears the field and resets the hint for the next plain comment.
                            editInput.setHint("评论");
                            ToastUtil.showShort(getActivity(), "评论成功");
                            break;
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

    /**
     * 删除评论 commentId deleteComment
     *
     * @param commentId
     */
    private void deleteComment(final long commentId,final long dynamicID) {
        // A progress dialog covers the request; finally and onError close it.
        CustomDialog.showProgressDialog(getContext(), "正在删除");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("commentId", "" + commentId);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=deleteComment", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    switch (parserJsonCode(jsonStr)) {
                        case 1:
                            int positionComment = -1;
                            int positionCircle=-1;
                            // The labeled loop lets the inner search stop both loops at the first
                            // comment with the id inside the matching post.
                            outer:
                            for (int i = 0,len= dataList.size(); i < len; i++) {
                                FriendCircle friendCircle = dataList.get(i);
                                long id = friendCircle.getId();
                                if(id==dynamicID) {
                                    List<FriendCircleComment> listComment = friendCircle.getListComment();
                                    if (listComment != null) {
                                        for (int j = 0, length = listComment.size(); j < length; j++) {
                                            FriendCircleComment friendCircleComment = listComment.get(j);
                                            if (friendCircleComment.getCommentId() == commentId) {
                                                positionCircle = i;
                                                positionComment = j;
                                                break outer;
                                            }
                                        }
                                    }
                                }
                            }
                            // If the post or the comment is no longer in the list, nothing changes
                            // locally.
                            if (positionComment != -1) {
                                dataList.get(positionCircle).getListComment().remove(positionComment);
                                adapter.notifyDataSetChanged();
                            }
                            break;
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

    /**
     * 点赞与取消点赞
     *
     * @param url
     * @param dynamicID
     */
    private void nice2Server(String url, final long dynamicID, final boolean isNice) {
        // Likes or unlikes a post on the server and mirrors the change in the post's local praise
        // list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("dynamicId", "" + dynamicID);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    switch (parserJsonCode(jsonStr)) {
                        case 1:
                            // Liking appends a praise entry for the current user to the first post
                            // with the id; cancelling removes that user's first entry.
                            if (isNice) {//如果点赞，生成一条点赞数据。
                                FriendCirclePraise praise = new FriendCirclePraise();
                                praise.setNickname(UserManager.getUserNickname(mSetting));
                                praise.setUid(Long.parseLong(UserManager.getUserID(mSetting)));
                                List<FriendCirclePraise> listPraise;
                                for(FriendCircle friendCircle :dataList){
                                    long id = friendCircle.getId();
                                    if(id==dynamicID){
                                        listPraise=friendCircle.getListPraise();
                                        // A post with no likes yet has a null list, so one is
                                        // created.
                                        if (listPraise == null) {
                                            listPraise = new ArrayList<>();
                                        }
                                        listPraise.add(praise);
                                        friendCircle.setListPraise(listPraise);
                                        break;
                                    }
                                }

                            } else {//如果取消点赞，在点赞列表中查找自己的ID，找到之后删除点赞对象。
                                int position = -1;
                                for (int i = 0,len= dataList.size(); i < len; i++) {
                                    FriendCircle friendCircle = dataList.get(i);
                                    long id = friendCircle.getId();
                                    if(id==dynamicID){
                                        // The cancel path is reached only when the tap found the
                                        // user in this list, so it was non-null at tap time.
                                        List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
                                        int size = listPraise.size();
                                        long userID = Long.parseLong(UserManager.getUserID(mSetting));
                                        for (int j = 0; j < size; j++) {
                                            FriendCirclePraise fcp = listPraise.get(j);
                                            if (userID == fcp.getUid()) {
                                                position = j;
                                                break;
                                            }
                                        }
                                        if (position != -1) {
                                            listPraise.remove(position);
                                        }
                                        break;
                                    }
                                }
                            }
                            // Redraws only on code 1; other codes and parse errors change nothing.
                            adapter.notifyDataSetChanged();
                            break;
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
     * Current user id as a string, set in initView; getView compares it with each post's uid and
     * delete sends it.
     */
    private String uid;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return_top:
                // Notifies first, then setSelection(0) jumps to the header row.
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                break;
            case R.id.ll_learn_decoration:
                startActivity(new Intent(getActivity(), ArticleGalleryActivity.class));
                break;
            case R.id.ll_find_pic:
                startActivity(new Intent(getActivity(), ArticleGalleryActivity.class));
                break;
            case R.id.ll_overall_view:
                startActivity(new Intent(getActivity(), VrListActivity.class));
                break;
            case R.id.ll_dynamic:
                startActivity(new Intent(getActivity(), FriendCircleActivity.class));
                break;
            case R.id.ll_shopping_mall:
                startActivity(new Intent(getActivity(), ShoppingMallActivity.class));
                break;
            case R.id.iv_free_offer:
                Intent offerIntent = new Intent(getActivity(), WebViewActivity.class);
                // The free-offer tile opens a fixed page, so it works before the home data
                // arrives.
                offerIntent.putExtra("html_urls", "http://quote.example/?share=YOUR_SHARE_ID");

                offerIntent.putExtra("webview_title", "免费报价");
                startActivity(offerIntent);
                break;
            case R.id.iv_free_measure:
                // This tile and the design tile need URLs from the home response; taps before it
                // arrives do nothing.
                if (homeRes == null || homeRes.getUrls() == null) {
                    break;
                }
                Intent measureIntent = new Intent(getActivity(), WebViewActivity.class);
                measureIntent.putExtra("html_urls", homeRes.getUrls().getLiangfang());
                measureIntent.putExtra("webview_title","免费验房量房");
                startActivity(measureIntent);
                break;
            case R.id.iv_free_design:
                if (homeRes == null || homeRes.getUrls() == null) {
                    break;
                }
                Intent designIntent = new Intent(getActivity(), WebViewActivity.class);
                designIntent.putExtra("html_urls", homeRes.getUrls().getSheji());
                designIntent.putExtra("webview_title", "免费预约");
                startActivity(designIntent);
                break;
            case R.id.tv_more_decoration:
                startActivity(new Intent(getActivity(), ArticleGalleryActivity.class));
                break;
            case R.id.tv_more_detail_vr:
                Intent vrIntent = new Intent(getActivity(), VrListActivity.class);
                startActivity(vrIntent);
                break;
            case R.id.dimensional_pic:
                // Opens the same first VR entry that initVr shows.
                if (homeRes == null || homeRes.getVr() == null || homeRes.getVr().size() < 1) {
                    break;
                }
                Intent demensionalIntent = new Intent(getActivity(), VrDetailActivity.class);
                demensionalIntent.putExtra("vr_url", homeRes.getVr().get(0).getUrl());
                startActivity(demensionalIntent);
                break;
            case R.id.tv_more_decoration_strategy:
                startActivity(new Intent(getActivity(), ArticleGalleryActivity.class));
                break;
            case R.id.ll_des_one_root:
                // Each article slot checks that its article exists, matching how
                // initDecorationStrategy fills up to three slots.
                if (homeRes == null || homeRes.getArticle() == null || homeRes.getArticle().size() < 1) {
                    break;
                }
                Intent decorateDetailIntent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                decorateDetailIntent.putExtra("Domain_article", (Serializable) homeRes.getArticle().get(0));
                decorateDetailIntent.putExtra("int_id", homeRes.getArticle().get(0).getId());
                decorateDetailIntent.putExtra("String_title", homeRes.getArticle().get(0).getTitle());
                startActivity(decorateDetailIntent);
                break;
            case R.id.ll_des_two_root:
                if (homeRes == null || homeRes.getArticle() == null || homeRes.getArticle().size() < 2) {
                    break;
                }
                Intent decorateTwoIntent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                decorateTwoIntent.putExtra("Domain_article", (Serializable) homeRes.getArticle().get(1));
                decorateTwoIntent.putExtra("int_id", homeRes.getArticle().get(1).getId());
                decorateTwoIntent.putExtra("String_title", homeRes.getArticle().get(1).getTitle());
                startActivity(decorateTwoIntent);
                break;
            case R.id.ll_des_three_root:
                if (homeRes == null || homeRes.getArticle() == null || homeRes.getArticle().size() < 3) {
                    break;
                }
                Intent decorateThreeIntent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                decorateThreeIntent.putExtra("Domain_article", (Serializable) homeRes.getArticle().get(2));
                decorateThreeIntent.putExtra("int_id", homeRes.getArticle().get(2).getId());
                decorateThreeIntent.putExtra("String_title", homeRes.getArticle().get(2).getTitle());
                startActivity(decorateThreeIntent);
                break;
            case R.id.tv_more_decoration_state:
                startActivity(new Intent(getActivity(), FriendCircleActivity.class));
                break;
            case R.id.button_upload_progress:
                Intent intent = new Intent(getActivity(), UpLoadActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initBroadCast so the registration does not outlive the fragment.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Updates the collected flag for posts changed elsewhere.
     */
    @Subscriber(tag = "friendCircleStoreUp")
    private void onStoreUp(Pair<Long, Boolean> pair) {
        // Sets the flag on every post with the id; there is no notify here, so the change shows on
        // the next redraw.
        Long id = pair.first;
        for (int i = 0; i < dataList.size(); i++) {
            final FriendCircle friendCircle = dataList.get(i);
            if (friendCircle.getId() == id.longValue()) {
                if (pair.second) {
                    friendCircle.setIsCollected("1");
                } else {
                    friendCircle.setIsCollected("0");
                }
            }
        }
    }

    /**
     * 收藏与取消收藏
     *
     * @param position
     */
    final void storeDynamic(int position) {
        // Collects the post at this dataList index; the flag is set locally only after code 1.
        CustomDialog.showProgressDialog(this.getContext(), "正在收藏中...");
        final FriendCircle friendCircle = dataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        params.put("dynamicId", "" + friendCircle.getId());
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=collectDynamic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    switch (parserJsonCode(jsonStr)) {
                        case 1:
                            parserJsonField(jsonStr, "collectId");
                            // Marks the post as collected locally on success.
                            friendCircle.setIsCollected("1");
                            ToastUtil.showShort(getContext(), "收藏成功");
                            break;
                        default:
                            ToastUtil.showShort(getContext(), "收藏失败");
                            break;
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

    final void unstoreDynamic(int position) {
        // Same request shape as storeDynamic but without a progress dialog; onError stops the
        // swipe spinners instead.
        final FriendCircle friendCircle = dataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        params.put("dynamicId", "" + friendCircle.getId());
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=cancelCollectDynamic", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    switch (parserJsonCode(jsonStr)) {
                        case 1:
                            friendCircle.setIsCollected("0");
                            ToastUtil.showShort(getContext(), "取消收藏成功");
                            break;
                        default:
                            ToastUtil.showShort(getContext(), "取消收藏失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }

        });
    }

    /**
     * 获取用户信息后，把即将发送的圈子数据立即展示到列表
     *
     * @param sendContent
     */
    private void getDataFromServer(final List<String> realSendFileList, final String sendContent) {
        // Signed with a timestamp and an MD5Tools signature, like isBindPhone.
        String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
        String sign = MD5Tools.getSign(subTimeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("timestamp", subTimeStamp);
        params.put("apisign", sign);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getUserInfo", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                LogUtil.v(TAG, "签名返回的数据----" + jsonStr);
                int code = getReturnCode(jsonStr);
                switch (code) {
                    case 1:// 成功
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            StringBuilder sb = new StringBuilder();
                            String userStr = jsonObj.getString("user");
                            // The returned profile supplies the avatar and nickname for the
                            // placeholder.
                            appUser = JSON.parseObject(userStr, AppUser.class);
                            FriendCircle friendCircle = new FriendCircle();
                            for (int i = 0; i < realSendFileList.size(); i++) {
                                sb.append("file://" + realSendFileList.get(i)).append(";");
                            }
                            String realSendFile = sb.toString();
                            friendCircle.setImgSmall(realSendFile);
                            // The same string serves as small and big images, so the gallery opens
                            // the local files.
                            friendCircle.setImgBig(realSendFile);
                            friendCircle.setContent(sendContent);
                            // effectTime 1 makes getView show "1秒前" for the placeholder.
                            friendCircle.setEffectTime(1);
                            friendCircle.setAvatar(appUser.getAvatar());
                            friendCircle.setNickname(appUser.getNickname());
                            // Tag "1" marks a local placeholder; onSendFriendCircleSuccess checks
                            // it on the top row.
                            friendCircle.setTag("1");

                            // Skips the list change once the fragment is detached.
                            if (getActivity() != null && friendCircle != null) {
                                LogUtil.v(TAG, "----立即展示-------");
                                dataList.add(0, friendCircle);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        LogUtil.e(TAG, "----请求接口，返回异常----");
                        break;
                }
                // Closes any progress dialog on both outcomes.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this fragment receive their
        // result.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据ID获取个人信息。
     * 获取好友个人信息。</br>
     * uid 本人用户ID</br>
     * friendId 好友用户ID</br>
     *
     * @param uid
     */
    private void getUserInfoFromServer(long uid) {
        Map<String, String> params = new HashMap<>();
        // Both the current user's id and the friend's id are sent.
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("friendId", String.valueOf(uid));
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getFriendInfo", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                int code = getReturnCode(jsonStr);
                switch (code) {
                    case 1:// 成功
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String userStr = jsonObj.getString("user");
                            appUser = JSON.parseObject(userStr, AppUser.class);
                            LogUtil.v(TAG,"type------"+appUser.getType());
                            // The returned user type decides the profile activity, the same
                            // mapping used for avatars.
                            Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(appUser.getType());
                            Intent intent = new Intent(getActivity(), jumpUserInfoClass);
                            intent.putExtra("String_title", appUser.getNickname());
                            intent.putExtra("String_id", ""+appUser.getUid());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        LogUtil.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Builds "sender: content" or "sender回复target: content", runs addSmiles on it and adds click
     * spans: names open profiles, and the rest acts on the comment.
     */
    public Spannable getSmiledText(final Context context, final FriendCircleComment comment, Object tag, final long dynamicID) {
        String nicknameTarget = comment.getNicknameTarget();
        Spannable spannable;
        if (TextUtils.isEmpty(nicknameTarget)) {
            String str = String.format("%s: %s", comment.getNicknameSend(), comment.getContent());
            spannable = spannableFactory.newSpannable(str);
            addSmiles(context, spannable);
            // The sender name span covers the range from 0 to the sender name's length.
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserInfoFromServer(comment.getUidSend());
                }
            }), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The message span starts right after the sender name and covers ": content"; tapping
            // it opens a delete dialog for the current user's own comments and a reply box for
            // everyone else's.
            spannable.setSpan(new MsgClickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendCircleComment c = (FriendCircleComment) v.getTag();
                    long uidSend = c.getUidSend();
                    // The current user's id must be numeric for Long.parseLong.
                    if (Long.parseLong(UserManager.getUserID(mSetting)) == uidSend) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(new String[]{"删除"},
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteComment(comment.getCommentId(), dynamicID);
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    } else {
                        // The hint "回复" plus the sender name is what sendComment2Server later cuts
                        // to get the reply name.
                        editInput.setHint(String.format("回复%s", c.getNicknameSend()));
                        LogUtil.v(TAG, "textview中存的评论对象id : " + c.getUidSend());
                        // Replies target the comment's sender id within the same post.
                        adapter.showInputView(c.getUidSend(), dynamicID, c.getNicknameTarget());
                    }
                }
            }), comment.getNicknameSend().length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String str = String.format("%s回复%s: %s", comment.getNicknameSend(), comment.getNicknameTarget(), comment.getContent());
            spannable = spannableFactory.newSpannable(str);
            addSmiles(context, spannable);

            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserInfoFromServer(comment.getUidSend());
                }
            }), 0, comment.getNicknameSend().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Skips the sender name and the two characters of "回复": for "A回复B: hi", i = 1 + 2 = 3
            // and k = 3 + 1 = 4, so the target span covers "B".
            int i = comment.getNicknameSend().length() + 2;
            int k = i + comment.getNicknameTarget().length();
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), i, k, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserInfoFromServer(comment.getUidTarget());
                }
            }), i, k, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The message span runs from k to the end, covering ": content".
            spannable.setSpan(new MsgClickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendCircleComment c = (FriendCircleComment) v.getTag();
                    long uidSend = c.getUidSend();
                    if (Long.parseLong(UserManager.getUserID(mSetting)) == uidSend) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(new String[]{"删除"},
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteComment(comment.getCommentId(), dynamicID);
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                    } else {
                        editInput.setHint(String.format("回复%s", c.getNicknameSend()));
                        LogUtil.v(TAG, "textview中存的评论对象id : " + c.getUidSend());
                        adapter.showInputView(c.getUidSend(), dynamicID, c.getNicknameTarget());
                    }
                }
            }), k, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * 更改textview中文字颜色、下划线属性的
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            // Forwards the click to the listener given at construction, with the TextView as its
            // view.
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the paint's link color and underline; the next two lines replace both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
            // Names are drawn blue without an underline.
            ds.setColor(getResources().getColor(R.color.app_txt_blue_dark));
        }

    }

    //专门用于处理消息中的颜色
    class MsgClickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public MsgClickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
            // The message part keeps the default text color, so only names look like links.
            ds.setColor(getResources().getColor(R.color.app_txt_default));
        }

    }

    /**
     * One shared factory builds every comment Spannable.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    /**
     * Puts an ImageSpan over each emoticon match in the text and reports whether any was added.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Walks SmileUtils' emoticon map; each pattern match becomes an ImageSpan of its drawable.
        for (Map.Entry<Pattern, Integer> entry : SmileUtils.emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Image spans lying fully inside the match are removed; meeting one that reaches
                // outside stops the check and leaves this match without an image, so images never
                // overlap.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // True if at least one emoticon span was added.
        return hasChanges;
    }

    /**
     * Sets up the cover-flow pager of home samples.
     */
    private void initPageContainer(HomeRes homeRes) {
        // The PagerContainer's own ViewPager is what the adapter and the cover flow act on.
        ViewPager pager=container.getViewPager();
        MyPagerAdapter adapter = new MyPagerAdapter(homeRes);
        pager.setAdapter(adapter);
        // Neighbouring pages draw outside the pager's bounds, so the sides of the cover flow stay
        // visible.
        pager.setClipChildren(false);
        // Keeps up to 15 pages on each side of the current one alive instead of rebuilding them.
        pager.setOffscreenPageLimit(15);
        pager.setCurrentItem(1);
        container.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Container clicks only show the position; opening a sample is handled by each
                // page's own image listener.
                Toast.makeText(getActivity(), "position:" + position, Toast.LENGTH_SHORT).show();
            }
        });
        // A constant true, so the cover-flow branch is the one that runs.
        final boolean IS_TRANSFORM=true;
        if (IS_TRANSFORM) {
            new CoverFlow.Builder()
                    .with(pager)
                    .scale(0.3f)
                    .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                    .spaceSize(0f)
                    .build();
        } else {
            pager.setPageMargin(30);
        }
    }

    /**
     * Builds one page per home sample from item_cover.
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * The response whose sample list backs every page; getCount and instantiateItem both read
         * it.
         */
        private final HomeRes homeReponse;

        public MyPagerAdapter(HomeRes homeRes) {
            this.homeReponse=homeRes;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cover, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image_cover);
            TextView mTvMoreCover = (TextView) view.findViewById(R.id.tv_more_cover);
            RelativeLayout mRlImageCover = (RelativeLayout) view.findViewById(R.id.rl_image_cover);
            // Page 5 is the "more" tile: darkened, with the more label shown, and tapping it opens
            // ArticleGalleryActivity; with 8 samples, pages 0–4 and 6–7 open galleries.
            if (position == 5) {
                mRlImageCover.setBackgroundColor(Color.BLACK);
                mTvMoreCover.setVisibility(View.VISIBLE);
                imageView.setAlpha(0.5f);
            } else {
                mTvMoreCover.setVisibility(View.GONE);
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_cover);
            // Title and cover come from the sample at the same position.
            textView.setText(homeReponse.getSample().get(position).getTitle());

            typefaceManager.setTextViewTypeface(textView);
            Uri uri = Uri.parse(homeReponse.getSample().get(position).getCover_img());
            imageView.setImageURI(uri);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("NewArticleGallery---", "当前点击的position----" + position);
                    if (position == 5) {
                        startActivity(new Intent(getActivity(), ArticleGalleryActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                        // The sample's group id tells the gallery which set to show.
                        intent.putExtra("int_id", homeReponse.getSample().get(position).getGroup_id());
                        intent.putExtra("int_viewPagerGalleryType", 3);
                        intent.putExtra("int_dateType", 3);
                        intent.putExtra("int_shareType", 1);
                        startActivity(intent);
                    }

                }
            });

            // The page adds itself to the container and is returned as its own key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per sample; a response without a sample list throws here.
            return homeReponse.getSample().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }
    }

    private void getDataFromLocal() {
        // Placeholder text and drawables, filled before any network data.
        dataLists = new ArrayList<>();
        dataLists.add("二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,");
        dataLists.add("二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,");
        dataLists.add("二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,二手房装修,旧房子装修要根据房屋的实际情况来做一些判断,");

        picList = new ArrayList<>();
        picList.add(R.drawable.pic_test);
        picList.add(R.drawable.pic_test);
        picList.add(R.drawable.pic_test);
    }

    /**
     * Binds bannerList to the banner, with two indicator dots, automatic paging every 3000 ms and
     * the indicator centred.
     */
    private void initBanner(List<String> bannerList) {

        // Each banner page gets a LocalImageHolderView built by the creator and bound to one URL
        // from bannerList.
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerList)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .startTurning(3000)
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        //设置viewpager滑动监听
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One ImageView per banner page, built in createView and given a URL in UpdateUI.
     */
    class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //用代码创建翻页显示的图片控件
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {

            // Uses the banner options built in bodyMethod.
            ImageLoader.getInstance().displayImage(data, imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v(TAG, "current-----position-----" + position);
                    // position indexes homeRes.getBanner(), which lines up with bannerList because
                    // fillData copied the slides in order; slides without a link open nothing.
                    if (!TextUtils.isEmpty(homeRes.getBanner().get(position).getSlide_url())) {
                        Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                        intent.putExtra("slide_name", homeRes.getBanner().get(position).getSlide_name());
                        intent.putExtra("slide_url", homeRes.getBanner().get(position).getSlide_url());
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
