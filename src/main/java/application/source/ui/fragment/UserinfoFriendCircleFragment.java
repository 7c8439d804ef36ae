/*
 * Shows one user's posts in a paged RecyclerView list with pull-to-refresh and load-more.
 * bodyMethod starts the spinner and requests page 0. After that, the list config's refresh and
 * load-more callbacks call getDataFromServer again. Each reply is parsed into FriendCircle items
 * in the shared dataList: on refresh it prepends only ids not already present, and on load-more it
 * appends. The page counter is rolled back when a load-more fails, and every callback path posts
 * "onChildFragmentLoadingFinish" and stops the spinner. The inner adapter binds dataList by
 * position and builds an optional link row and a thumbnail grid whose taps open a gallery
 * activity.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.FriendCircle;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.ui.activity.VRWebActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

@SuppressLint("ResourceAsColor")
public class UserinfoFriendCircleFragment extends BaseFragment {
    private static final String TAG = "UserFriendCircle";

    private AppUser appUser;
    private MyAdapter adapter;
    /**
     * Handed to the config through addDataList and read by the adapter by position, so every
     * change to it here must be followed by adapter.notifyDataSetChanged to keep rows in step.
     */
    private List<FriendCircle> dataList = new ArrayList<>();
    private RecyclerView listView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Zero-based page index sent as "Page". It is reset to 0 on refresh and incremented before a
     * load-more request, then decremented again when that request fails, so a retry asks for the
     * same page.
     */
    private int page = 0;
    private boolean isRequest= false;
    /**
     * Sent as "uid" with every request; only the one-argument constructor sets it, so with the
     * no-argument constructor it stays null.
     */
    private String userID;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * exist alongside the one taking a user id.
     */
    public UserinfoFriendCircleFragment() {
    }

    @SuppressLint("ValidFragment")
    public UserinfoFriendCircleFragment(String userID) {
        this.userID = userID;
    }
    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }
    @Override
    protected int setLayoutResource() {
        return R.layout.fm_user_friend_circle;
    }

    /**
     * Wires the list config to the swipe layout, the RecyclerView and dataList, with a "more"
     * footer. Pull-to-refresh maps to getDataFromServer(true) and reaching the footer maps to
     * getDataFromServer(false); item clicks and long clicks do nothing.
     */
    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        listView = (RecyclerView) mRootView.findViewById(R.id.lv_fufc);

        RecyclerViewConfig config = new RecyclerViewConfig(getContext());
        config.addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(listView)
                .addDataList(dataList)
                .isShowDivider(false)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {
                    }

                    @Override
                    public void onRefresh() {
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        getDataFromServer(false);
                    }
                });

        // getDataFromServer dereferences adapter, so it relies on this assignment having already
        // run.
        adapter = new MyAdapter(getContext());
        adapter.setConfig(config);

        adapter.showList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

        // 显示刷新状态
        SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);
        // 从网络获取数据
        getDataFromServer(true);
    }

    /**
     * 从网络获取数据
     *
     * @param isRefresh 是否刷新数据  true: 刷新；  false: 加载更多
     */
    public void getDataFromServer(final boolean isRefresh) {
        // On refresh the old rows are cleared and the list notified at once, so they disappear
        // before the reply arrives.
        if (isRefresh) {
            page = 0;
            dataList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Incremented before the request, e.g. after pages 0 and 1 have loaded this request
            // asks for page 2.
            page++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userID);
        params.put("Page", "" + page);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getUserDynamicList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    // Only code 1 is handled as success; any other code goes to the default
                    // branch.
                    int jsonCode = parserJsonCode(jsonStr);
                    switch (jsonCode) {
                        case 1: {
                            List<FriendCircle> parserList = parserList(jsonStr, FriendCircle.class);
                            Log.e(TAG, String.valueOf(parserList));
                            // An empty or missing list on load-more only shows the "no more
                            // content" toast, and page keeps its incremented value; on refresh the
                            // list simply stays empty.
                            if (parserList == null || parserList.size() <= 0)
                            {
                                if (!isRefresh)
                                    ToastUtil.showShort(getActivity(), "已无更多内容");
                            } else {
                                if (isRefresh) {
                                    // Compares against whatever dataList holds when the reply
                                    // arrives and inserts the survivors at index 0 in reply order.
                                    // For example, if the list holds ids 5 and 4 and the reply
                                    // holds 6, 5 and 4, only 6 is added, giving 6, 5, 4.
                                    List<FriendCircle> newData = getNewData(parserList);        //遍历两个集合，去除重复数据
                                    dataList.addAll(0, newData);
                                } else {
                                    dataList.addAll(parserList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        // A non-success code on load-more steps page back, e.g. a failed page 2
                        // returns it to 1, so the next load-more increments it to 2 again.
                        default: {
                            Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                            if (!isRefresh)
                                page--;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    EventBus.getDefault().post(true, "onChildFragmentLoadingFinish");
                    mSwipeLayout.setRefreshing(false);
                }
            }

            // Network failure mirrors the non-success branch: roll back page on load-more, notify
            // the parent and stop the spinner.
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (!isRefresh)
                    page--;
                EventBus.getDefault().post(true, "onChildFragmentLoadingFinish");
                mSwipeLayout.setRefreshing(false);
            }

            // Nested scan that keeps, in reply order, each parsed item whose id (compared with ==)
            // matches no item currently in dataList.
            private List<FriendCircle> getNewData(List<FriendCircle> parserList) {
                List<FriendCircle> newList = new ArrayList<>();
                for (int i = 0; i < parserList.size();i++){
                    boolean isNew=true;
                    FriendCircle newItem = parserList.get(i);
                    for (int j = 0; j < dataList.size();j++){
                        FriendCircle oldItem = dataList.get(j);
                        if (newItem.getId()==oldItem.getId()){
                            isNew=false;
                            break;
                        }
                    }
                    if(isNew){
                        newList.add(newItem);
                    }
                }
                return newList;
            }
        });
    }

    /**
     * Binds rows straight from the fragment's dataList. The screen width captured here sizes every
     * thumbnail.
     */
    class MyAdapter extends RecyclerViewConfigAdapter {

        int widthPixels;
        LayoutInflater mInflater ;

        public MyAdapter(Context context) {
            super(context);
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity().getApplicationContext());
            widthPixels = dm.widthPixels;
            mInflater = LayoutInflater.from(getContext());
        }

        /**
         * Caches the row's views once and applies the shared typefaceManager's typeface to its
         * four text views.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgPortrait;
            private TextView txtUsername;
            private TextView txtContent;
            private TextView txtTime;
            private TextView txtVRLink;
            private LinearLayout picContainer;

            public ViewHolder(View itemView) {
                super(itemView);
                imgPortrait = (ImageView) itemView.findViewById(R.id.img_ifc_portrait);
                txtUsername = (TextView) itemView.findViewById(R.id.txt_ifc_username);
                txtContent= (TextView) itemView.findViewById(R.id.txt_ifc_content);
                txtTime= (TextView) itemView.findViewById(R.id.txt_ifc_time);
                txtVRLink= (TextView) itemView.findViewById(R.id.txt_vrLink);
                picContainer = (LinearLayout) itemView.findViewById(R.id.ll_ifc_gridView);

                typefaceManager.setTextViewTypeface(txtContent);
                typefaceManager.setTextViewTypeface(txtTime);
                typefaceManager.setTextViewTypeface(txtUsername);
                typefaceManager.setTextViewTypeface(txtVRLink);

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_friend_circle_in_userinfo, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The position indexes dataList directly, so dataList must hold exactly the item rows the
         * adapter reports.
         */
        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(final RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final FriendCircle friendCircle = dataList.get(position);
            holder.txtUsername.setText(friendCircle.getNickname());
            imageLoader.displayImage(friendCircle.getAvatar(), holder.imgPortrait, optionsPortrait);

            // The link row is shown only when link_url is non-empty and not "0". The URL is kept
            // as the hint, and a tap opens VRWebActivity with it under "string_url". The else
            // branch hides the row because recycled holders may still show one from an earlier
            // item.
            if (!TextUtils.isEmpty(friendCircle.getLink_url()) && !"0".equals(friendCircle.getLink_url())){
                holder.txtVRLink.setVisibility(View.VISIBLE);
                holder.txtVRLink.setHint(friendCircle.getLink_url());
                holder.txtVRLink.setOnClickListener(v->{
                    Intent intent = new Intent(getContext(), VRWebActivity.class);
                    intent.putExtra("string_url", friendCircle.getLink_url());
                    startActivity(intent);
                });
            } else {
                holder.txtVRLink.setVisibility(View.GONE);
            }

            holder.txtContent.setText(friendCircle.getContent());


            // effectTime is in seconds and is multiplied by 1000 for milliseconds, e.g. 1500000000
            // becomes 1500000000000. On a ParseException the time view keeps its previous text.
            long effectTime = friendCircle.getEffectTime();
            long timeMillis = effectTime * 1000;
            try {
                String time = TimeUtil.friendlyTime(timeMillis);
                holder.txtTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both image fields are semicolon-separated URL lists. Thumbnails come from the small
            // list and the gallery gets the big list; String.split drops trailing empty entries,
            // so "a;b;" yields two pictures. An empty small list clears the container so a
            // recycled row shows no old pictures.
            String imgSmall = friendCircle.getImgSmall();
            String imgBig = friendCircle.getImgBig();
            if (imgSmall.equals("")){
                holder.picContainer.removeAllViews();
            }else {
                String[] pics = imgSmall.split(";");
                String[] bigPics = imgBig.split(";");
                createPicInLinearLayout(holder.picContainer, pics, bigPics, friendCircle);
            }
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            return VIEW_ITEM;
        }

        /**
         * Rebuilds the container from scratch on every bind. Grid cells are a fifth of the screen
         * width, e.g. 216 px on a 1080 px screen.
         */
        private void createPicInLinearLayout(LinearLayout picContainer, final String[] pics, final String[] bigPics, final FriendCircle friendCircle) {
            picContainer.removeAllViews();                                                                                                      // 移除所有以前显示的View
            final int baseImgViewWidth = widthPixels / 5;
            // A single picture's final size depends only on which side is longer: wider than tall
            // gives width/2 by width/3 (540 by 360 on 1080 px), otherwise width/3 by width/2, and
            // equal sides take the second branch.
            if (pics.length == 1){
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                // The tag is the picture's index in the gallery, here always 0.
                imageView.setTag(0);
                linearLayout.addView(imageView);

                picContainer.addView(linearLayout);
                float bitmapWidth = friendCircle.getImage_w();
                float bitmapHeight = friendCircle.getImage_h();
                float w = baseImgViewWidth * 2;
                float h = w * bitmapHeight / bitmapWidth;
                if (bitmapWidth > bitmapHeight){
                    w = widthPixels / 2;
                    h = widthPixels / 3;
                }else {
                    w = widthPixels / 3;
                    h = widthPixels / 2;
                }
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)w, (int)h);
                imageView.setLayoutParams(imgParams);

                imageLoader.displayImage(pics[0], imageView);
                // Joins the big URLs with commas, including a trailing comma, and opens
                // ViewPagerGalleryActivity with the post, that list, the tapped index and fixed
                // type, date and share values.
                imageView.setOnClickListener(v->{
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < bigPics.length; i++) {
                        sb.append(bigPics[i]).append(",");
                    }

                    Integer tag = (Integer) imageView.getTag();
                    Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                    intent.putExtra("Domain_FriendCircle", friendCircle);
                    intent.putExtra("String_images",sb.toString());
                    intent.putExtra("int_index", tag);
                    intent.putExtra("int_viewPagerGalleryType", 3);
                    intent.putExtra("int_dateType", 2);
                    intent.putExtra("int_shareType", 2);
                    startActivity(intent);
                });
            } else {
                int picNumber = pics.length;
                // Rows are the picture count divided by 3, rounded up, e.g. 7 pictures give 2 + 1
                // = 3 rows.
                int row = picNumber / 3 + (picNumber % 3 > 0 ? 1 : 0);
                for (int i = 0; i < row; i++) {
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    int column;
                    // A row holds the remaining pictures capped at 3, so 7 pictures fill rows of
                    // 3, 3 and 1.
                    if (pics.length - (i * 3) > 3){
                        column = 3;
                    }else{
                        column = pics.length - (i * 3);
                    }
                    for (int j = 0; j < column; j++) {
                        ImageView imageView = new ImageView(getActivity());
                        // Square cells with 3 px side margins and a 6 px top margin.
                        final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(baseImgViewWidth, baseImgViewWidth);
                        imgParams.setMargins(3, 6, 3, 0);
                        imageView.setLayoutParams(imgParams);
                        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The tag is the picture's overall index, row times 3 plus column, e.g.
                        // row 1, column 2 gives 5, which the gallery opens at.
                        imageView.setTag(i * 3 + j);

                        // Same gallery launch as for a single picture, using this cell's index.
                        imageView.setOnClickListener(v->{
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < bigPics.length; k++) {
                                sb.append(bigPics[k]).append(",");
                            }

                            Integer tag = (Integer) imageView.getTag();
                            Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
                            intent.putExtra("Domain_FriendCircle", friendCircle);
                            intent.putExtra("String_images",sb.toString());
                            intent.putExtra("int_index", tag);
                            intent.putExtra("int_viewPagerGalleryType", 3);
                            intent.putExtra("int_dateType", 2);
                            intent.putExtra("int_shareType", 2);

                            startActivity(intent);
                        });
                        // Grid thumbnails load with optionsLandscape, while the single picture
                        // uses the loader's default options.
                        imageLoader.displayImage(pics[i * 3 + j], imageView, optionsLandscape);


                        linearLayout.addView(imageView);
                    }
                    picContainer.addView(linearLayout);
                }
            }
        }
    }
}
