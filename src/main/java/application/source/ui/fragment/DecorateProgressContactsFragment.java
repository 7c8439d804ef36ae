/*
 * Shows the contacts of one decoration-progress entry in a pull-to-refresh list, loads them from
 * the server and opens the contact screen when a row is tapped. initView reads the progress id and
 * owner values from the fragment arguments and wires up the swipe layout and adapter.
 * getDataFromServer needs both, so initView must run first. bodyMethod shows a progress dialog and
 * starts the first load, which fills the shared dataList that MyAdapter renders. An
 * "add_contact_success" event resets to the first page and reloads.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.DecorateContact;
import application.source.bean.DecorateProgress;
import application.source.http.response.DecorateContactListResponse;
import application.source.model.Api;
import application.source.ui.activity.DecorateContactAddActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 装修进度 联系人列表
 */
public class DecorateProgressContactsFragment extends BaseFragment {
    /**
     * Shared by the network callback, which fills it, and by the adapter and click listener, which
     * read it by position.
     */
    private List<DecorateContact> dataList = new ArrayList<>();
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;
    private View root;
    /**
     * Zero-based page index, sent to the server as a string. It is reset to 0 before each reload
     * and goes up by one only after a successful response.
     */
    private int page = 0;
    /**
     * Page size sent with every request. It is a string because the request takes string
     * parameters.
     */
    private String pageNum = "150";
    private MyAdapter adapter;
    private String intentProgressId;
    private String owerUsername;
    private String owerUid;
    private DecorateProgress intentDomain;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_decorate_contact_list;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        // The arguments must hold a serializable "DecorateProgress"; if they don't, getProgressId
        // throws on null.
        DecorateProgress intentDomain = (DecorateProgress) arguments.getSerializable("DecorateProgress");
        intentProgressId = intentDomain.getProgressId();
        owerUsername = arguments.getString("String_name");
        owerUid = arguments.getString("String_ower_uid");

        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Resetting page to 0 and passing true makes a pull replace the list rather than append to
        // it.
        mSwipeLayout.setOnRefreshListener(() -> {
            page = 0;
            mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
            getDataFromServer(true);
        });

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The position indexes dataList directly because the adapter's getItem returns null.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DecorateContact decorateContact = dataList.get(position);
            Intent intent = new Intent(getContext(), DecorateContactAddActivity.class);
            intent.putExtra("Domain_DecorateContact", decorateContact);
            intent.putExtra("String_id", intentProgressId);
            intent.putExtra("String_ower_uid", owerUid);
            startActivity(intent);
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        CustomDialog.showProgressDialog(getContext());
        getDataFromServer(true);
    }

    /**
     * When isRefresh is true the list is cleared before the new page is added; when false the page
     * is appended. Every caller in this class passes true.
     */
    private void getDataFromServer(final boolean isRefresh) {
        Api.decorateContactList(intentProgressId, "" + page, pageNum, new Callback<DecorateContactListResponse>() {
            @Override
            public void onResponse(Call<DecorateContactListResponse> call, Response<DecorateContactListResponse> response) {
                DecorateContactListResponse decorateContactListResponse = response.body();
                // Retrofit gives a null body for non-successful HTTP responses. Here the
                // indicators are only stopped, with no message and no change to the list.
                if (decorateContactListResponse == null) {
                    mSwipeLayout.setRefreshing(false);
                    CustomDialog.closeProgressDialog();
                    return;
                }
                // A ReturnCode of 1 means success. Any other code shows ReturnMsg as a toast and
                // leaves the current list unchanged.
                if (decorateContactListResponse.ReturnCode == 1) {
                    if (isRefresh) {
                        dataList.clear();
                    }
                    dataList.addAll(decorateContactListResponse.dataList);
                    adapter.notifyDataSetChanged();
                    // Advanced only on success, so the first successful load sets page from 0 to
                    // 1, and a failed request leaves the same page to be asked for again.
                    page++;
                } else {
                    ToastUtil.showShort(getContext(), decorateContactListResponse.ReturnMsg);
                }
                mSwipeLayout.setRefreshing(false);
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(Call<DecorateContactListResponse> call, Throwable t) {
                // Network errors are only logged. The swipe spinner and the dialog still have to
                // be stopped, or they would stay visible.
                t.printStackTrace();
                mSwipeLayout.setRefreshing(false);
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Reloads the list from the first page after a contact was added or edited.
     */
    @Subscriber(tag = "add_contact_success")
    private void onAddAndEditSuccess(boolean refresh) {
        // The boolean carried by the event is ignored; any such event triggers a full reload from
        // page 0.
        page = 0;
        getDataFromServer(true);
    }


    class MyAdapter extends BaseAdapter {
        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Returns placeholder values; the rows get their data from dataList by position in
         * getView.
         */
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
            // Reuses recycled rows through the tag holder. Typefaces are set only when a row is
            // first inflated, since recycled rows already have them.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_decorate_contact_list, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtPersonType);
                typefaceManager.setTextViewTypeface(holder.txtTime);
                typefaceManager.setTextViewTypeface(holder.txtPersonName);
                typefaceManager.setTextViewTypeface(holder.txtTel);
                typefaceManager.setTextViewTypeface(holder.txtCall);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DecorateContact decorateContact = dataList.get(position);
            holder.txtPersonType.setText(decorateContact.type);
            holder.txtPersonName.setText(decorateContact.name);
            // An empty comment shows blank text; otherwise the comment is shown with a fixed
            // suffix added.
            holder.txtTime.setText(TextUtils.isEmpty(decorateContact.comment) ? "" : decorateContact.comment + "开工");
            holder.txtTel.setText(decorateContact.tel);
            // The click listener is set again on every getView call, so a recycled row dials the
            // contact it now shows rather than an earlier one.
            holder.txtCall.setOnClickListener(v -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // MessageFormat puts the name in {0} and the phone number in {1}.
                builder.setMessage(MessageFormat.format("是否拨打{0}({1})电话?", decorateContact.name, decorateContact.tel));
                builder.setPositiveButton("拨打", (dialog, which) ->
                        ADKSystemUtils.callNumberDIAL(getContext(), decorateContact.tel));
                // A null listener means the cancel button only dismisses the dialog.
                builder.setNegativeButton("取消", null);
                builder.create().show();
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_call)
            TextView txtCall;
            @ViewInject(R.id.txt_personName)
            TextView txtPersonName;
            @ViewInject(R.id.txt_personType)
            TextView txtPersonType;
            @ViewInject(R.id.txt_tel)
            TextView txtTel;
            @ViewInject(R.id.txt_time)
            TextView txtTime;
        }
    }
}
