/*
 * Searches the server for users and chat groups matching a keyword and shows at most three of each
 * in two lists, each with a header and a "more" footer that opens the full result page for that
 * kind. The search action stores the key and calls searchUserAndGroup, whose success callback
 * refills listMember and listGroup and calls updateView; clearing the box empties both lists the
 * same way. Event-bus subscribers patch or remove groups in listGroup when another screen renames,
 * re-images, resizes or leaves a group, and each rebuilds the lists through updateView.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.adapter.SearchGroupAdapter;
import application.source.ui.adapter.SearchMemberAdapter;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ListUtils;
import application.view.sortlist.ClearEditText;

import butterknife.BindView;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    @BindView(R.id.listView_member)
    ListView listViewMember;
    @BindView(R.id.listView_group)
    ListView listViewGroup;
    /**
     * Header and footer layouts are inflated once in initView and added to the lists; mheadMember,
     * mheadGroup, mFooterMember and mFooterGroup are the inner views whose visibility updateView
     * toggles.
     */
    private View headMemberView;
    private View headGroupView;
    private View rootMemberView;
    private View rootGroupView;
    private View mFooterMember;
    private View mFooterGroup;
    private View mheadMember, mheadGroup;
    private SearchMemberAdapter adapterMember;
    private SearchGroupAdapter adapterGroup;
    /**
     * Full result sets from the last successful search; the lists on screen may show only the
     * first three entries of each.
     */
    private List<AppUser> listMember = new ArrayList<>();
    private List<ChatGroup> listGroup = new ArrayList<>();
    /**
     * Last submitted key, reused by both "more" footers; it starts empty.
     */
    private String searchKey = "";


    /**
     * 显示的布局
     */
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    /**
     * 初始化头
     */
    @Override
    protected void initHeadView() {
        imgBack.setOnClickListener(headBackListener);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {

        //搜索人脉列表头部
        headMemberView = LayoutInflater.from(this).inflate(R.layout.item_search_head, null);
        mheadMember = headMemberView.findViewById(R.id.mhead);
        TextView txtMemberTitle = (android.widget.TextView) headMemberView.findViewById(R.id.txt_title);
        typefaceManager.setTextViewTypeface(txtMemberTitle);
        txtMemberTitle.setText("人脉");

        //搜索群的列表头部
        headGroupView = LayoutInflater.from(this).inflate(R.layout.item_search_head, null);
        mheadGroup = headGroupView.findViewById(R.id.mhead);
        TextView txtGroupTitle = (TextView) headGroupView.findViewById(R.id.txt_title);
        typefaceManager.setTextViewTypeface(txtGroupTitle);
        txtGroupTitle.setText("聊天群");

        //搜索人脉列表底部
        rootMemberView = LayoutInflater.from(this).inflate(R.layout.item_search_bottom, null);
        mFooterMember = rootMemberView.findViewById(R.id.mFooter);
        TextView txtMemberMore = (android.widget.TextView) rootMemberView.findViewById(R.id.txt_more);
        typefaceManager.setTextViewTypeface(txtMemberMore);
        mFooterMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //更多，跳转到查看所有搜索人脉的页面
                Intent intent = new Intent(mContext, SeachMemberActivity.class);
                // The footer sends searchKey as it is at click time, which is the key from the
                // latest search action, not necessarily the text now in the box.
                intent.putExtra("searchKey", searchKey);
                startActivity(intent);// 进行搜索列表
            }
        });

        //搜索聊天群列表底部
        rootGroupView = LayoutInflater.from(this).inflate(R.layout.item_search_bottom, null);
        mFooterGroup = rootGroupView.findViewById(R.id.mFooter);
        TextView txtGroupMore = (android.widget.TextView) rootGroupView.findViewById(R.id.txt_more);
        typefaceManager.setTextViewTypeface(txtGroupMore);
        mFooterGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchGroupActivity.class);
                intent.putExtra("searchKey", searchKey);
                startActivity(intent);// 进行搜索列表
            }
        });

        //将头部和尾部添加到List列表中
        listViewMember.addHeaderView(headMemberView);
        listViewMember.addFooterView(rootMemberView);

        listViewGroup.addHeaderView(headGroupView);
        listViewGroup.addFooterView(rootGroupView);

        //加载搜索框
        typefaceManager.setTextViewTypeface(mClearEditText);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // searchKey is overwritten before the empty check, so submitting a blank
                        // box sets it to "" without searching, and the footers then pass an empty
                        // key.
                        searchKey = v.getText().toString().trim();
                        if (TextUtils.isEmpty(searchKey) == false) {
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            searchUserAndGroup();
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }

        });
        // Clearing the text through the clear control drops both result sets, and updateView then
        // hides every header and footer because both lists are empty.
        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {

            @Override
            public void onTextClear() {
                listMember.clear();
                listGroup.clear();
                updateView();
                ADKSystemUtils.hideKeyboard(thisActivity);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    /**
     * 更加搜集到的数据数量，更新View上显示的数据
     */
    private void updateView() {
        // 更新人脉List数据和ListView的Item底部的更多按钮
        if (listMember.size() > 3) {
            // More than three users: header and "more" footer are shown and the adapter gets only
            // the first three, so with 5 users rows 0 to 2 appear.
            mheadMember.setVisibility(View.VISIBLE);
            mFooterMember.setVisibility(View.VISIBLE);
            // subList is a view backed by listMember, not a copy; listMember is cleared and
            // refilled in place, and each of those paths then calls updateView, which builds a new
            // adapter.
            List<AppUser> listTempMember = listMember.subList(0, 3);
            adapterMember = new SearchMemberAdapter(this, listTempMember);
        } else {
            // Three or fewer users: the footer is hidden and the header shows only when there is
            // at least one, so 2 users give header plus 2 rows and 0 users give neither.
            mFooterMember.setVisibility(View.GONE);
            mheadMember.setVisibility(View.GONE);
            if (listMember.size() > 0) {
                mheadMember.setVisibility(View.VISIBLE);
            }
            adapterMember = new SearchMemberAdapter(this, listMember);
        }

        // 更新群聊天数据的List数据和底部更多按钮
        if (listGroup.size() > 3) {
            // Groups follow the same three-entry threshold as users.
            mheadGroup.setVisibility(View.VISIBLE);
            mFooterGroup.setVisibility(View.VISIBLE);
            List<ChatGroup> listTempGroup = listGroup.subList(0, 3);
            adapterGroup = new SearchGroupAdapter(this, listTempGroup);
        } else {
            mheadGroup.setVisibility(View.GONE);
            mFooterGroup.setVisibility(View.GONE);
            if (listGroup.size() > 0) {
                mheadGroup.setVisibility(View.VISIBLE);
            }
            adapterGroup = new SearchGroupAdapter(this, listGroup);
        }

        // 刷新UI
        listViewMember.setAdapter(adapterMember);
        listViewGroup.setAdapter(adapterGroup);
        ListUtils.setDynamicHeight(listViewMember);
        ListUtils.setDynamicHeight(listViewGroup);
    }

    @Override
    protected void bodyMethod() {
    }

    /**
     * 搜索用户和搜索群聊
     */
    private void searchUserAndGroup() {
        // The progress dialog opened here is closed in both onSuccess and onError.
        CustomDialog.showProgressDialog(mContext, "正在搜索");
        Map<String, String> params = new HashMap<>();
        // The request carries the current user's ID from UserManager and the keyword.
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("keyWord", searchKey);

        NetworkEngine mNetworkEngine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        mNetworkEngine.getData4VolleyPost("http://appserver.example/app.php?method=findUserAndGroupList", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                // Only return code 1 replaces the results; any other code logs an error and leaves
                // the previous lists on screen.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        listMember.clear();
                        listGroup.clear();
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                        List<ChatGroup> groupList = parserList(jsonStr, ChatGroup.class, "groupList");
                        // A null or empty parsed list leaves that side empty, since both lists
                        // were cleared just above.
                        if (parserList != null && parserList.size() > 0) {
                            listMember.addAll(parserList);
                        }
                        if (groupList != null && groupList.size() > 0) {
                            listGroup.addAll(groupList);
                        }
                        updateView();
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
     * 更新群名
     */
    @Subscriber(tag = "onChangeGroupNameSuccessSearch")
    private void onChangeGroupNameSuccessSearch(String[] info) {
        // groupID,groupName
        for (int i = 0; i < listGroup.size(); i++) {
            // info[0] is the group ID and info[1] the new name; IDs are compared as strings, so
            // numeric ID 12 matches "12". Every matching group is renamed, and updateView runs
            // even when none matched.
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setName(info[1]);
            }
        }
        updateView();
    }

    /**
     * 更新群头像
     */
    @Subscriber(tag = "onChangeGroupPicSuccess")
    private void onChangeGroupPicSuccess(String[] info) {
        // groupID,picUrl
        for (int i = 0; i < listGroup.size(); i++) {
            // Same matching as the rename handler, but info[1] becomes the group avatar.
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setGroup_avatar(info[1]);
            }
        }
        updateView();
    }

    /**
     * 退出群聊通知，从搜索结果中移除该群
     */
    @Subscriber(tag = "onQuitGroupSuccessSearch")
    private void onQuitGroupSuccessSearch(String targetID) {
        ChatGroup cg = null;
        // Keeps the last group whose ID matches targetID; the list is rebuilt only when a match
        // was found.
        for (int i = 0; i < listGroup.size(); i++) {
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(targetID)) {
                cg = mChatGroup;
            }
        }
        if (cg != null) {
            listGroup.remove(cg);
            updateView();
        }
    }

    /**
     * 刷新群聊人数
     */
    @Subscriber(tag = "refreshGroupChatInfoMember")
    private void refreshGroupChatInfoMember(String[] info) {
        // 群id,人数
        for (int i = 0; i < listGroup.size(); i++) {
            // info[1] is stored as the member count string exactly as received.
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setUser_count(info[1]);
            }
        }
        updateView();
    }

}
