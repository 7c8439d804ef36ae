/*
 * Shows news entries grouped by day for the user given by userID, as a pull-to-refresh list that
 * loads older days on demand. initView wires one RecyclerViewConfig and MyAdapter to the shared
 * dataList, and bodyMethod starts the first load behind a progress dialog. Refresh and load-more
 * both go through getDataFromServer, which posts a date-keyed request, parses each day's embedded
 * news JSON, then puts new days at the front on refresh or appends them on load-more. MyAdapter
 * draws each day as one card: an optional picture header for the first entry, then inflated rows
 * for the rest. userID is kept across re-creation through the saved-state bundle.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.ZimeitiDay;
import application.source.bean.ZimeitiNews;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 个人信息中作品内容Fragment
 */
@SuppressLint("ResourceAsColor")
public class UserinfoArticleFragment extends BaseFragment {

    private static final String TAG = "WorksInUserinfoFragment";
    /**
     * Set by the one-argument constructor or restored in onCreate, and sent as the dingYueUid
     * request parameter.
     */
    private String userID;
    private AppUser appUser;
    @ViewInject(R.id.lv_faiu)
    private RecyclerView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Single list instance shared by the config, the adapter binding and paging; every day added
     * here already has its parsed news list set, because binding and load-more read element 0 of
     * it.
     */
    private List<ZimeitiDay> dataList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Stays true after the first load starts, so bodyMethod does not start the initial request
     * again even when that request returned no days.
     */
    private boolean isRequest = false;

    /**
     * Used when the framework re-creates the fragment; userID then comes from the saved bundle in
     * onCreate.
     */
    public UserinfoArticleFragment(){}

