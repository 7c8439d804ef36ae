/*
 * Shows one designer's works in a MyGridView with square pictures about half the screen wide,
 * loading pages by POST from the same works-list endpoint as the list fragment. bodyMethod fetches
 * only while the fragment is visible to the user and shows a progress dialog that each reply
 * closes. Each reply, success or error, also posts true to EventBus under the tag
 * onChildFragmentLoadingFinish, so a listener can react when this child's load ends. The page
 * counter resets on refresh, goes up before load-more and comes back down on error, and the row
 * holder is filled by xUtils ViewUtils.inject.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.Works;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.ui.activity.WorksManagerDetailActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.MyGridView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * 我的个人信息中，作品列表
 */
@Deprecated
public class WorksInUserinfoFragment extends BaseFragment {

    private static final String TAG = "WorksInUserinfoFragment";

    private String userID;

    /**
     * Rows for the grid; getCount and getView read it directly, so each change is followed by
     * notifyDataSetChanged.
     */
    private List<Works> dataList = new ArrayList<>();

    private MyAdapter adapter;
    // 当前请求的页码
    private int page;

    @ViewInject(R.id.gridView_works)
    private MyGridView gridView;

    public WorksInUserinfoFragment() {

    }

    @SuppressLint("ValidFragment")
    public WorksInUserinfoFragment(String userID) {
        // Without this constructor userID stays null and requests use the fixed designerUid;
        // unlike the list fragment, userID is not saved across recreation.
        this.userID = userID;
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_works_in_userinfo;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "onResume ....");
    }

    @Override
    protected void initView() {

        initHeadView();

        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes dataList directly; the work ID goes out as a string
                // extra under String_id.
                int workId = dataList.get(position).getWorkId();
                Intent intent = new Intent(getActivity(), WorksManagerDetailActivity.class);
                intent.putExtra("String_id", "" + workId);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

        // Loads only when the user-visible hint is true, so a hidden tab neither fetches nor shows
        // the dialog here.
        if (getUserVisibleHint()) {
            CustomDialog.showProgressDialog(getActivity());
            getDataFromServer(true);
        }
    }

    private void initHeadView() {
        View.inflate(getActivity(), R.layout.part_user_info_head, null);
    }

    /**
     * @param isRefresh true 刷新
     *                  false 分页
     */
    public void getDataFromServer(final boolean isRefresh) {
        // The list is emptied here and the adapter is notified right away.
        if (isRefresh) {
            page = 0;
            // Because the list is emptied before the reply arrives, a failed refresh leaves the
            // grid empty.
            dataList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Load-more advances the page before the request, and it is restored on error.
            page++;
        }

        Map<String, String> params = new HashMap<>();
        // designerUid is userID when given, otherwise a fixed value.
        params.put("designerUid", userID != null ? userID : "10000257");
        params.put("Page", "" + page);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/api.php?method=getWorksList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {

                // Rows change only when both codes equal 1; an empty page shows a toast only for
                // load-more, and page is not restored in either mode.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            int code = parserJsonCode(jsonStr);
                            switch (code) {
                                case 1:
                                    List<Works> parserList = parserList(jsonStr, Works.class, "dataList");
                                    if (parserList != null && parserList.size() > 0) {
                                        // Appends with no ID check in both modes, since a refresh
                                        // has already cleared the list.
                                        dataList.addAll(parserList);

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (!isRefresh) {
                                            ToastUtil.showShort(getActivity(), "\u5df2\u65e0\u66f4\u591a\u5185\u5bb9");
                                        }
                                    }

                                    break;
                                default:
                                    Log.e(TAG, "!!!!!!..\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..!!!!!!");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..Constant.NetURL.get_Works_List");
                        break;
                }
                // Runs after both code checks, including after a caught JSONException, so the
                // dialog closes and the finish event is posted for each reply.
                CustomDialog.closeProgressDialog();
                EventBus.getDefault().post(true, "onChildFragmentLoadingFinish");
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.e(TAG, "\u8bf7\u6c42\u63a5\u53e3\uff0c\u8fd4\u56de\u5f02\u5e38..Constant.NetURL.get_Works_List");
                if (!isRefresh) {
                    page--;
                }
                CustomDialog.closeProgressDialog();
                EventBus.getDefault().post(true, "onChildFragmentLoadingFinish");
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        private int screenWidth;

        /**
         * Measures the default display width once; getView derives each square picture size from
         * it.
         */
        public MyAdapter() {
            WindowManager windowManager = (WindowManager) getActivity()
                    .getSystemService(getActivity().WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listener reads rows from dataList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New views are inflated, injected, sized and tagged with their holder once; reused
            // views only get their picture cleared before rebinding.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_works_in_userinfo, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                // Each picture is a square whose side is half the screen width less dip2px(2);
                // e.g. on a 1080 px screen, if dip2px returns 6, the side is 540 - 6 = 534 px.
                int width = (screenWidth / 2) - ADKDisplayUtil.dip2px(getActivity(), 2);
                // 设置控件的布局
                RelativeLayout.LayoutParams layoutParamsPic = new RelativeLayout.LayoutParams(width, width);

                holder.imgPic.setLayoutParams(layoutParamsPic);
                holder.imgPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

                typefaceManager.setTextViewTypeface(holder.txtTitle);
            } else {
                holder = (ViewHolder) convertView.getTag();
                //清除缓存，防止重影
                holder.imgPic.setDrawingCacheEnabled(true);
                if (holder.imgPic.getDrawingCache() != null) {
                    holder.imgPic.setImageBitmap(null);
                }
                holder.imgPic.setDrawingCacheEnabled(false);
            }

            Works works = dataList.get(position);

            // Only the first of any comma-separated URLs is shown; a value with no comma is used
            // whole.
            String image = works.getImage();
            String[] images;
            if (image.contains(",")) {
                images = image.split(",");
            } else {
                images = new String[1];
                images[0] = image;
            }

            // The tag holds the URL this view should now show; onLoadingComplete draws a bitmap
            // only if its URI still matches, so a reused cell does not get an older image.
            holder.imgPic.setTag(images[0]);
            holder.txtTitle.setText(works.getTitle());
            imageLoader.displayImage(images[0], holder.imgPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    ImageView img = (ImageView) view;
                    // A failed load gives the cell a light grey background instead.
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

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_iwiu_pic)
            ImageView imgPic;

            @ViewInject(R.id.txt_iwiu_title)
            TextView txtTitle;
        }
    }

}
