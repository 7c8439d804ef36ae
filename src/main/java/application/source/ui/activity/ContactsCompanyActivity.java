/*
 * Lists the user's decoration companies in one sectioned list, fetched from the server's
 * getCompanyList method when bodyMethod runs. dataList mixes String section titles with Company
 * items: the title "已添加的装修公司" followed by friendList, then "录入我的装修公司" followed by companyList,
 * with each group added only when it is non-empty. MyAdapter tells the two apart by type, drawing
 * strings as pinned headers (view type 0) and companies as rows (type 1). Typing in the filter box
 * swaps in a new adapter over only the matching companies, and clearing it restores an adapter
 * over dataList. Tapping a company opens its profile, and the header's add icon opens
 * SearchCompanyActivity.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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

import application.source.base.BaseActivity;
import application.source.bean.Company;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.TypefaceManager;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.view.PinnedSectionListView;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 装修公司通讯列表页面
 */
@Deprecated
public class ContactsCompanyActivity extends BaseActivity {

    /**
     * Marked for xUtils injection, and also assigned directly in initSortViews.
     */
    @ViewInject(R.id.country_lvcountry)
    private ListView listView;
    /**
     * Replaced by a new instance each time the filter changes, so it always wraps the list on
     * screen.
     */
    private MyAdapter adapter;

    /**
     * Raw list of String section titles and Company objects in display order; the adapter's view
     * types depend on this mix.
     */
    private List dataList = new ArrayList();
    private List<Company> friendDataList = new ArrayList<>();
    private List<Company> inputMeDataList = new ArrayList<>();

    /**
     * Filter box; it is assigned in initSortViews, which has to run before its typeface is set.
     */
    private ClearEditText mClearEditText;



    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_contacts_company;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("装修公司");
        ((ImageView) findViewById(R.id.img_head_right)).setImageResource(R.drawable.icon_add_c);
        findViewById(R.id.img_head_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchCompanyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // Must come first, because it assigns mClearEditText, which the next line styles.
        initSortViews();
        typefaceManager.setTextViewTypeface(mClearEditText);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // Starts the fetch; its results are appended to dataList without clearing it first.
        getDataFromServer();
    }


