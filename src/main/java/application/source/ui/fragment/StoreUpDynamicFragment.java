/*
 * Loads the signed-in user's collected feed posts from the server and shows them in a
 * pull-to-refresh list, with each row's pictures laid out in code. The list field dataList is the
 * one shared state: getDataFromServer fills it, MyAdapter draws rows from it, and the long-press
 * popup reads it by position to share a post or to call unstoreDynamic, which removes the post
 * again. The network callbacks use adapter and mSwipeLayout, so they rely on initView having set
 * both up. The first load starts when the fragment first becomes visible with an empty list; later
 * loads come from the swipe gestures.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.FriendCircle;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的收藏-动态列表
 */
@SuppressLint("ResourceAsColor")
public class StoreUpDynamicFragment extends BaseFragment {
    final String TAG = "StoreUpDynamicFragment";
    /**
     * Zero-based index of the ninth thumbnail, the last grid cell drawn; it is also used to work
     * out the "+N" overlay count.
     */
    private static final int MAX_DISPLAY_PIC = 8;
    private MyAdapter adapter;
    /**
     * Backing list for the adapter, the long-click popup and every network callback; all of them
     * read it by list position.
     */
    private List<FriendCircle> dataList = new ArrayList<FriendCircle>();
    /**
     * Reset to 1 on pull-to-refresh and incremented on each load-more gesture.
     */
    private int page = 1;
    private int id;
    /**
     * Set once the first visibility-triggered load has started, so later visibility changes do not
     * start another load.
     */
    private boolean isRequest = false;
    @ViewInject(R.id.lv_fdnl_listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_store_dynamic;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page is shown, nothing is listed yet and no earlier visibility load
        // ran; the progress dialog opened here is closed by either network callback.
        if (getUserVisibleHint()) {
            if (dataList.size() == 0 && !isRequest) {
                CustomDialog.showProgressDialog(getActivity());
                getDataFromServer(true);
                // The flag stays true even if that request fails, so after a failure only
                // pull-to-refresh loads again.
                isRequest = true;
            }
        }
    }

