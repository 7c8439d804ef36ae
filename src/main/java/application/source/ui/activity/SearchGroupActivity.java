/*
 * Shows chat groups that match a keyword. It starts with the key passed in the "searchKey" intent
 * extra, and the edit box can start new searches. Results live in listGroup. Every change to it,
 * whether from a search, the clear button or a tagged event, is followed by updateView. updateView
 * shows the title header only when there are groups and rebuilds the adapter over the list. The
 * subscriber methods each find a listed group by its id as a string. They either change its name,
 * avatar or member count in place or remove it.
 */
package application.source.ui.activity;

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
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.adapter.SearchGroupAdapter;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import butterknife.BindView;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class SearchGroupActivity extends BaseActivity {

    /**
     * These fields are assigned by SearchGroupActivity_ViewBinding, so they must not be private.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    @BindView(R.id.listView_group)
    ListView listViewGroup;
    private View headGroupView;
    private View mheadGroup;
    private SearchGroupAdapter adapterGroup;
    /**
     * Holds the keyword that the next searchGroup call sends. It is written from the intent and
     * again by each search action.
     */
    private String searchKey = "";
    private List<ChatGroup> listGroup = new ArrayList<ChatGroup>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_search_group;
    }

    @Override
    protected void initHeadView() {
        imgBack.setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {
        // The header holds the "chat group" title. mheadGroup inside it is the part that
        // updateView hides or shows.
        headGroupView = LayoutInflater.from(this).inflate(R.layout.item_search_head, null);
        mheadGroup = headGroupView.findViewById(R.id.mhead);
        TextView txtGroupTitle = (TextView) headGroupView.findViewById(R.id.txt_title);
        typefaceManager.setTextViewTypeface(txtGroupTitle);
        txtGroupTitle.setText("聊天群");
        // The header is added before any adapter is set, as ListView requires for header views on
        // older platform versions.
        listViewGroup.addHeaderView(headGroupView);

        typefaceManager.setTextViewTypeface(mClearEditText);
        // The caller's key fills the box and is the key the first search sends. getStringExtra
        // gives null if the caller passed none.
        searchKey = getIntent().getStringExtra("searchKey");
        mClearEditText.setText(searchKey);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the search action
                // acts.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The trimmed text replaces searchKey even when it is empty, though an
                        // empty key starts no request.
                        searchKey = v.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchKey)) {
                            // The adapter is refreshed here, so the rows shown are cleared before
                            // the reply arrives.
                            listGroup.clear();
                            updateView();
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            searchGroup();
                        }
                        break;
                }
                return true;
            }
        });

        // Clearing the box empties the list, and updateView then hides the header as well.
        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                listGroup.clear();
                updateView();
                ADKSystemUtils.hideKeyboard(thisActivity);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Starts a search straight away with the current searchKey, without waiting for the search
        // action.
        searchGroup();
    }

    /**
     * 查找群
     */
    private void searchGroup() {
        // The dialog is closed in both onSuccess and onError.
        CustomDialog.showProgressDialog(mContext, "正在搜索");

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("keyWord", searchKey);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=findUserAndGroupList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        // Only the "groupList" array of the reply is read. A code other than 1, or
                        // an empty array, leaves listGroup and the view unchanged.
                        List<ChatGroup> groupList = parserList(jsonStr, ChatGroup.class, "groupList");
                        if (groupList != null && groupList.size() > 0) {
                            listGroup.addAll(groupList);
                            updateView();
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

    private void updateView() {
        // The header shows only when there is at least one group. With zero groups it is GONE, so
        // no empty title row remains.
        if (listGroup.size() > 0) {
            mheadGroup.setVisibility(View.VISIBLE);
        } else {
            mheadGroup.setVisibility(View.GONE);
        }

        // A new SearchGroupAdapter over the same list is set each time instead of notifying the
        // old one.
        adapterGroup = new SearchGroupAdapter(this, listGroup);
        listViewGroup.setAdapter(adapterGroup);
    }

    @Subscriber(tag = "onChangeGroupNameSuccessSearch")
    private void onChangeGroupNameSuccessSearch(String[] info) {
        // info[0] is compared with each group id as a string, and info[1] is the new name. Every
        // matching group is renamed, and updateView runs even when nothing matched.
        for (int i = 0; i < listGroup.size(); i++) {
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setName(info[1]);
            }
        }

        updateView();
    }

    /**
     * 群头像更改
     *
     * @param info
     */
    @Subscriber(tag = "onChangeGroupPicSuccess")
    private void onChangeGroupPicSuccess(String[] info) {
        // This uses the same id match as the rename handler, but info[1] becomes the group avatar.
        for (int i = 0; i < listGroup.size(); i++) {
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setGroup_avatar(info[1]);
            }
        }

        updateView();
    }

    /**
     * 接收其他页面的退群事件
     *
     * @param targetID
     */
    @Subscriber(tag = "onQuitGroupSuccessSearch")
    private void onQuitGroupSuccessSearch(String targetID) {
        // If several groups share targetID, only the last one found is kept. It is then removed,
        // and the view is refreshed only when a match exists.
        ChatGroup cg = null;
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

    @Subscriber(tag = "refreshGroupChatInfoMember")
    private void refreshGroupChatInfoMember(String[] info) {
        // info[1], the member count, is stored as the string it arrives as.
        for (int i = 0; i < listGroup.size(); i++) {
            ChatGroup mChatGroup = listGroup.get(i);
            String groupId = "" + mChatGroup.getId();
            if (groupId.equals(info[0])) {
                mChatGroup.setUser_count(info[1]);
            }
        }

        updateView();
    }


}