    @SuppressWarnings("unchecked")
    private void initSortViews() {


        listView = (ListView) findViewById(R.id.country_lvcountry);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Reads from the current adapter, so while a filter is active the position refers
                // to the filtered list.
                Object clicked = adapter.getItem(position);
                // 分组标题不是公司条目
                if (!(clicked instanceof Company)) {
                    return;
                }
                Company item = (Company) clicked;
                // A company whose nickname is "a~b~c" does not open; any other opens
                // NewUserInfoCommonActivity2 with the uid as a string and the nickname as the
                // title.
                if (!item.getNickname().equals("a~b~c")) {
                    Intent intent = new Intent(mContext, NewUserInfoCommonActivity2.class);
                    intent.putExtra("String_id", "" + item.getUid());
                    intent.putExtra("String_title", item.getNickname());
                    startActivity(intent);
                }
            }
        });

        // The adapter uses dataList itself, so entries added to dataList later show up after
        // notifyDataSetChanged.
        adapter = new MyAdapter(dataList);
        listView.setAdapter(adapter);


        // 根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e(TAG, " ------>   onTextChanged().... ");
                // Runs on every text change and builds a new adapter each time.
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mClearEditText.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onTextClear() {
                // Clearing the box restores an adapter over the full list, section titles
                // included.
                adapter = new MyAdapter(dataList);
                listView.setAdapter(adapter);
            }
        });

    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // The dialog is closed in both callbacks.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=getCompanyList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                int rCode = getReturnCode(jsonStr);
                switch (rCode) {
                    case 1: // 请求成功

                        // parserList is inherited and parses the named JSON array into Company
                        // objects. A null or empty result skips that section, so e.g. with no
                        // friends the list starts with the second title.
                        List<Company> friendList = parserList(jsonStr, Company.class, "friendList");
                        List<Company> inputList = parserList(jsonStr, Company.class, "companyList");
                        // 已添加的装修公司
                        if (friendList != null && friendList.size() > 0) {
                            dataList.add("已添加的装修公司");
                            dataList.addAll(friendList);
                        }
                        // 录入我的装修公司
                        if (inputList != null && inputList.size() > 0) {
                            dataList.add("录入我的装修公司");
                            dataList.addAll(inputList);
                        }
                        // Refreshes the view only if the adapter still wraps dataList; while a
                        // filter is active the new entries appear once the filter is cleared.
                        adapter.notifyDataSetChanged();

                        break;

                    // On a failure code the list is unchanged and the user is shown no message.
                    default:    // 请求失败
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
     * 输入框有内容时只显示名称匹配的公司条目并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Only Company entries are tested, so section titles disappear while filtering and matches
        // from both groups show in one run. The test is a case-sensitive substring match on the
        // nickname, e.g. "装饰" keeps every company whose nickname contains it.
        List<Company> filterDateList = new ArrayList<Company>();
        if (!TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            for (Object e : dataList) {
                if (e instanceof Company) {
                    Company item = (Company) e;
                    if (item.getNickname().contains(filterStr)) {
                        filterDateList.add(item);
                    }
                }
            }
            Log.e(TAG, "filterDateList >>> " + filterDateList.size() + "...." + filterDateList.toString());

            adapter = new MyAdapter(filterDateList);
            listView.setAdapter(adapter);
        } else {
            // Empty filter text gives back an adapter over dataList, titles and all.
            adapter = new MyAdapter(dataList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 类说明：适配器
     */
    private class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * The constructor replaces this empty list with its argument, which is used directly
         * rather than copied.
         */
        private List adapterList = new ArrayList();

        public MyAdapter(List adapterList) {
            this.adapterList = adapterList;
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the filter changes which entries are shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder viewHolder = null;
            ViewHolderPinned viewHolderPinned = null;
            // The type picks both the layout to inflate and how it is filled; a convertView passed
            // in is reused as is, since ListView hands back views of the same type.
            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    if (convertView == null) {
                        // Header rows use the pinned-text layout, which has only the title view.
                        view = View.inflate(mContext, R.layout.item_sortlist_pinned_txt, null);
                        viewHolderPinned = new ViewHolderPinned();
                        ViewUtils.inject(viewHolderPinned, view);
                        view.setTag(viewHolderPinned);
                        typefaceManager.setTextViewTypeface(viewHolderPinned.txtLetter);
                    } else {
                        view = convertView;
                        viewHolderPinned = (ViewHolderPinned) view.getTag();
                    }
                    break;
                case 1:
                    if (convertView == null) {
                        view = View.inflate(mContext, R.layout.item_sortlist_contact, null);
                        viewHolder = new ViewHolder();
                        ViewUtils.inject(viewHolder, view);
                        view.setTag(viewHolder);
                        typefaceManager.setTextViewTypeface(viewHolder.txtAlreadyAdd);
                        typefaceManager.setTextViewTypeface(viewHolder.txtName);
                        typefaceManager.setTextViewTypeface(viewHolder.txtNickname);
                    } else {
                        view = convertView;
                        viewHolder = (ViewHolder) view.getTag();
                    }
                    break;
            }


            switch (type) {
                case 0:
                    // Type 0 means the entry is not a Company, and in dataList every such entry is
                    // a String title.
                    String sectionTitle = (String) adapterList.get(position);
                    viewHolderPinned.txtLetter.setText(sectionTitle);
                    break;
                case 1:
                    Company item = (Company) adapterList.get(position);

                    // This local hides the inherited typefaceManager, and the typefaces are
                    // applied again on every bind.
                    TypefaceManager typefaceManager = TypefaceManager.getInstance(mContext);
                    typefaceManager.setTextViewTypeface(viewHolder.txtName);
                    typefaceManager.setTextViewTypeface(viewHolder.txtAlreadyAdd);

                    viewHolder.txtName.setText(item.getNickname());
                    // imageLoader and optionsPortrait are inherited; the portrait loads from the
                    // company's avatar value.
                    imageLoader.displayImage(item.getAvatar(), viewHolder.imgPortrait, optionsPortrait);
                    break;
            }

            return view;
        }


        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only section titles, type 0, are pinned to the top while scrolling.
            return viewType == 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Every non-Company entry counts as a header, type 0.
            Object item = adapterList.get(position);
            if (item instanceof Company) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, since ListView keeps a separate
            // pool of recycled views for each type.
            return 2;
        }

        class ViewHolderPinned {
            @ViewInject(R.id.txt_isl_letter)
            TextView txtLetter;
        }

        class ViewHolder {
            /**
             * Filled by ViewUtils.inject from the contact row layout; getView sets only the name
             * text and the portrait image.
             */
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
