/*
 * Shows a list of nearby users from the server and opens the matching profile screen when a row is
 * tapped. The launch intent supplies the title and a user-type filter. The request sends the
 * coordinates saved in settings and asks for page 0 with up to 500 entries. dataList is shared
 * state: the network callback appends to it, while the adapter and the item-click handler read it
 * by position, so list rows and dataList indexes line up. A "wushuju" view is shown instead
 * whenever dataList ends up empty after a successful response.
 */
package application.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 附近用户列表
 */
public class NearbyListActivity extends BaseActivity {

    @ViewInject(R.id.lv_anl)
    private ListView listView;

    private MyAdapter adapter;
    /**
     * A value of "-1" leaves the userType parameter out of the request, so users of every type are
     * returned.
     */
    private String paramUserType;//用户类型

    /**
     * Results are only ever appended here; the adapter's row count is this list's size.
     */
    private List<AppUser> dataList = new ArrayList<AppUser>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_nearby_list;
    }

    @Override
    protected void initHeadView() {
        Intent intent = getIntent();
        // Both extras come from the launching screen: String_content carries the type filter and
        // String_title the header text.
        paramUserType = intent.getStringExtra("String_content");
        String strTitle = intent.getStringExtra("String_title");

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText(strTitle);
    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, which holds because getCount reports
                // dataList.size() and no header rows are added here.
                AppUser appUser = dataList.get(position);

                // The target screen class depends on the user's type; the nickname and the uid, as
                // a string, travel as String_title and String_id.
                Class<?> clazz = UserManager.jumpUserInfo(appUser.getType());
                Intent intent = new Intent(mContext, clazz);
                intent.putExtra("String_title", appUser.getNickname());
                intent.putExtra("String_id", "" + appUser.getUid());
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
     * 获取附近用户列表
     */
    private void getDataFromServer() {
        // The dialog opened here is closed at the end of onSuccess and in onError.
        CustomDialog.showProgressDialog(mContext);

        // If no position was ever saved, the coordinates go out as empty strings.
        String latitude = mSetting.getString("lat", "");
        String longitude = mSetting.getString("lng", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // One request for page 0 of up to 500 entries; no further pages are fetched.
        params.put("Page", "0");
        params.put("PageNum", "500");
        if (!"-1".equals(paramUserType)) {
            params.put("userType", paramUserType);
        }
        NetworkEngine instance = NetworkEngine.getInstance(appContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/jimi.php?method=getNearUserList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String json) {
                // Two status checks must both equal 1 before the list is parsed: the outer return
                // code, then the code read by parserJsonCode.
                int returnCode = getReturnCode(json);
                switch (returnCode) {
                    case 1:
                        try {
                            int code = parserJsonCode(json);
                            switch (code) {
                                case 1:

                                    List<AppUser> parserList = parserList(json, AppUser.class, "dataList");

                                    // A null or empty result hides the list view rather than
                                    // showing an empty one.
                                    if (parserList != null && parserList.size() > 0) {
                                        dataList.addAll(parserList);
                                        adapter.notifyDataSetChanged();
                                        listView.setVisibility(View.VISIBLE);
                                    } else {
                                        listView.setVisibility(View.GONE);
                                    }

                                    break;
                                default:
                                    Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Runs even after a caught JSONException, so a parse failure with nothing
                        // loaded still shows the no-data view.
                        if (dataList.size() > 0) {
                            findViewById(R.id.wushuju).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.wushuju).setVisibility(View.VISIBLE);
                        }


                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Rows are built straight from dataList; getItem returns null and getItemId returns 0, so
     * callers must read dataList by position instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated from item_at_me, its holder is injected and attached as
                // the tag, and the typeface is applied once per new row.
                convertView = View.inflate(appContext, R.layout.item_at_me, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtIdentity);
                typefaceManager.setTextViewTypeface(holder.txtName);
                typefaceManager.setTextViewTypeface(holder.txtTime);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // On a recycled row, the previous portrait is cleared when the drawing cache
                // reports a drawn image, then caching is turned off again.
                holder.imgPic.setDrawingCacheEnabled(true);
                if (holder.imgPic.getDrawingCache() != null) {
                    holder.imgPic.setImageBitmap(null);
                }
                holder.imgPic.setDrawingCacheEnabled(false);
            }

            AppUser user = dataList.get(position);

            String image = user.getAvatar();

            // The avatar URL is stored as the image view's tag before the load starts.
            holder.imgPic.setTag(image);
            holder.txtName.setText(user.getNickname());
            holder.txtIdentity.setText(AppUser.getStringFromType2(user.getType()));
            // A blank signature, or one containing 未填写, is shown as empty text.
            if (TextUtils.isEmpty(user.getSignNote()) || (user.getSignNote().contains("未填写"))) {
                holder.txtContent.setText("");
            } else {
                holder.txtContent.setText(user.getSignNote());
            }

            // imageLoader and optionsPortrait come from the base class and load the avatar into
            // the row's image view.
            imageLoader.displayImage(image, holder.imgPic, optionsPortrait);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.img_am_portrait)
            ImageView imgPic;
            @ViewInject(R.id.txt_am_name)
            TextView txtName;
            @ViewInject(R.id.txt_am_identity)
            TextView txtIdentity;
            @ViewInject(R.id.txt_am_content)
            TextView txtContent;
            @ViewInject(R.id.txt_am_time)
            TextView txtTime;
        }
    }
}
