/*
 * Searches a server by keyword and lists the results, opening a user info screen when a row is
 * tapped. initListener builds the adapter over dataList and starts a search on the keyboard's
 * search action. bodyMethod wires row clicks and, when the arguments carry "searchKey", fills the
 * box and searches at once. searchDecorateNO hides the keyboard and shows a progress dialog, then
 * sends a GET. Its callback appends results to the shared dataList and closes the dialog on both
 * success and error.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.DecorateNOBean;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.ui.adapter.DecorateNOAdapter;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号搜索
 */
public class DecorateNOSearchFragment extends BaseFragment {
    /**
     * Used only as the log tag.
     */
    final String TAG = "ArticleSearchFragment";
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @ViewInject(R.id.lv_asa)
    private ListView listView;

    private DecorateNOAdapter adapter;
    /**
     * The same list instance is handed to DecorateNOAdapter. Changing it in place and then calling
     * notifyDataSetChanged updates the ListView.
     */
    private List<DecorateNOBean> dataList = new ArrayList<DecorateNOBean>();

    @Override
    protected int setLayoutResource() {
        return R.layout.fragment_search_decorate_no;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        adapter = new DecorateNOAdapter(getContext(), dataList, 2);
        listView.setAdapter(adapter);

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH starts a search. Returning true consumes every action,
                // including the ones the switch ignores.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        // The key is trimmed first, so an all-space entry such as "  " starts
                        // nothing.
                        if (!TextUtils.isEmpty(searchKey)) {
                            // Results are appended in the callback, so the old ones are cleared
                            // before each new search.
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            searchDecorateNO(searchKey);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void bodyMethod() {
        typefaceManager.setTextViewTypeface(mClearEditText);

        // No headers are added to the ListView, so the click position maps straight to dataList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DecorateNOBean bean = dataList.get(position);
                // UserManager.jumpUserInfo chooses the Activity class to open; the argument is
                // kept as given.
                Class<?> jumpUserInfo = UserManager.jumpUserInfo(902);
                Intent i = new Intent(getContext(), jumpUserInfo);
                i.putExtra("String_title", bean.getNickname());
                // The uid is turned into a string by concatenation before it goes into the intent.
                i.putExtra("String_id", bean.getUid() + "");
                startActivity(i);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String searchKey = bundle.getString("searchKey");
            mClearEditText.setText(searchKey);
            // Searches with the stored key as given, without the trim and empty check of the
            // editor path and without clearing dataList first.
            searchDecorateNO(searchKey);
        }
    }

    private void searchDecorateNO(String searchKey) {
        ADKSystemUtils.hideKeyboard(getActivity());
        CustomDialog.showProgressDialog(getContext(), "正在搜索");
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", searchKey);
        params.put("uid", UserManager.getUserID(mSetting));

        NetworkEngine instance = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyGet("http://server.example/jimi.php?method=findDinYueHaoList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(final String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Stays -1 when the body is not JSON or lacks "ReturnCode", which sends the reply
                // to the default branch.
                int ReturnCode = -1;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ReturnCode = jsonObject.getInt("ReturnCode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                switch (ReturnCode) {
                    case 1:
                        // Parses the whole reply again, taking its "dataList" array as
                        // DecorateNOBean items.
                        List<DecorateNOBean> parserList = parserList(jsonStr, DecorateNOBean.class, "dataList");
                        // A null or empty result leaves the list as it was and shows nothing
                        // extra.
                        if (parserList != null && parserList.size() > 0) {
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // The dialog is closed after either branch, and onError closes it too.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }
}
