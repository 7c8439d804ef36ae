/*
 * Shows the members of the group passed in the intent as a grid of avatars and lets the user
 * search them, add members and, for the group's creator, remove members. `initHeadView` reads the
 * group from the "Domain_ChatGroup" extra and sets `isMyCreateChat` when the current user id
 * equals the group's creator. `getGroupUserList` refills `groupChatUsers` and reapplies the
 * current search text through `filterData`, which builds a new grid adapter on every call. Outside
 * a search, the adapter adds one trailing add tile, plus a remove tile for the creator. The click
 * handler tells these tiles apart by their null item and their position.
 */
package application.source.module.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.activity.ContactsMultiSelectActivity;
import application.source.ui.activity.RemoveGroupChatMemberActivity;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.MyGridView;
import application.view.YouyuanTextView;
import application.view.sortlist.ClearEditText;

import butterknife.BindView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 群成员列表
 */
public class GroupMemberActivity extends BaseActivity {

    /**
     * Null when the intent lacks the extra; `initView` and `bodyMethod` then do nothing, and the
     * grid stays empty.
     */
    private ChatGroup chatGroup;
    /**
     * Refilled in place by the server callback and passed as a Serializable extra to the add and
     * remove screens.
     */
    private List<AppUser> groupChatUsers = new ArrayList<>();
    @BindView(R.id.txt_head_middle)
    YouyuanTextView txtHeadMiddle;
    @BindView(R.id.gv_acs_gridView)
    MyGridView gridView;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;

    /**
     * Decides whether the grid ends with one extra tile (add) or two (add, then remove).
     */
    private boolean isMyCreateChat;// 我发起的群聊
    /**
     * Written by `filterData` and read by the adapter's `getCount`; while true, no add or remove
     * tiles are shown.
     */
    private boolean isSearch = false;// true：搜索    false：不是搜索

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initHeadView() {
        typefaceManager.setTextViewTypeface(mClearEditText);

        chatGroup = (ChatGroup) getIntent().getSerializableExtra("Domain_ChatGroup");
        // A null group yields false without calling `getCreator`.
        isMyCreateChat = chatGroup != null && UserManager.getUserID(mSetting).equals(chatGroup.getCreator());
        txtHeadMiddle.setText("全部成员");
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);

