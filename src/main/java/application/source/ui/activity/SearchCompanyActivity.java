/*
 * Lets the user type a keyword, posts it with the current user's id to a company-list endpoint,
 * and shows the returned users as rows of nickname and avatar. searchList is the one store shared
 * by the search action, the clear action, the reply handler, the adapter and the row click
 * handler. Each new search, and each clearing of the text, empties it and refreshes the list
 * first, and only a successful reply adds to it. Tapping a row opens that user's profile page,
 * passing the uid and nickname as extras.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索装饰公司
 */
public class SearchCompanyActivity extends BaseActivity {

    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @ViewInject(R.id.lv_asz_listView)
    private ListView listView;

    /**
     * Holds the results of the latest search. It is cleared before each request and only appended
     * to on a successful reply.
     */
    private List<AppUser> searchList = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_search_company;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("装饰公司");
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface(mClearEditText);
        // The adapter reads searchList directly, so later changes only need notifyDataSetChanged
        // and not a new adapter.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action does anything, but the listener returns true
                // for every action, so none fall through to default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        // The text is trimmed first, so input of only spaces becomes empty and
                        // leaves the current rows and the keyboard untouched.
                        if (!TextUtils.isEmpty(searchKey)) {
                            // Clearing and refreshing before the request removes the old rows at
                            // once, so the list is empty while the progress dialog is up.
                            searchList.clear();
                            adapter.notifyDataSetChanged();
                            ADKSystemUtils.hideKeyboard(thisActivity);
                            searchCompany(searchKey);
                        }
                        break;
                }
                return true;
            }
        });
        // Clearing the text empties the results too, so an empty box does not show rows from an
        // earlier keyword.
        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                searchList.clear();
                adapter.notifyDataSetChanged();
                ADKSystemUtils.hideKeyboard(thisActivity);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while the list is empty. position indexes searchList directly
                // because no header rows are added to this list.
                if (searchList.size() > 0) {
                    AppUser item = searchList.get(position);
                    Intent intent = new Intent(mContext, NewUserInfoCommonActivity2.class);
                    // The uid becomes a string by concatenation; for example, uid 42 is sent as
                    // "42".
                    intent.putExtra("String_id", "" + item.getUid());
                    intent.putExtra("String_title", item.getNickname());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 搜索装饰公司
     *
     * @param searchKey
     */
    private void searchCompany(String searchKey) {
        // Both callbacks close this dialog, so a reply and an error each end the waiting state.
        CustomDialog.showProgressDialog(mContext, "正在搜索");

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("keyWord", searchKey);
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=findCompanyList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Only code 1 counts as success. Any other code only logs, and the list stays as
                // the search action left it, which is empty.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                        // A null or empty parse result skips the refresh, so a search with no
                        // matches leaves the list empty.
                        if (parserList != null && parserList.size() > 0) {
                            searchList.addAll(parserList);
                            adapter.notifyDataSetChanged();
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
            return searchList.size();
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
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag, so injection and font setup
            // run once per inflated row, not on every bind.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_sortlist_contact, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtName);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppUser appUser = searchList.get(position);
            // Name and avatar are set on every bind, so a recycled row carries nothing over from
            // its earlier position.
            holder.txtName.setText(appUser.getNickname());
            imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
            return convertView;
        }

        /**
         * getView writes only the portrait and the name. The other three views are injected but
         * not set here.
         */
        class ViewHolder {
            @ViewInject(R.id.img_isc_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_isc_name)
            TextView txtName;
            @ViewInject(R.id.txt_isc_nickname)
            TextView txtNickname;
            @ViewInject(R.id.txt_isc_alreadyAdd)
            TextView txtAlreadyAdd;
            @ViewInject(R.id.txt_isc_add)
            TextView txtAdd;
        }

    }

}
