/*
 * Shows one designer's works as a vertical list with pull-to-refresh and load-more, fetching pages
 * of works for userID by POST from a works-list endpoint. initView ties a RecyclerViewConfig
 * holding the shared dataList and the swipe layout to MyAdapter, and bodyMethod starts a first
 * refresh with page 0. Refresh results are filtered against dataList by work ID and put at the
 * top, while load-more results are appended. Every reply path, success or error, stops the refresh
 * spinner. The shared page counter goes up before each load-more request and comes back down if
 * that request errors.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.Works;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.ui.activity.WorksManagerDetailActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的个人信息中，作品列表
 */
@SuppressLint("ResourceAsColor")
public class UserinfoWorksFragment extends BaseFragment {

    private static final String TAG = "UserinfoWorksFragment";

    /**
     * Sent as the designerUid parameter on every page request; it can be null if the no-arg
     * constructor was used and there was no saved state.
     */
    private String userID;
    private AppUser appUser;
    private MyAdapter adapter;
    /**
     * Rows shared by the adapter config, the click handler and the network callback; MyAdapter
     * also reads rows straight from this field, so it is changed in place and the adapter is then
     * notified.
     */
    private List<Works> dataList = new ArrayList<>();
    private RecyclerView recyclerViewWorks;
    private SwipeRefreshLayout mSwipeLayout;
    // 当前请求的页码
    private int page = 1;
    private boolean isRequest = false;

    public UserinfoWorksFragment() {

    }

