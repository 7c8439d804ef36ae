/*
 * Shows the current user's "@ me" messages in a ListView. On start, bodyMethod runs a single POST
 * request with the user's id under a progress dialog. When both the transport return code and the
 * parsed result code equal 1, the parsed messages are appended to dataList and the adapter is
 * refreshed. Rows are recycled through a ViewHolder. Each row's avatar URL is also stored as the
 * image view's tag, so an image that finishes loading late is only applied to a row still showing
 * that URL.
 */
package application.source.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.AtMeMessage;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.TimeUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AtMeActivity extends BaseActivity {
    @ViewInject(R.id.lv_aam)private ListView listView;

    /**
     * Backing list shared by the network callback and MyAdapter. It is only ever appended to,
     * never cleared.
     */
    private List<AtMeMessage> dataList = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_at_me;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("@我的");
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    /**
     * Runs from bodyMethod. The progress dialog opened here is closed on every path: at the end of
     * onSuccess, including after a caught JSONException, and in onError.
     */
    private void getDataFromServer() {
        CustomDialog.showProgressDialog(mContext);

        Map<String,String> params = new HashMap<String, String>();
        params.put("uid",""+ UserManager.getUserID(mSetting));

        NetworkEngine networkEngine = NetworkEngine.getInstance(appContext, NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyPost("http://appserver.example/app.php?method=getMessageList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // Two checks must both pass. getReturnCode is the outer status, and parserJsonCode
                // is the inner result. Any value other than 1 at either level only logs an error.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        try {
                            int resultCode = parserJsonCode(jsonStr);
                            switch (resultCode){
                                case 1:
                                    //解析消息列表
                                    List<AtMeMessage> msgList = parserList(jsonStr,AtMeMessage.class,"dataList");
                                    // An empty or null list leaves dataList and the view
                                    // untouched, so the screen just stays empty.
                                    if(msgList!=null && msgList.size()>0){
                                        // addAll appends rather than replacing. Running this
                                        // request again would show the existing messages twice.
                                        dataList.addAll(msgList);
                                        adapter.notifyDataSetChanged();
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
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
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


    private class MyAdapter extends BaseAdapter {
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
            ViewHolder holder = null;
            // The typeface is applied only when a row is first inflated. Recycled rows keep the
            // typeface that was set then.
            if(convertView == null){
                convertView = View.inflate(appContext, R.layout.item_at_me, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                //替换字体
                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtIdentity);
                typefaceManager.setTextViewTypeface(holder.txtName);
                typefaceManager.setTextViewTypeface(holder.txtTime);

            }else{
                holder = (ViewHolder) convertView.getTag();
                // On a recycled row the image is cleared before reuse, so the previous row's
                // avatar is not shown while the new one loads.
                holder.imgPic.setDrawingCacheEnabled(true);
                if (holder.imgPic.getDrawingCache() != null) {
                    holder.imgPic.setImageBitmap(null);
                }
                holder.imgPic.setDrawingCacheEnabled(false);
            }

            AtMeMessage msg = dataList.get(position);
            String image = msg.getAvatar();
            // The tag records the URL this row now expects. onLoadingComplete compares against it.
            holder.imgPic.setTag(image);
            holder.txtName.setText(msg.getFromUserNickname());
            holder.txtContent.setText(msg.getTitle());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // createTime is treated as seconds. The 1000L suffix keeps the product long, so
            // 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
            String time = format.format(new Date(msg.getCreateTime() *1000L));
            try {
                // Only the friendlyTime result is displayed. If it throws ParseException the time
                // view is not updated for this row.
                time = TimeUtil.friendlyTime(msg.getCreateTime()*1000L);
                holder.txtTime.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //显示头像
            imageLoader.displayImage(image, holder.imgPic, optionsPortrait, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageView img = (ImageView) view;
                    // A failed load leaves the image unchanged and only gives the view a light
                    // grey background.
                    img.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView img = (ImageView) view;
                    String tagUrl = (String) img.getTag();
                    // This guards against recycling. If the row was rebound to another URL before
                    // this load finished, the tag no longer matches and the bitmap is dropped.
                    if (imageUri != null && imageUri.equals(tagUrl)) {
                        img.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            return convertView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the ids on each annotation. The holder is
         * stored as the row's tag.
         */
        class ViewHolder{
            @ViewInject(R.id.img_am_portrait)
            ImageView imgPic;
            @ViewInject(R.id.txt_am_name)
            TextView txtName;
            @ViewInject(R.id.txt_am_time)
            TextView txtTime;
            @ViewInject(R.id.txt_am_content)
            TextView txtContent;
            @ViewInject(R.id.txt_am_identity)
            TextView txtIdentity;

        }
    }

}
