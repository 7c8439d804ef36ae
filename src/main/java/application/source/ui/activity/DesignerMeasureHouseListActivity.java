/*
 * Shows the current user's measure-house records in a DelSlideListView, loaded from the server
 * when bodyMethod runs and then kept up to date by event-bus events and delete requests. Every
 * path works on dataList: the server load appends to it, a submit event inserts at the top, an
 * edit event replaces the entry with the same progress-house id, and a successful delete removes
 * it. Each change is followed by notifyDataSetChanged so MyAdapter redraws. After a load or a
 * delete, the list size is also stored in preferences under UserManager.MEASURE_HOUSE_COUNT.
 * Tapping a row opens the detail screen with that row's id, and the header's right button opens
 * the add screen.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.MeasureHouse;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.view.DelSlideListView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.simple.eventbus.Subscriber;

public class DesignerMeasureHouseListActivity extends BaseActivity {

    @ViewInject(R.id.lv_designerMeasureHouse)
    private DelSlideListView listView;
    private MyAdapter adapter;
    /**
     * Single backing list for the adapter, the item click handler and every network and event
     * callback. Row positions are indexes into it, so any change must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<MeasureHouse> dataList = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_designer_measure_house_list;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("量房列表");
        ((TextView) findViewById(R.id.txt_head_right)).setText("添加新量房");
        // Within this class, a newly added record reaches the list only through
        // onSubmitMeasureHouseSuccess, not by fetching the list again.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddDesignerMeasureHouseActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads dataList directly because MyAdapter.getItem returns null; the id is passed
                // as the String extra "String_id".
                String id_String = dataList.get(position).getProgressHouseId();
                Intent intent = new Intent(mContext, DesignerMeasureHouseDetailActivity.class);
                intent.putExtra("String_id", id_String);
                startActivity(intent);
            }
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
     * Puts each record posted under this tag at index 0, so the newest submission shows first and
     * the server rows keep their order below it. The stored MEASURE_HOUSE_COUNT is not updated
     * here.
     */
    @Subscriber(tag = "onSubmitMeasureHouseSuccess")
    public void onSubmitMeasureHouseSuccess(MeasureHouse item) {
        dataList.add(0, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the entry whose progress-house id equals the edited item's and keeps its position,
     * e.g. an edited record at index 3 stays at index 3. equals is called on the existing entry's
     * id, so an entry with a null id throws NullPointerException. If no entry matches, a
     * RuntimeException is thrown, so the edited record must already be in the list.
     */
    @Subscriber(tag = "onEditMeasureHouseSuccess")
    public void onEditMeasureHouseSuccess(MeasureHouse item) {
        int replaceIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            MeasureHouse measureHouse = dataList.get(i);
            if (measureHouse.getProgressHouseId().equals(item.getProgressHouseId())) {
                replaceIndex = i;
                break;
            }
        }
        if (replaceIndex==-1){
            throw new RuntimeException("再次编辑时，列表中没有符合的数据");
        }
        // Removing and then adding at the same index keeps the list size and the positions of the
        // other rows unchanged.
        dataList.remove(replaceIndex);
        dataList.add(replaceIndex, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the user id as uid and appends the parsed records to dataList. The response must pass
     * two checks, getReturnCode and then parserJsonCode, and both must equal 1 before anything is
     * added. A null or empty parsed list leaves both the list and the stored count untouched. The
     * progress dialog is closed at the end of both onSuccess and onError; a JSONException is
     * caught inside onSuccess, so the close still runs.
     */
    private void getDataFromServer() {
        //显示进度条
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns the user id into the String the params map
        // needs, whatever type getUserID returns.
        params.put("uid", "" + UserManager.getUserID(mSetting));
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=getProgressHouseList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1://成功
                        try {
                            int code = parserJsonCode(jsonStr);
                            switch (code) {
                                case 1://成功
                                    List<MeasureHouse> parserList = parserList(jsonStr, MeasureHouse.class, "dataList");
                                    if (parserList != null && parserList.size() > 0) {
                                        dataList.addAll(parserList);
                                        adapter.notifyDataSetChanged();
                                        //提交本地纪录
                                        SharedPreferences.Editor edit = mSetting.edit();
                                        // The stored count is the whole list size after appending,
                                        // e.g. one event-inserted record plus 4 fetched ones
                                        // stores 5, not 4.
                                        edit.putInt(UserManager.MEASURE_HOUSE_COUNT, dataList.size());
                                        edit.commit();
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
     * Sends the progress-house id to the delete endpoint and, when both response checks return 1,
     * removes the first entry with that id from dataList. Matching by id rather than by index
     * stays correct even if rows shifted after this row was drawn, for example when
     * onSubmitMeasureHouseSuccess inserted at index 0. If no entry matches, nothing is removed,
     * but the adapter is still notified and the count is still rewritten.
     */
    private void delete(final String id, final int position) {
        //显示进度条
        CustomDialog.showProgressDialog(mContext, "正在删除");
        Map<String, String> params = new HashMap<>();
        params.put("progressHouseId", id);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=delProgressHouse", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1://成功
                        try {
                            int code = parserJsonCode(jsonStr);
                            switch (code) {
                                case 1://成功
                                    for (int i = 0; i < dataList.size(); i++) {
                                        if (id.equals(dataList.get(i).getProgressHouseId())) {
                                            dataList.remove(i);
                                            break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    listView.reset(true);
                                    //提交本地纪录
                                    SharedPreferences.Editor edit = mSetting.edit();
                                    // Keeps the stored count equal to the list size after removal,
                                    // e.g. 5 rows before a delete stores 4.
                                    edit.putInt(UserManager.MEASURE_HOUSE_COUNT, dataList.size());
                                    edit.commit();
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
     * Adapter over dataList. getItem returns null and getItemId returns 0, so callers must index
     * dataList themselves, as the item click handler does.
     */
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, its ViewHolder fields are filled by ViewUtils.inject from the
            // @ViewInject ids, the holder is stored as the view's tag, and the typeface is applied
            // once; recycled rows reuse all of this.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_measure_house, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                //字体
                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtTime);
                typefaceManager.setTextViewTypeface(holder.txtTitle);
                typefaceManager.setTextViewTypeface(holder.txtDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
                //清空复用视图上的旧图片
                holder.imgPic.setDrawingCacheEnabled(true);
                if (holder.imgPic.getDrawingCache() != null) {
                    holder.imgPic.setImageBitmap(null);//防止出现乱图
                }
                holder.imgPic.setDrawingCacheEnabled(false);

            }

            final MeasureHouse item = dataList.get(position);

            String url;
            String sImg = item.getImage();
            // The image field holds one URL or a comma-separated list, and only the first entry is
            // shown, e.g. "a.jpg,b.jpg" gives "a.jpg".
            if (sImg.contains(",")) {
                url = sImg.split(",")[0];
            } else {
                url = sImg;
            }
            // The tag records which URL this row now wants. onLoadingComplete compares the loaded
            // URI against it, so a load started for an earlier binding of a recycled row cannot
            // overwrite the current picture.
            holder.imgPic.setTag(url);
            holder.txtTitle.setText(item.getUnit());
            holder.txtContent.setText(item.getAddress());
            SimpleDateFormat format = new SimpleDateFormat("M月dd日");
            // createTime is a count of seconds and is multiplied by 1000 for Date's milliseconds,
            // e.g. "60" becomes 60000 ms. A non-numeric value makes Long.parseLong throw
            // NumberFormatException. The date is formatted as an unpadded month and a two-digit
            // day in the default time zone.
            String time = format.format(new Date(Long.parseLong(item.getCreateTime()) * 1000));
            holder.txtTime.setText(time);

            imageLoader.displayImage(url, holder.imgPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageView img = (ImageView) view;
                    // On failure only the background is set to light grey; the image itself is
                    // left as it is.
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
            });

            // The listener is set again on every bind so that it captures this row's item; its id,
            // not the position, decides which record delete removes.
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(item.getProgressHouseId(), position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_iwm_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_iwm_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_iwm_content)
            TextView txtContent;
            @ViewInject(R.id.txt_iwm_time)
            TextView txtTime;
            @ViewInject(R.id.delete_action)
            TextView txtDelete;
        }
    }
}
