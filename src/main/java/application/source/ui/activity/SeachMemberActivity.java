/*
 * Searches users by keyword and lists the results under a header row. The starting keyword comes
 * from the Intent, and bodyMethod searches with it at once. Pressing the keyboard's search action
 * re-runs the query with the trimmed text, and clearing the field empties the results. Results are
 * appended to listMember. updateView shows the header only when the list has entries and rebuilds
 * the adapter each time.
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
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.adapter.SearchMemberAdapter;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import butterknife.BindView;

import cn.fcz.jimi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachMemberActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    @BindView(R.id.listView_member)
    ListView listViewMember;
    /**
     * Keyword sent as keyWord. It is set from the Intent first and then from the search action.
     */
    private String searchKey = "";
    /**
     * Part of the header that updateView hides when there are no results; the header view itself
     * stays in the list.
     */
    private View mheadMember;
    private View headMemberView;
    private ArrayList<AppUser> listMember = new ArrayList<>();
    private SearchMemberAdapter adapterMember;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_seach_member;
    }

    @Override
    protected void initHeadView() {
        imgBack.setOnClickListener(headBackListener);
    }

    @Override
    protected void initView() {
        headMemberView = LayoutInflater.from(this).inflate(R.layout.item_search_head, null);
        mheadMember = headMemberView.findViewById(R.id.mhead);
        TextView txtMemberTitle = (TextView) headMemberView.findViewById(R.id.txt_title);
        typefaceManager.setTextViewTypeface(txtMemberTitle);
        txtMemberTitle.setText("人脉");
        // Added before any adapter is set, which ListView needs on older platform versions. Later
        // setAdapter calls in updateView keep the header.
        listViewMember.addHeaderView(headMemberView);
        typefaceManager.setTextViewTypeface(mClearEditText);
        searchKey = this.getIntent().getStringExtra("searchKey");
        mClearEditText.setText(searchKey);
        //搜索
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Blank input after trimming is ignored: no request is sent, and the
                        // previous results stay.
                        searchKey = v.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchKey)) {
                            // Old results are cleared and shown empty before the request, because
                            // searchUser only appends.
                            listMember.clear();
                            updateView();
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            searchUser();

                        }
                        break;
                }
                // Returns true for every action, so the editor treats them all as handled.
                return true;
            }
        });
        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                listMember.clear();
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
        searchUser();
    }

    /**
     * Posts the current user's ID and searchKey. On return code 1 the parsed dataList entries are
     * added. Other codes and errors only close the progress dialog, leaving the list as it was.
     */
    private void searchUser() {
        CustomDialog.showProgressDialog(mContext, "正在搜索");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("keyWord", searchKey);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=findUserList", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                                // A null or empty result leaves the view untouched, so the header
                                // stays in whatever state it had.
                                if (parserList != null && parserList.size() > 0) {
                                    listMember.addAll(parserList);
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
        if (listMember.size() > 0) {
            mheadMember.setVisibility(View.VISIBLE);
        } else {
            mheadMember.setVisibility(View.GONE);
        }
        // A new SearchMemberAdapter is made on every call instead of notifying the old one.
        adapterMember = new SearchMemberAdapter(this, listMember);
        listViewMember.setAdapter(adapterMember);
    }
}