    @Override
    protected void initView() {
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);// 设置页数不满一页时是否可以上拉加载
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Refresh resets page and swipe mode, then passes true so a successful response replaces
        // the list instead of extending it.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                getDataFromServer(true);
            }
        });
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes false, so a successful response is appended to the rows already
                // shown.
                page++;
                getDataFromServer(false);
            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A new popup is built on each long press; both of its button listeners capture
                // the pressed position.
                final PhotoPopupWindows popupWindows = new PhotoPopupWindows(getActivity(),
                        getContext());
                // "分享"、"取消收藏"
                popupWindows.init(new String[]{"分享", "取消收藏"}, new int[]{
                        R.color.app_txt_blue_dark, R.color.app_txt_blue_dark}, new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindows.dismiss();
                                FriendCircle item = dataList
                                        .get(position);
                                // Shares using only the first small-image URL, for example
                                // "a.jpg;b.jpg" gives "a.jpg".
                                ShareDialog shareDialog = new ShareDialog(getActivity(), item.getUid(), 1, item.getId(), "几米家", item.getContent(),item.getImgSmall().split(";")[0], 3);
                                // 设置分享对话框显示的位置
                                Window window = shareDialog.getWindow();
                                window.setGravity(Gravity.BOTTOM);// 将对话框显示在底部
                                shareDialog.show();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Hands the same position to unstoreDynamic, which reads the post
                                // from dataList itself.
                                unstoreDynamic(position);
                                popupWindows.dismiss();
                            }
                        },});
                popupWindows.show(listView);
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
    }

    /**
     * 请求网络获取收藏的动态列表信息
     */
    private void getDataFromServer(final boolean isRefresh) {
        // The query always asks for page "0" with up to 1000 entries, whatever the page field
        // holds.
        String url = "http://appserver.example/app.php?method=getCollectDynamicList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("Page", "0");
        params.put("PageNum", "1000");
        NetworkEngine engine = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet(url, params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int statusCode = parserJsonCode(jsonStr);
                    // Only status 1 touches the list; any other code just resets the indicators in
                    // the finally block.
                    switch (statusCode) {
                        case 1:
                            List<FriendCircle> parserList = parserList(jsonStr, FriendCircle.class);
                            Log.e(TAG, String.valueOf(parserList));
                            // When the parsed list is null or empty, a refresh keeps the old rows,
                            // while a load-more shows a toast and sets the mode back to
                            // pull-from-start.
                            if (parserList != null && parserList.size() > 0) {
                                // 请求到数据，刷新列表
                                if (isRefresh) {
                                    dataList.clear();
                                }
                                dataList.addAll(parserList);
                                adapter.notifyDataSetChanged();
                            } else {// 本页没有数据了，不允许加载
                                if (!isRefresh) {
                                    ToastUtil.showShort(getActivity(), "已无更多内容");
                                    mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CustomDialog.closeProgressDialog();
                    mSwipeLayout.setRefreshing(false);
                    mSwipeLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    /**
     * Draws one row per dataList entry; it stores the screen width once, at construction, for
     * sizing the picture cells.
     */
    private class MyAdapter extends BaseAdapter {

        int widthPixels;
        public MyAdapter() {
            DisplayMetrics dm = ADKDisplayUtil
                    .getDisplayMetrics(getActivity().getApplicationContext());
            widthPixels = dm.widthPixels;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row is inflated and its holder injected only once; fonts are set only here
            // because a recycled row keeps its font settings.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_friend_circle_store, null);// 布局转化
                holder = new ViewHolder();
                ViewUtils.inject(holder, view); // 注入view
                view.setTag(holder);
                typefaceManager.setTextViewTypeface(holder.txtContent);//设置字体
                typefaceManager.setTextViewTypeface(holder.txtTime);//设置字体
                typefaceManager.setTextViewTypeface(holder.txtUsername);//设置字体
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // A recycled row still holds the previous post's values, so each bound field is set
            // again here, including the avatar click listener.
            final FriendCircle friendCircle = dataList.get(position);
            holder.txtUsername.setText(friendCircle.getNickname());

            imageLoader.displayImage(friendCircle.getAvatar(), holder.imgPortrait, optionsPortrait);

            holder.imgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the activity that UserManager picks for the
                    // poster's user type, passing the uid and nickname as extras.
                    Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(friendCircle
                            .getUser_type());
                    Intent intent = new Intent(getActivity(), jumpUserInfoClass);
                    intent.putExtra("String_id", "" + friendCircle.getUid());
                    intent.putExtra("String_title", friendCircle.getNickname());
                    startActivity(intent);
                }
            });

            holder.txtContent.setText(friendCircle.getContent());
            long effectTime = friendCircle.getEffectTime();
            // The stored time is treated as seconds and multiplied by 1000 for milliseconds, e.g.
            // 1,600,000,000 becomes 1,600,000,000,000; if parsing fails, a recycled row keeps its
            // previous time text.
            long timeMillis = effectTime * 1000;
            try {
                String friendlyTime = TimeUtil.friendlyTime(timeMillis);
                holder.txtTime.setText(friendlyTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 显示图片
            String imgSmall = friendCircle.getImgSmall();
            String imgBig = friendCircle.getImgBig();
            // With no pictures the container is emptied, since a recycled holder may still show
            // the previous post's images.
            if (imgSmall.equals("")) {
                holder.picContainer.removeAllViews();//holder复用，防止添加出现问题
            } else {
                // Small and big URL lists are both split on ";" and paired by index, so thumbnail
                // n opens big image n in the gallery.
                createPicInLinearLayout(holder.picContainer, imgSmall.split(";"), imgBig.split(";"));
            }
            return view;
        }

        /**
         * 图片数量大于9时只显示前9张，第9张上显示剩余数量+N
         * @param picContainer
         * @param pics
         * @param bigPics
         */
        private void createPicInLinearLayout(LinearLayout picContainer, final String[] pics, final String[] bigPics) {
            // The container is reused across rows, so old picture views are removed before new
            // ones are built.
            picContainer.removeAllViews();
            // Grid cells are square at a fifth of the screen width, e.g. 1080 px wide gives 216 px
            // cells.
            int baseImgViewWidth = widthPixels / 5;
            if (pics.length == 1) {//只有一张大图的时候，特殊处理
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                //一个图片
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // The tag is the picture's index, sent to the gallery as the starting page; a
                // single picture is always index 0.
                imageView.setTag(0);
                linearLayout.addView(imageView);
                picContainer.addView(linearLayout);
                imageLoader.displayImage(pics[0], imageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // The final size depends only on orientation: landscape gets half by a
                        // third of the screen width (540 by 360 on 1080), while portrait and
                        // square get a third by half (360 by 540); the w and h worked out first
                        // are replaced.
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        float w = baseImgViewWidth * 2;
                        float h = height * w / width;
                        // 重新设定图片大小
                        if (width > height) {
                            w = widthPixels / 2;
                            h = widthPixels / 3;
                        } else {
                            w = widthPixels / 3;
                            h = widthPixels / 2;
                        }
                        // view is the view that was passed to displayImage, which is the ImageView
                        // created above.
                        ImageView imageView = (ImageView) view;
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) w, (int) h);
                        imageView.setLayoutParams(imgParams);
                        imageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Joins every big URL with a comma after each one, e.g. ["x","y"] becomes
                        // "x,y,".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < bigPics.length; i++) {
                            sb.append(bigPics[i]).append(",");
                        }
                        Integer tag = (Integer) imageView.getTag();
                        Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                        intent.putExtra("String_images", sb.toString());
                        Log.e("String_images",
                                "sb.toString()===" + sb.toString());
                        intent.putExtra("int_index", tag);
                        intent.putExtra("int_viewPagerGalleryType", 1);
                        intent.putExtra("int_dateType", 1);
                        intent.putExtra("int_shareType", 0);
                        startActivity(intent);
                    }
                });
            } else {//图片大于1张，且每行图片数为3的排布
                // With two or more pictures, rows of up to three cells are built, with at most
                // three rows.
                int row = 0;
                int picNumber = pics.length;
                if (picNumber <= 9) {// 不超过9张时按实际数量计算行数
                    // Rounds up: 7 pictures give 2 + 1 = 3 rows and 6 give exactly 2; anything
                    // above 9 is capped at 3 rows.
                    row = (picNumber / 3) + (picNumber % 3 > 0 ? 1 : 0);
                } else if (picNumber > 9) {
                    row = 3;
                }
                for (int i = 0; i < row; i++) {
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Cells in this row are the lesser of 3 and what remains, e.g. 7 pictures put
                    // 7 - 6 = 1 cell in row 2; with 12 pictures every row gets 3, so indices 0 to
                    // 8 are drawn.
                    int column = picNumber - i * 3 > 3 ? 3 : (picNumber - i * 3);
                    for (int j = 0; j < column; j++) {
                        final ImageView imageView = new ImageView(getActivity());
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                        imgParams.setMargins(3, 6, 3, 0);
                        imageView.setLayoutParams(imgParams);
                        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Flat index i*3+j picks the thumbnail from pics and is also the gallery
                        // start index passed on click.
                        imageView.setTag(i * 3 + j);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < bigPics.length; i++) {
                                    sb.append(bigPics[i]).append(",");
                                }
                                Integer tag = (Integer) imageView.getTag();
                                Intent intent = new Intent(getActivity(),
                                        ViewPagerGalleryActivity.class);
                                intent.putExtra("String_images", sb.toString());
                                intent.putExtra("int_index", tag);
                                intent.putExtra("int_viewPagerGalleryType", 1);
                                intent.putExtra("int_dateType", 1);
                                intent.putExtra("int_shareType", 0);
                                startActivity(intent);
                            }
                        });
                        imageLoader.displayImage(pics[i * 3 + j], imageView);
                        // Only the ninth cell (index 8), and only when there are more than nine
                        // pictures, gets the overlay: the image sits in a black RelativeLayout,
                        // dimmed to half opacity, under a centered "+N" label.
                        if (i * 3 + j == MAX_DISPLAY_PIC && pics.length > 9) {// 图片超过9张，在第9张上添加+N
                            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                            relativeLayout.setBackgroundColor(Color.BLACK);
                            // 参数1，参数2分别控制整个RelativeLayout的宽和高，注意此处引用的是父控件的layoutParams
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                            params.setMargins(3,6,3,0);
                            // 参数1、参数2分别控制TextView的宽和高，WRAP_CONTENT表示高(宽)都包裹文字内容
                            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // addRule()方法表示一些排列规则，CENTER_IN_PARENT表示居中
                            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            TextView textView = new TextView(getActivity());
                            // N is the hidden count, length minus 9, e.g. 12 pictures show "+3".
                            int disNum = pics.length - MAX_DISPLAY_PIC - 1;
                            textView.setText("+" + (disNum));
                            textView.setTextSize(24f);
                            textView.setTextColor(getResources().getColor(R.color.app_txt_white));
                            imageView.setAlpha(0.5f);
                            // The image goes into the wrapper instead of the row, and the wrapper
                            // enters the row with the same cell size and margins, so the grid
                            // keeps its alignment.
                            relativeLayout.addView(imageView);
                            relativeLayout.addView(textView, tvParams);
                            linearLayout.addView(relativeLayout, params);
                        } else {
                            linearLayout.addView(imageView);
                        }
                    }
                    // Each row is added to the container only after all of its cells are built.
                    picContainer.addView(linearLayout);
                }
            }
        }

        /**
         * Fields are filled by ViewUtils.inject from the inflated row layout and kept with the row
         * through its tag.
         */
        class ViewHolder {
            @ViewInject(R.id.img_ifc_portrait)
            ImageView imgPortrait;

            @ViewInject(R.id.txt_ifc_username)
            TextView txtUsername;

            @ViewInject(R.id.txt_ifc_content)
            TextView txtContent;

            @ViewInject(R.id.ll_ifc_gridView)
            LinearLayout picContainer;

            @ViewInject(R.id.txt_ifc_time)
            TextView txtTime;
        }
    }

    /**
     * 取消收藏动态
     *
     * @param position
     */
    private void unstoreDynamic(final int position) {
        // The post is read by position now and captured, so the callback removes that object
        // rather than whatever sits at the position later.
        final FriendCircle friendCircle = dataList.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("dynamicId", friendCircle.getId() + "");
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=cancelCollectDynamic", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1:
                            // 取消收藏成功，移除该条动态
                            dataList.remove(friendCircle);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(getContext(), "取消收藏成功");
                            break;
                        default:
                            // Any status other than 1, and a JSON error below, only shows the
                            // failure toast and leaves the list as it was.
                            ToastUtil.showShort(getContext(), "取消收藏失败");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(getContext(), "取消收藏失败");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(getContext(), "取消收藏失败");
                // The error path also resets both swipe indicators, which the success path does
                // not touch.
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setLoading(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment接收分享返回的data
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