    /**
     * Only this constructor sets userID. The no-arg constructor leaves it null, and onCreate
     * restores it from the saved state after a recreation.
     */
    @SuppressLint("ValidFragment")
    public UserinfoWorksFragment(String userID) {
        this.userID = userID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no constructor argument set it, so a value passed to the constructor
        // is never replaced by saved state.
        if (userID == null && savedInstanceState != null) {
            userID = savedInstanceState.getString("userID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back; a null userID is stored as null.
        outState.putString("userID", userID);
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_works_in_userinfo;
    }

    @Override
    protected void initView() {

        recyclerViewWorks = (RecyclerView) mRootView.findViewById(R.id.recyclerView_works);
        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        // The config joins the linear layout manager, swipe layout, RecyclerView and dataList,
        // with a load-more footer and no dividers; its listener maps refresh and load-more events
        // onto getDataFromServer.
        RecyclerViewConfig config = new RecyclerViewConfig();
        config.addLayoutManager(new LinearLayoutManager(getContext()))
                .addSwipeRefreshLayout(mSwipeLayout)
                .addRecyclerView(recyclerViewWorks)
                .addDataList(dataList)
                .isShowDivider(false)
                .isShowFooterMore(true)
                .addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Looks up the tapped row by position in dataList and passes its work ID
                        // as a string under String_id, e.g. ID 42 becomes the extra "42".
                        int workId = dataList.get(position).getWorkId();
                        Intent intent = new Intent(getActivity(), WorksManagerDetailActivity.class);
                        intent.putExtra("String_id",""+workId);
                        startActivity(intent);

                    }

                    @Override
                    public boolean onItemLongClick(View view, int position) {
                        // Returning false leaves long presses unhandled.
                        return false;
                    }

                    @Override
                    public void onFooterItemClick() {
                        
                    }

                    @Override
                    public void onRefresh() {
                        // Refresh always asks for page 0; the next load-more then asks for page 1,
                        // because onLoadingMore increments first.
                        page = 0;
                        getDataFromServer(true);
                    }

                    @Override
                    public void onLoadingMore() {
                        // The page advances before the request is sent. onError steps it back,
                        // so the next load-more asks for the same page again.
                        page++;
                        getDataFromServer(false);
                    }
                });
        // MyAdapter reads the screen width from getActivity() in its constructor, so the fragment
        // must be attached to an activity here.
        adapter = new MyAdapter(getContext());
        adapter.setConfig(config);
        adapter.showList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);
        // Starts the first load the same way a pull-down does: page 0 as a refresh.
        page = 0;
        getDataFromServer(true);
    }

    /**
     * @param isRefresh true 刷新
     *                  false 分页
     */
    public void getDataFromServer(final boolean isRefresh) {
        // page is read when the request is built, so callers set or bump it before calling.
        Map<String, String> params = new HashMap<>();
        params.put("designerUid", userID);
        params.put("Page", "" + page);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getWorksList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {

                // Rows are only touched when both the outer return code and the parsed inner code
                // equal 1; any other code only logs.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            int code = parserJsonCode(jsonStr);
                            switch (code) {
                                case 1:
                                    List<Works> parserList = parserList(jsonStr, Works.class, "dataList");
                                    // For a null or empty page the footer goes to NO_MORE in both
                                    // modes. Only a load-more also shows the toast.
                                    if (parserList != null && parserList.size() > 0) {
                                        if (isRefresh) {
                                            // A refresh keeps only works whose IDs are not already
                                            // listed and inserts them at the top; e.g. with IDs
                                            // 5,4 listed and a page of 6,5, only 6 is inserted,
                                            // giving 6,5,4.
                                            List<Works> newData = getNewData(parserList);
                                            dataList.addAll(0, newData);
                                        } else {
                                            // Load-more appends the page without checking IDs
                                            // against rows already listed.
                                            dataList.addAll(parserList);
                                        }

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (!isRefresh) {
                                            ToastUtil.showShort(getActivity(), "\u5df2\u65e0\u66f4\u591a\u5185\u5bb9");
                                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    break;
                                default:
                                    Log.e(TAG, "!!!!!!..\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..!!!!!!");
                                    break;
                            }
                        } catch (JSONException e) {
                            // A parse failure only prints the trace; the finally block still stops
                            // the spinner, and page is not stepped back the way onError does it.
                            e.printStackTrace();
                        }finally {
                            mSwipeLayout.setRefreshing(false);
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..Constant.NetURL.get_Works_List");
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.e(TAG, "\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..Constant.NetURL.get_Works_List");
                // A failed refresh leaves page at 0.
                if (!isRefresh) {
                    page--;
                }
                mSwipeLayout.setRefreshing(false);
            }

            // 只保留当前列表中尚不存在的作品
            private List<Works> getNewData(List<Works> parserList) {
                // Compares each incoming work with every listed one by work ID; two equal IDs
                // within the incoming page itself are both kept, since newList is not checked.
                boolean isNew;
                List<Works> newList = new ArrayList<>();
                for (int i = 0; i < parserList.size(); i++) {
                    isNew = true;
                    Works newItem = parserList.get(i);
                    for (int j = 0; j < dataList.size(); j++) {
                        Works oldItem = dataList.get(j);
                        if (newItem.getWorkId() == oldItem.getWorkId()) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        newList.add(newItem);
                    }
                }

                return newList;
            }
        });
    }

    /**
     * Binds each Works row to a picture and a title, sizing the picture from the screen width
     * measured once at construction.
     */
    private class MyAdapter extends RecyclerViewConfigAdapter {

        private int screenWidth;

        public MyAdapter(Context context) {
            super(context);

            // Pixel width of the default display; ViewHolder derives each picture's height from
            // it.
            WindowManager windowManager = (WindowManager) getActivity()
                    .getSystemService(getActivity().WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {

            View view = mLayoutInflater.inflate(R.layout.item_works_in_userinfo, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder baseHolder, final int position) {
            final ViewHolder holder = (ViewHolder) baseHolder;
            //清除缓存，防止重影
            holder.imgPic.setDrawingCacheEnabled(true);
            if (holder.imgPic.getDrawingCache() != null) {
                holder.imgPic.setImageBitmap(null);
            }
            holder.imgPic.setDrawingCacheEnabled(false);

            Works works = dataList.get(position);

            // image may hold several comma-separated URLs and only the first is shown, e.g.
            // "a.jpg,b.jpg" shows a.jpg; a value with no comma is used whole.
            String image = works.getImage();
            String[] images;
            if (image.contains(",")) {
                images = image.split(",");
            } else {
                images = new String[1];
                images[0] = image;
            }

            // The tag records which URL this view should show now; onLoadingComplete checks it so
            // a late load for a recycled view is not drawn.
            holder.imgPic.setTag(images[0]);
            holder.txtTitle.setText(works.getTitle());
            imageLoader.displayImage(images[0], holder.imgPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    ImageView img = (ImageView) view;
                    // A failed load gives the picture a light grey background instead.
                    img.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    ImageView img = (ImageView) view;
                    String tagUrl = (String) img.getTag();
                    if (imageUri.equals(tagUrl)) {
                        img.setImageBitmap(loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // Every data row uses the same view type, VIEW_ITEM.
            return VIEW_ITEM;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgPic;
            private TextView txtTitle;
            private RelativeLayout relativeLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                imgPic = (ImageView) itemView.findViewById(R.id.img_iwiu_pic);
                txtTitle = (TextView) itemView.findViewById(R.id.txt_iwiu_title);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_iwiu);

                typefaceManager.setTextViewTypeface(txtTitle);

                // Picture height is half of the screen width less dip2px(28); e.g. if dip2px
                // returns 84, a 1080 px screen gives 1080 - 84 = 996 and a height of 498 px.
                int width = screenWidth - ADKDisplayUtil.dip2px(getActivity(), 28);

                // 设置控件的布局
                RelativeLayout.LayoutParams layoutParamsRelativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                relativeLayout.setLayoutParams(layoutParamsRelativeLayout);

                RelativeLayout.LayoutParams layoutParamsPic = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width/2);
                int margin = ADKDisplayUtil.dip2px(getActivity(), 10);
                // dip2px(10) margins on the left and right; the picture fills the parent width
                // between them.
                layoutParamsPic.setMargins(margin, 0, margin, 0);
                imgPic.setLayoutParams(layoutParamsPic);
            }
        }
    }

}
