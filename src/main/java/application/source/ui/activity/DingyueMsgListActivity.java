/*
 * Lists the public numbers the current user subscribes to, loaded from the server when bodyMethod
 * runs, and opens PublicNumberNewsActivity for a tapped row. getDataFromServer appends the parsed
 * PublicNumber records to dataList and notifies MyAdapter, which draws each row's nickname and
 * title. The click handler gets the row's record through adapter.getItem and passes its nickname
 * and uid as extras. A progress dialog stays up for the length of the request.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.PublicNumber;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingyueMsgListActivity extends BaseActivity {

    @ViewInject(R.id.lv_adl)
    private ListView listView;

    private MyAdapter adapter;

    /**
     * Shared by MyAdapter, the click handler and the network callback; row positions are indexes
     * into this list.
     */
    private List<PublicNumber> dataList = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_dingyue_msg_list;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("订阅消息");
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // getItem returns dataList.get(position), so the cast to PublicNumber holds. The uid is
        // turned into a String with + "" before it goes into the "String_id" extra.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PublicNumber item = (PublicNumber) adapter.getItem(position);
            Intent intent = new Intent(mContext, PublicNumberNewsActivity.class);
            intent.putExtra("decorate_no_key", item.getNickname());
            intent.putExtra("String_id", item.getUid() + "");
            startActivity(intent);
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    /**
     * Posts the user id as uid to the subscription-list endpoint. Only getReturnCode is checked,
     * with 1 taken as success, before parserList reads the "dataList" array; a null or empty
     * result leaves the list as it is. The progress dialog is closed on both the success and error
     * paths.
     */
    private void getDataFromServer() {
        //显示进度条
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=getSubscribeList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // The raw response is logged at error level on every successful callback.
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1://成功
                        List<PublicNumber> parserList = parserList(jsonStr, PublicNumber.class, "dataList");
                        if (parserList != null && parserList.size() > 0) {
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                //关闭进度条
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                //关闭进度条
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Adapter over the activity's dataList; getItem returns the record and getItemId returns its
     * position.
     */
    private class MyAdapter extends BaseAdapter {

        private static final String TAG = "MySortAdapter";
        protected ImageLoader imageLoader;
        protected DisplayImageOptions optionsPortrait;
        private List<PublicNumber> appUsers = null;

        public MyAdapter() {
            initUIL();
        }

        /**
         * Builds image options in which the loading, empty-URI and failed states all show the
         * launcher icon. Bitmaps are cached in memory and on disc, corners are rounded with radius
         * 10, and RGB_565 decodes at two bytes per pixel instead of the four used by ARGB_8888.
         */
        private void initUIL() {
            imageLoader = ImageLoader.getInstance();
            optionsPortrait = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(10))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // A new row gets its ViewHolder injected and stored as the tag, and the typeface is
            // set once; a recycled row just reads the holder back.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.item_dingyue_msg_list, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
                //设置字体格式
                typefaceManager.setTextViewTypeface(holder.txtName);
                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtTime);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            PublicNumber pn = dataList.get(position);
            holder.txtName.setText(pn.getNickname());
            holder.txtContent.setText(pn.getTitle());
            imageLoader.displayImage("drawable://" + R.drawable.user_defult_head_bg, holder.imgPic, optionsPortrait);
            return view;
        }

        /**
         * ViewUtils.inject binds these fields to the item layout's ids in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.img_idml_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_idml_name)
            TextView txtName;
            @ViewInject(R.id.txt_idml_address)
            TextView txtContent;
            @ViewInject(R.id.txt_idml_time)
            TextView txtTime;
        }
    }

}
