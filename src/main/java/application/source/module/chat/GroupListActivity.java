/*
 * Shows the current user's chat groups in a searchable list and opens a group conversation when a
 * row is tapped. `bodyMethod` calls `getGroupListFromServer`, which posts the user id, replaces
 * `dataList` in place, refreshes the adapter and writes the rows to the local group database.
 * Typing in the search box points the adapter either at `dataList` itself or at a fresh filtered
 * copy, so `adapter.list` always holds the rows on screen. Event-bus handlers reload the list
 * after the user leaves a group and patch one group's avatar after it changes.
 */
package application.source.module.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.db.DbGroupHelper;
import application.source.db.DbManager;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;
import application.source.ui.service.RongIMService;
import application.source.utils.CustomDialog;
import application.source.utils.GroupChatTemplateUtils;
import application.source.utils.ToastUtil;
import application.view.groupimage.NineGridImageView;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 群聊列表
 */
public class GroupListActivity extends BaseActivity {

    @ViewInject(R.id.lv_gl_listView)
    private ListView listView;
    /**
     * Created in `initView`; the text watcher and the click handler both use it, so text changes
     * and clicks rely on `initView` having run.
     */
    private MyAdapter adapter;
    /**
     * Full server result. The adapter shares this exact instance until filtering swaps in a copy,
     * so the server callback refills it with clear/addAll instead of replacing the reference.
     */
    private List<ChatGroup> dataList = new ArrayList<>();
    private ClearEditText mClearEditText;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_group_list;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("群聊");
    }

    @Override
    protected void initView() {
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        typefaceManager.setTextViewTypeface(mClearEditText);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, " ------>   onTextChanged().... ");
                // Empty text points the adapter back at `dataList` itself rather than at a
                // filtered copy, so later server reloads appear without refiltering.
                if (TextUtils.isEmpty(s)) {
                    adapter.setList(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    filterData(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter gets the same `dataList` instance, not a copy.
        adapter = new MyAdapter(dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIMManager rongIMManager = new RongIMManager(GroupListActivity.this);
                // When the IM connection is down, the tap only starts the connection service and
                // no chat opens; the user has to tap again once connected.
                if (!rongIMManager.isConn()) {
                    Log.e(TAG, "isconn=====false");
                    startService(new Intent(GroupListActivity.this, RongIMService.class));
                } else {
                    // 取当前显示（可能已过滤）的列表中的群
                    ChatGroup chatGroup = adapter.list.get(position);
                    Log.e(TAG, "isconn=====true");
                    // Caches the conversation type before opening the chat, and caches the
                    // progress id only when a template applies; both values are read outside this
                    // file.
                    App.getInstance().setCache("ConversationType", 2);
                    boolean showTemplate = GroupChatTemplateUtils.showTemplateInGroupChat(chatGroup.getProgress_id(), mSetting);
                    if (showTemplate) {// 添加模板
                        App.getInstance().setCache("progressID", chatGroup.getProgress_id());
                    }
                    // The group id is turned into a string by prefixing an empty string; the chat
                    // title is always "群聊".
                    RongIM.getInstance().startGroupChat(mContext, "" + chatGroup.getId(), "群聊");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Sets the listener flag before the first load of the group list.
        RongCloudEvent.getInstance().setOtherListener(true);
        getGroupListFromServer();
    }

    /**
     * 模糊查找 -- 获取过虑之后的 数据源
     *
     * @param filterStr：过虑字符串
     */
    protected void filterData(String filterStr) {
        // Builds a new list so `dataList` keeps every group. The match is a case-sensitive
        // substring test on the group name: "项目" matches "A项目群".
        List<ChatGroup> filterDateList = new ArrayList<>();
        for (ChatGroup chatGroup : dataList) {
            String name = chatGroup.getName();
            if (name.contains(filterStr)) {
                filterDateList.add(chatGroup);
            }
        }
        // The adapter now shows the copy; clearing the box switches it back to `dataList`.
        adapter.setList(filterDateList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取RongIMClient连接状态
     */
    private void getRongIMConnStat() {
        // Shows a short toast for five connection states; any other status shows nothing.
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        switch (status) {
            case CONNECTED:
                ToastUtil.showShort(mContext, "RongIM连接成功");
                break;
            case CONNECTING:
                ToastUtil.showShort(mContext, "连接中");
                break;
            case DISCONNECTED:
                ToastUtil.showShort(mContext, "断开连接");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                ToastUtil.showShort(mContext, "用户账户在其他设备登录，本机会被踢掉线");
                break;
            case NETWORK_UNAVAILABLE:
                ToastUtil.showShort(mContext, "网络不可用");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a reference to whichever list it is given, not a copy. `getItem` returns null and
     * `getItemId` returns 0, so the click handler reads rows from `list` directly.
     */
    private class MyAdapter extends BaseAdapter {
        private List<ChatGroup> list;

        public MyAdapter(List<ChatGroup> list) {
            this.list = list;
        }

        /**
         * Only swaps the reference; the caller must call `notifyDataSetChanged` afterwards.
         */
        public void setList(List<ChatGroup> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_group_list, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                ViewUtils.inject(holder, convertView);
                typefaceManager.setTextViewTypeface(holder.txtGroupName);// 设置字体
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row is reset to the default avatar so the previous group's picture
                // does not show while the new one loads.
                holder.imgLogo.setImageResource(R.drawable.user_default_avatar);
            }
            ChatGroup chatGroup = list.get(position);
            // The URL stored as the view's tag is the row's current avatar; `onLoadingComplete`
            // compares it with the loaded URI.
            holder.imgLogo.setTag(chatGroup.getAvatar());
            holder.txtGroupName.setText(chatGroup.getName());

            imageLoader.displayImage(chatGroup.getAvatar(), holder.imgLogo, optionsPortrait, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imgView = (ImageView) view;
                    String tagUrl = (String) imgView.getTag();
                    // Drops late results for recycled rows. For example, a row shows group A, is
                    // reused for group B, and then A's image finishes: the tag now holds B's URL,
                    // so A's bitmap is ignored.
                    if (tagUrl != null && tagUrl.equals(imageUri)) {
                        imgView.setImageBitmap(loadedImage);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * Fields are filled by `ViewUtils.inject` from the item layout ids in `getView`.
             */
            @ViewInject(R.id.img_igl_logo)
            ImageView imgLogo;
            @ViewInject(R.id.img_igl_logo2)
            NineGridImageView imgLogo2;
            @ViewInject(R.id.txt_igl_groupName)
            TextView txtGroupName;
        }
    }

    /**
     * 长按群列表事件
     */
    protected void showMyDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Single-item dialog; choosing the item calls `getGroupMember`.
        builder.setItems(new String[]{"获取群成员"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getGroupMember();
            }
        });
        builder.create().show();
    }

    protected void getGroupMember() {

    }

    /**
     * 从服务器获取数据
     */
    private void getGroupListFromServer() {
        // The progress dialog is closed in both `onSuccess` and `onError`.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=getGroupList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // Only return code 1 counts as success; any other code is logged and leaves the
                // list and database unchanged.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        List<ChatGroup> parserList = parserList(jsonStr, ChatGroup.class, "dataList");
                        // A null result leaves the current rows and the database untouched.
                        if (parserList != null) {
                            // Refilling in place keeps the adapter's reference valid when it is
                            // showing `dataList`.
                            dataList.clear();
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();

                            DbGroupHelper groupHelper = DbManager.getGroupHelper(getApplicationContext());
                            // Persists the newly shown rows to the local group table after the UI
                            // is updated.
                            groupHelper.insertAll(dataList);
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

    /**
     * 退出群聊之后, 刷新群列表
     *
     * @param isRefresh : 是否刷新群列表
     */
    @Subscriber(tag = "onQuitGroupSuccess")
    private void onQuitGroupSuccess(boolean isRefresh) {
        // Reloads from the server whatever value `isRefresh` carries.
        getGroupListFromServer();
    }


    /**
     * 更新群头像
     *
     * @param info : info[0]是群ID
     *             info[1]是群头像新地址
     */
    @Subscriber(tag = "onChangeGroupPicSuccess")
    private void onChangeGroupPicSuccess(String[] info) {
        Log.e(TAG, "onChangeGroupPicSuccess >>> ");
        Log.e(TAG, "info[0] = " + info[0]);
        Log.e(TAG, "info[1] = " + info[1]);
        // Ids are compared as numbers, so "007" matches "7". A non-numeric id throws
        // NumberFormatException, and `info` must have at least two elements.
        long pararmID = Long.parseLong(info[0]);
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            ChatGroup chatGroup = dataList.get(i);
            long id = Long.parseLong(chatGroup.getId());
            // Only the first matching group is updated, then the loop stops.
            if (id == pararmID) {
                chatGroup.setAvatar(info[1]);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