    @SuppressLint("ValidFragment")
    public UserinfoArticleFragment(String userID){
        this.userID = userID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the constructor did not supply an id, so a live value is never
        // overwritten by the bundle.
        if (userID == null && savedInstanceState != null) {
            userID = savedInstanceState.getString("userID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userID", userID);
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_article_in_userinfo;
    }

    @Override
    protected void initView() {
        // The config receives the same dataList object that getDataFromServer changes, so those
        // changes appear after adapter.notifyDataSetChanged.
        RecyclerViewConfig config = new RecyclerViewConfig(getContext());
        config
                .addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(listView)
                .addDataList(dataList)
                .isShowDivider(false)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View v, int position) {

                    }

                    @Override
                    public boolean onItemLongClick(View v, int position) {
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {

                    }

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh asks for today's date and keeps only days not already
                        // shown.
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // Load-more derives its date from the oldest loaded entry; see
                        // getDataFromServer.
                        getDataFromServer(false);
                    }
                });
        adapter = new MyAdapter(getContext());
        adapter.setConfig(config);
        adapter.showList();
    }

    /**
     * Caches the child views of one item_public_number card and applies the shared typeface to its
     * two text views once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgPic;
        TextView txtTitle, txtTime;
        LinearLayout linearContainer;
        RelativeLayout rlPicView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.imgPic = (ImageView)itemView.findViewById(R.id.img_ipn_pic);
            this.txtTime = (TextView)itemView.findViewById(R.id.txt_ipn_time);
            this.txtTitle = (TextView)itemView.findViewById(R.id.txt_ipn_title);
            this.rlPicView = (RelativeLayout)itemView.findViewById(R.id.rl_ipn_picView);
            this.linearContainer = (LinearLayout)itemView.findViewById(R.id.ll_ipn_container);
            typefaceManager.setTextViewTypeface(txtTime);
            typefaceManager.setTextViewTypeface(txtTitle);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Runs the first load only while nothing has been loaded and no request has started; the
        // dialog is closed in either network callback.
        if(dataList.size() == 0 && !isRequest){
            CustomDialog.showProgressDialog(getContext());
            getDataFromServer(true);
            isRequest = true;
        }
    }

    /**
     * 初始化头部布局
     */
    private void initHeadView() {

    }

    /**
     * With isRefresh true the request date is today; with false it is one day before the first
     * news of the last loaded day, so dataList and that day's news list must not be empty.
     */
    public void getDataFromServer(final boolean isRefresh){
        Map<String, String> params = new HashMap<String, String>();
        params.put("dingYueUid", userID);
        params.put("days", "3");
        params.put("uid", "" + UserManager.getUserID(mSetting));
        if(isRefresh){
            long currentTime = System.currentTimeMillis();
            // The date is formatted as yyyyMMdd in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String strDate = formatter.format(new Date(currentTime));
            params.put("strDate", strDate);
        }else{
            // The last element is the day most recently appended by load-more, so each page
            // reaches further back.
            ZimeitiDay zimeitiDay = dataList.get(dataList.size() - 1);
            List<ZimeitiNews> newsList = zimeitiDay.getZimeitiNews();
            ZimeitiNews zimeitiNews = newsList.get(0);
            // createTime is in seconds; go back one day
            long startTime = zimeitiNews.getCreateTime() - 24 * 3600;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String strDate = formatter.format(new Date(startTime * 1000L));
            params.put("strDate", strDate);
        }

        final NetworkEngine networkEngine = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/api.php?method=getNewsList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // Days are added only when both the outer return code and the parsed JSON code
                // equal 1; any other value is only logged.
                int code = getReturnCode(jsonStr);
                switch (code) {
                    case 1:
                        try {
                            int jc = parserJsonCode(jsonStr);
                            switch (jc) {
                                case 1:
                                    // Reads the dataList array of the response as ZimeitiDay
                                    // objects.
                                    List<ZimeitiDay> temp = parserList(jsonStr, ZimeitiDay.class, "dataList");
                                    //解析完整对象
                                    if(temp != null && temp.size() > 0){
                                        for(int i = 0; i < temp.size(); i ++){
                                            ZimeitiDay zimeitiDay = temp.get(i);
                                            // Each day carries its news as a JSON string; it is
                                            // parsed with fastjson and stored back on the day so
                                            // later code can use getZimeitiNews.
                                            String strListNews = zimeitiDay.getList();
                                            List<ZimeitiNews> list = JSON.parseArray(strListNews, ZimeitiNews.class);
                                            zimeitiDay.setZimeitiNews(list);
                                        }
                                    }
                                    if (temp != null && temp.size() > 0) {
                                        if (isRefresh) {
                                            // Days whose date already exists are dropped and the
                                            // rest go to the front; for example, with A and B
                                            // shown and A and C returned, only C is inserted,
                                            // giving C, A, B.
                                            List<ZimeitiDay> newData = getNewData(temp);
                                            dataList.addAll(0 ,newData);
                                        } else {
                                            dataList.addAll(temp);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty result switches the footer to NO_MORE in both
                                        // cases; only load-more also shows a toast.
                                        if (!isRefresh) {
                                            ToastUtil.showShort(getActivity(), "已无更多内容");
                                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;

                                default:
                                    Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                    break;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_Works_List");
                        break;
                }
                // Reached after every outcome, including a caught JSONException, so the dialog and
                // the refresh spinner always stop on success callbacks.
                CustomDialog.closeProgressDialog();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.e(TAG, "请求接口，返回异常..Constant.NetURL.get_Works_List");
                mSwipeLayout.setRefreshing(false);
                CustomDialog.closeProgressDialog();
            }

            // Compares each returned day's date with every loaded day by equals; days repeated
            // within the returned list itself are all kept.
            private List<ZimeitiDay> getNewData(List<ZimeitiDay> temp) {
                List<ZimeitiDay> newList = new ArrayList<ZimeitiDay>();

                for(int i = 0; i < temp.size(); i ++){
                    boolean isNew = true;
                    ZimeitiDay newItem = temp.get(i);
                    for(int j = 0; j < dataList.size(); j ++){
                        ZimeitiDay oldItem = dataList.get(j);
                        if(newItem.getDate().equals(oldItem.getDate())) {
                            isNew = false;
                            break;//表示该项已经存在
                        }
                    }
                    if(isNew) newList.add(newItem);
                }
                return newList;
            }
        });
    }

    /**
     * Binds one card per entry of dataList, using the fragment's imageLoader and typefaceManager.
     */
    private class MyAdapter extends RecyclerViewConfigAdapter{

        public MyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_public_number, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder1, int position) {
            ViewHolder holder = (ViewHolder) holder1;
            ZimeitiDay zimeitiDay = dataList.get(position);
            List<ZimeitiNews> zimeitiNews = zimeitiDay.getZimeitiNews();
            // The first news of a day decides the header: with an image it fills the picture
            // header and the row loop starts at 1 so it is not repeated, and without one the
            // header is hidden and it becomes the first inner row.
            final ZimeitiNews zimeitiNewsFrist = zimeitiNews.get(0);
            int forechoStartIndex = 0;
            if(!TextUtils.isEmpty(zimeitiNewsFrist.getImage())){
                //显示数据
                holder.rlPicView.setVisibility(View.VISIBLE);
                holder.txtTitle.setText(zimeitiNewsFrist.getTitle());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                final String time = dateFormat.format(new Date(zimeitiNewsFrist.getCreateTime() * 1000L));
                holder.txtTime.setText(time);
                imageLoader.displayImage(zimeitiNewsFrist.getImage(), holder.imgPic);
                // Opening the detail screen passes the id, isURL true and the whole news object,
                // which putExtra accepts only because ZimeitiNews is Serializable or Parcelable.
                holder.imgPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                        intent.putExtra("int_id", zimeitiNewsFrist.getId());
                        intent.putExtra("isURL", true);
                        intent.putExtra("Domain_ZimeitiNews", zimeitiNewsFrist);
                        startActivity(intent);
                    }
                });
                forechoStartIndex = 1;
            }else{
                //不显示第一项图片
                holder.rlPicView.setVisibility(View.GONE);
            }
            int len = zimeitiNews.size();
            // Holders are recycled, so rows from a previously bound day must be cleared before
            // adding this day's rows.
            holder.linearContainer.removeAllViews();
            for(int i = forechoStartIndex; i < len; i ++){
                final ZimeitiNews itemNews = zimeitiNews.get(i);
                // Index 0 is reached only when the first news has no image, so the card's time
                // text is still set from that entry.
                if(i == 0){
                    //显示数据
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    final String time = dateFormat.format(new Date(zimeitiNewsFrist.getCreateTime() * 1000L));
                    holder.txtTime.setText(time);
                }
                //创建分割线
                View line = new View(getActivity());
                // A full-width 0.8dp divider goes above every inner row.
                ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ADKDisplayUtil.dip2px(getActivity(), 0.8f));
                line.setLayoutParams(params1);
                line.setBackgroundColor(getResources().getColor(R.color.app_txt_blue_light));
                holder.linearContainer.addView(line);

                //业务内容
                View innerView = View.inflate(getActivity(), R.layout.item_public_number_inner, null);
                TextView txtTitle = (TextView) innerView.findViewById(R.id.txt_ipni_title);
                ImageView imageView = (ImageView) innerView.findViewById(R.id.img_ipni_pic);
                typefaceManager.setTextViewTypeface(txtTitle);
                //set data
                txtTitle.setText(itemNews.getTitle());
                String picUrl = itemNews.getImage();
                // Inner rows are inflated fresh on each bind, so hiding the image view needs no
                // matching reset for entries that have a picture.
                if(TextUtils.isEmpty(picUrl)){
                    imageView.setVisibility(View.GONE);
                }else{
                    imageLoader.displayImage(picUrl, imageView);
                }
                holder.linearContainer.addView(innerView);
                // Each inner row opens the detail screen for its own entry, with the same extras
                // as the header picture.
                innerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                        intent.putExtra("int_id", itemNews.getId());
                        intent.putExtra("isURL", true);
                        intent.putExtra("Domain_ZimeitiNews", itemNews);
                        startActivity(intent);
                    }
                });
            }
            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every row uses the same view type, so onCreateViewHolderItem ignores viewType.
            return VIEW_ITEM;
        }
    }
}
