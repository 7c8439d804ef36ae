/*
 * Shows the contact list for one site, identified by the "String_id" extra. Contacts are fetched
 * page by page from Api.decorateContactList into dataList and drawn by MyAdapter. A
 * pull-to-refresh gesture, the first load and the "add_contact_success" event all reset the page
 * counter to 0 and replace the list. Tapping a row opens DecorateContactAddActivity with that
 * contact. Users whose role is 工长, 监理 or 装饰公司 also get a header button that opens the same screen
 * with no contact. Each row's call button asks for confirmation before dialling.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.bean.DecorateContact;
import application.source.db.bean.AppUser;
import application.source.http.response.DecorateContactListResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.swiperefreshandload.SwipeRefreshLayout;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Response;

public class DecorateContactListActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Accumulates the contacts from every successful page, and each row reads from it by position.
     * It is cleared only when a refresh response succeeds, so the old rows stay visible while a
     * reload is in flight.
     */
    private List<DecorateContact> dataList = new ArrayList<>();
    /**
     * Holds the next page to request. It is reset to 0 before each reload and increased only after
     * a successful response, so a failed request asks for the same page again.
     */
    private int page = 0;
    /**
     * Page size, sent as a string together with page to the list API.
     */
    private String pageNum = "150";
    private MyAdapter adapter;
    /**
     * Set in bodyMethod from the "String_id" extra. The click listeners read the field when they
     * fire, not when they are created, so they see the value loaded there.
     */
    private String intentProgressId;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_contact_list;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("工地通讯录");

        AppUser user = UserManager.getUser(mSetting);
        int type = user.getType();
        String type2 = AppUser.getStringFromType2(type);

        // The "添加" button is labelled and wired only for these three role strings. For every other
        // role the header's right text keeps whatever the layout gave it and has no listener here.
        if (type2.equals("工长") || type2.equals("监理") || type2.equals("装饰公司")) {
            ((TextView) findViewById(R.id.txt_head_right)).setText("添加");
            findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DecorateContactAddActivity.class);
                    intent.putExtra("String_id", intentProgressId);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Only pull-from-start is enabled, so more pages are never requested by scrolling. Every
        // fetch in this class passes isRefresh as true.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset before the request so that the first page is fetched again.
                // Without this, a refresh would ask for the page after the last one loaded.
                page = 0;
                mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                getDataFromServer(true);
            }
        });
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, which matches the adapter because
                // MyAdapter draws rows in list order.
                DecorateContact decorateContact = dataList.get(position);
                Intent intent = new Intent(mContext, DecorateContactAddActivity.class);
                intent.putExtra("Domain_DecorateContact", decorateContact);
                intent.putExtra("String_id", intentProgressId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The site id has to be read before the first fetch, because getDataFromServer sends it as
        // the query key.
        intentProgressId = getIntent().getStringExtra("String_id");
        CustomDialog.showProgressDialog(mContext);
        getDataFromServer(true);
    }

    private void getDataFromServer(final boolean isRefresh) {
        Api.decorateContactList(intentProgressId, page + "", pageNum, new retrofit2.Callback<DecorateContactListResponse>() {
            @Override
            public void onResponse(Call<DecorateContactListResponse> call, Response<DecorateContactListResponse> response) {
                DecorateContactListResponse decorateContactListResponse = response.body();
                // A reply counts as success only when it has a body and ReturnCode 1. A non-null
                // body with another code shows ReturnMsg. A null body clears the spinners without
                // any message.
                if (decorateContactListResponse != null && decorateContactListResponse.ReturnCode == 1) {
                    if (isRefresh) {
                        dataList.clear();
                    }

                    // Appends after the optional clear, so a refresh ends up holding exactly the
                    // new page. page++ then points the counter at the next page.
                    dataList.addAll(decorateContactListResponse.dataList);
                    adapter.notifyDataSetChanged();
                    page++;
                } else if (decorateContactListResponse != null) {
                    ToastUtil.showShort(mContext, decorateContactListResponse.ReturnMsg);
                }
                // Both the pull-refresh indicator and the progress dialog are dismissed on every
                // response path, as well as in onFailure.
                mSwipeLayout.setRefreshing(false);
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<DecorateContactListResponse> call, Throwable t) {
                // Failure changes neither dataList nor page. The existing rows stay, and the next
                // refresh starts again from page 0.
                t.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                CustomDialog.closeProgressDialog();
            }
        });
    }

    @Subscriber(tag = "add_contact_success")
    private void onAddAndEditSuccess(boolean Update) {
        page = 0;
        getDataFromServer(true);
    }

    class MyAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the row's tag when Android recycles a row. The views are
            // injected and given their typeface only once, when the row is first inflated.
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_decorate_contact_list, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);

                typefaceManager.setTextViewTypeface(viewHolder.txtPersonType);
                typefaceManager.setTextViewTypeface(viewHolder.txtTime);
                typefaceManager.setTextViewTypeface(viewHolder.txtPersonName);
                typefaceManager.setTextViewTypeface(viewHolder.txtTel);
                typefaceManager.setTextViewTypeface(viewHolder.txtCall);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DecorateContact decorateContact = dataList.get(position);
            viewHolder.txtPersonType.setText(decorateContact.type);
            viewHolder.txtPersonName.setText(decorateContact.name);


            // When comment is empty the time field is blanked, so a recycled row does not keep
            // text from the contact it showed before. Otherwise the comment is shown with "开工"
            // appended.
            viewHolder.txtTime.setText(TextUtils.isEmpty(decorateContact.comment) ? "" : decorateContact.comment + "开工");
            viewHolder.txtTel.setText(decorateContact.tel);

            // The listener is reassigned on every bind so that a recycled row dials the contact
            // now at this position, not the one it was first created for.
            viewHolder.txtCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    // MessageFormat fills {0} with the name and {1} with the number. A contact
                    // named A with number 123 gives "是否拨打A(123)电话?".
                    dialog.setMessage(MessageFormat.format("是否拨打{0}({1})电话?", decorateContact.name, decorateContact.tel));
                    dialog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The number is handed to ADKSystemUtils.callNumberDIAL only after the
                            // positive button is pressed. The negative button just closes the
                            // dialog.
                            ADKSystemUtils.callNumberDIAL(mContext, decorateContact.tel);
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.create().show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_personType)
            TextView txtPersonType;
            @ViewInject(R.id.txt_personName)
            TextView txtPersonName;
            @ViewInject(R.id.txt_time)
            TextView txtTime;
            @ViewInject(R.id.txt_tel)
            TextView txtTel;
            @ViewInject(R.id.txt_call)
            TextView txtCall;
        }
    }


}