        // Replaces the inherited image options for this screen: a launcher-icon placeholder for
        // loading, empty URIs and failures, memory and disk caching, and RGB_565 bitmaps.
        optionsPortrait = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(100)) // 淡入
                .displayer(new RoundedBitmapDisplayer(10)) // 显示圆角
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 模糊查找 -- 获取过虑之后的 数据源
     *
     * @param filterStr：过虑字符串
     */
    protected void filterData(String filterStr) {
        // Empty text shows `groupChatUsers` itself. Otherwise the match is a case-sensitive
        // substring test on nickname or mobile, and a null field never matches.
        List<AppUser> filterDateList = new ArrayList<>();
        Log.e("filter", "filterStr111===" + filterStr);
        if (TextUtils.isEmpty(filterStr)) {
            isSearch = false;// true：搜索    false：不是搜索
            // With empty text, the new adapter holds `groupChatUsers` itself and tiles are shown
            // again.
            filterDateList = groupChatUsers;
        } else {
            isSearch = true;// true：搜索    false：不是搜索
            filterDateList.clear();
            for (AppUser appUser : groupChatUsers) {
                String name = appUser.getNickname();
                String mobile = appUser.getMobile();
                // For example, "138" matches a member whose mobile is "13800001111" even if the
                // nickname lacks it.
                if ((name != null && name.contains(filterStr)) || (mobile != null && mobile.contains(filterStr))) {
                    filterDateList.add(appUser);
                }
            }
        }
        // 1,用户列表
        MyAdapter gridViewAdapter = new MyAdapter(filterDateList);
        // A new adapter is built for every keystroke and every reload, which also recomputes the
        // tile size from the screen width.
        gridView.setAdapter(gridViewAdapter);
    }

    @Override
    protected void initView() {
        if (chatGroup != null) {
            // The search box and grid get listeners only when a group was passed in.
            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e(TAG, " ------>   onTextChanged().... ");
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the adapter from the grid because `filterData` replaces it each time.
                    ListAdapter adapter = gridView.getAdapter();
                    int count = adapter.getCount();

                    AppUser item = (AppUser) adapter.getItem(position);
                    // A null item means a tile past the member rows, which exists only when not
                    // searching.
                    if (item == null) {
                        if (isMyCreateChat) {
                            // For the creator, with n members the count is n+2. For example, with
                            // n=5 the count is 7, so position 6 is the remove tile and position 5
                            // is the add tile.
                            if (position + 1 == count) {
                                // 进入移出群聊
                                Intent intent = new Intent(mContext, RemoveGroupChatMemberActivity.class);
                                intent.putExtra("List_group_char_users", (Serializable) groupChatUsers);
                                intent.putExtra("Domain_ChatGroup", chatGroup);
                                startActivity(intent);
                            } else {
                                // +逻辑
                                Intent intent = new Intent(mContext, ContactsMultiSelectActivity.class);
                                intent.putExtra("List_group_char_users", (Serializable) groupChatUsers);
                                intent.putExtra("Domain_ChatGroup", chatGroup);
                                startActivity(intent);
                            }
                        } else {// 不是自己发起的群聊，逻辑
                            // For anyone else, the count is n+1 and the only tile is the add tile
                            // at the last position.
                            if (position + 1 == count) {
                                Intent intent = new Intent(mContext, ContactsMultiSelectActivity.class);
                                intent.putExtra("List_group_char_users", (Serializable) groupChatUsers);
                                intent.putExtra("Domain_ChatGroup", chatGroup);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // The target screen is chosen by the member's type; uid and nickname are
                        // passed as strings.
                        Class<?> jumpUserInfo = UserManager.jumpUserInfo(item.getType());
                        Intent intent = new Intent(mContext, jumpUserInfo);
                        intent.putExtra("String_id", "" + item.getUid());
                        intent.putExtra("String_title", "" + item.getNickname());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        if (chatGroup != null) {
            getGroupUserList();
        }
    }

    /**
     * 获取群聊成员列表
     */
    private void getGroupUserList() {
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> requestParams = new HashMap<String, String>();
        // Posts the group id and the current user id.
        requestParams.put("groupId", "" + chatGroup.getId());
        requestParams.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=getGroupUserList", requestParams, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr===" + jsonStr);
                // Only return code 1 updates the grid; any other code is logged and the current
                // rows stay.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        // 清空本地集合
                        groupChatUsers.clear();
                        // 解析json为集合
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                        // The list was already cleared, so a null parse result leaves the grid
                        // with no members, only its tiles.
                        if (parserList != null) {
                            groupChatUsers.addAll(parserList);
                        }
                        // 显示头部总数图标
                        if (groupChatUsers.size() > 0) {
                            // With 5 members the title reads "全部成员(5)"; with none it drops the
                            // count.
                            txtHeadMiddle.setText("全部成员(" + groupChatUsers.size() + ")");
                        } else {
                            txtHeadMiddle.setText("全部成员");
                        }

                        // 用户列表适配器，给GridView
                        filterData(mClearEditText.getText().toString());

                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // The progress dialog is closed on both success and error.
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
     * 刷新该界面
     *
     * @param isRefresh true刷新
     */
    @Subscriber(tag = "refreshGroupChatInfo")
    private void refreshGroupUserInfo(boolean isRefresh) {
        // Reloads the members whatever value `isRefresh` carries.
        getGroupUserList();
    }

    /**
     * 用户列表适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Member rows on display: either `groupChatUsers` itself or a filtered copy.
         */
        private List<AppUser> parserList;
        /*根据屏幕宽度设置item图片大小*/
        private int baseImgViewWidth;

        public MyAdapter(List<AppUser> parserList) {
            this.parserList = parserList;

            /*根据屏幕宽度设置item图片大小*/
            DisplayMetrics dm = ADKSystemUtils.getScreenSize(thisActivity);
            int screenWidth = dm.widthPixels;
            // Each avatar is a square one sixth of the screen width: 1080 px gives 180 px.
            baseImgViewWidth = screenWidth / 6;
        }

        @Override
        public int getCount() {
            // 如果是搜索过滤，则无+ -
            return isSearch ? parserList.size() : isMyCreateChat ? parserList.size() + 2 : parserList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the members return null, which the click handler treats as the add or
            // remove tile.
            return position >= parserList.size() ? null : parserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chat_setting_gridview, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                typefaceManager.setTextViewTypeface(holder.txtName);// 设置字体
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /*根据屏幕宽度设置item图片大小*/
            ViewGroup.LayoutParams layoutParams = holder.imgPortrait.getLayoutParams();
            // Applied on every bind, since a recycled view may come from an adapter built earlier.
            layoutParams.width = baseImgViewWidth;
            layoutParams.height = baseImgViewWidth;
            holder.imgPortrait.setLayoutParams(layoutParams);

            // The first position after the members shows the add icon, and any later one shows the
            // remove icon; both tiles have an empty name.
            if (position >= parserList.size()) {
                // 设置+-位置
                if (position == parserList.size()) {
                    imageLoader.displayImage("drawable://" + R.drawable.icon_add_c, holder.imgPortrait, optionsPortrait);
                } else {
                    imageLoader.displayImage("drawable://" + R.drawable.icon_remove_c, holder.imgPortrait, optionsPortrait);
                }
                holder.txtName.setText("");
            } else {
                AppUser appUser = parserList.get(position);
                // The avatar URL and nickname come straight from the parsed member.
                imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
                holder.txtName.setText(appUser.getNickname());
            }
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.img_icsg_portrait)
            ImageView imgPortrait;// 头像
            @ViewInject(R.id.txt_icsg_name)
            TextView txtName;// 用户名
        }
    }
}
