/*
 * Lets the user pick members of a chat group, received through the Intent together with the group,
 * and remove them in one request. initView drops the current user from the list, copies it into
 * dataList and fills the adapter's booList with one false flag per member, so both lists share
 * indexes. Taps toggle a flag. The header's delete button sends the uids of flagged members as one
 * comma-separated string, with the group id, to Api.groupQuit. On success it posts the
 * refreshGroupChatInfo event and closes.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.response.BaseResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class RemoveGroupChatMemberActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Created in initView; the delete listener set in initHeadView reads it only when clicked.
     */
    private MyAdapter adapter;
    /**
     * Members shown in the list, without the current user. Position i here matches booList
     * position i.
     */
    private List<AppUser> dataList = new ArrayList<AppUser>();
    private ChatGroup intentChatGroup;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_remove_group_chat_member;
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("聊天成员");
        ((TextView) findViewById(R.id.txt_head_right)).setText("删除");
        (findViewById(R.id.txt_head_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks booList by index and takes the member at the same index from dataList,
                // relying on both having the same length.
                List<Boolean> booList = adapter.getBooList();
                List<AppUser> paramList = new ArrayList<AppUser>();
                int i = 0;
                for (i = 0; i < booList.size(); i++) {
                    if (booList.get(i)) {
                        AppUser appUser = dataList.get(i);
                        paramList.add(appUser);
                    }
                }
                StringBuffer uidBuffer = new StringBuffer();
                for (i = 0; i < paramList.size(); i++) {
                    uidBuffer.append(paramList.get(i).getUid()).append(",");
                }
                // 没有选中任何成员
                if (uidBuffer.length() == 0) {
                    return;
                }
                // Drops the trailing comma: selected uids 12 and 34 build "12,34," and become
                // "12,34".
                String uids = uidBuffer.toString().substring(0, uidBuffer.toString().length() - 1);
                //调群退出接口
                Api.groupQuit(uids, "" + intentChatGroup.getId(), new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseResponse baseResponse = response.body();
                        // A response without a parsed body is treated as a failure.
                        if (baseResponse == null) {
                            ToastUtil.showShort(mContext, "删除失败");
                            return;
                        }
                        if (baseResponse.ReturnCode == 1) {
                            ToastUtil.showShort(mContext, "删除成功");
                            // Posted with the tag refreshGroupChatInfo so that subscribers
                            // registered under that tag can reload the group before this screen
                            // closes.
                            EventBus.getDefault().post(true, "refreshGroupChatInfo");
                            finish();
                        } else {
                            ToastUtil.showShort(mContext, baseResponse.ReturnMsg);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // 网络连接失败错误...
                        t.printStackTrace();
                        ToastUtil.showShort(mContext, "删除失败");
                    }
                });
            }
        });

    }

    @Override
    protected void initView() {
        adapter = new MyAdapter();
        Intent intent = getIntent();
        List<AppUser> intentUsers = (List<AppUser>) intent.getSerializableExtra("List_group_char_users");
        intentChatGroup = (ChatGroup) intent.getSerializableExtra("Domain_ChatGroup");
        // Must run before dataList is filled and before initBooList, so the flags are sized to the
        // list actually shown.
        intentUsers = removeMy(intentUsers);
        dataList.addAll(intentUsers);
        adapter.initBooList();
        listView.setAdapter(adapter);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // 处理项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Boolean> booList = adapter.getBooList();
                // Toggles the flag in place: remove returns the old value and the inverted one is
                // inserted at the same index, keeping the list length unchanged.
                Boolean boo = booList.remove(position);
                booList.add(position, boo ? false : true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 把自己过滤掉
     */
    private List<AppUser> removeMy(List<AppUser> intentUsers) {
        // Removes only the first member whose uid equals the current user's ID. It changes the
        // passed list itself, which is also returned.
        String userID = UserManager.getUserID(mSetting);
        for (int i = 0; i < intentUsers.size(); i++) {
            AppUser appUser = intentUsers.get(i);
            if (appUser.getUid().equals(userID)) {
                intentUsers.remove(i);
                break;
            }
        }
        return intentUsers;
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * One selection flag per row. It has to be rebuilt with initBooList whenever dataList
         * changes size.
         */
        private List<Boolean> booList = new ArrayList<Boolean>();

        public List<Boolean> getBooList() {
            return booList;
        }

        /**
         * Resets every row to unselected, with one false per entry in dataList.
         */
        public void initBooList() {
            booList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                booList.add(false);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item IDs are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and injects a holder only for new rows. The typeface is set once here
            // because recycled rows keep it.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_remove_group_chat_member, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                typefaceManager.setTextViewTypeface(holder.txtName);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppUser appUser = dataList.get(position);
            imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
            holder.txtName.setText(appUser.getNickname());
            // The checkbox image follows the flag for this position, so a toggled flag shows after
            // notifyDataSetChanged.
            if (booList.get(position)) {
                holder.imgCheckbox.setImageResource(R.drawable.ic_select);
            } else {
                holder.imgCheckbox.setImageResource(R.drawable.ic_unselect);
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.img_imc_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_imc_name)
            TextView txtName;
            @ViewInject(R.id.img_imc_checkbox)
            ImageView imgCheckbox;
        }
    }
}
