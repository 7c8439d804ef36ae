/*
 * Builds the add-friend screen as one list of four parts, in this order: pending group-join
 * applications, incoming friend applications, a pinned header row, and recommended users. All of
 * them come from one POST that runs when the activity body starts. getDataFromServer fills the
 * three backing lists and only then creates MyAdapter and attaches it to the list view. The click
 * handlers, the adapter and every follow-up request split a list position the same way across
 * groupApplyList, applyList and dataList. Each successful request edits those lists in place and
 * then calls notifyDataSetChanged. Group states can also change from outside through the
 * "stateGroup" event, and accepting a friend posts "onAgreeFriend" to other subscribers.
 */
package application.source.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.UserManager;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.ui.NearbyListActivity;
import application.view.PinnedSectionListView;
import application.view.sortlist.ClearEditText;
import application.view.sortlist.PinyinComparator4AppUser;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MailNewFriendActivity extends BaseActivity {
    /**
     * Log tag used by the request callbacks when the server returns a code other than 1.
     */
    private static final String TAG = "MailNewFriendActivity";

    /**
     * Recommended users, shown below the header row. A row's index here is its position minus
     * (group count + apply count + 1).
     */
    private List<AppUser> dataList = new ArrayList<AppUser>();
    /**
     * Incoming friend applications, shown right after the group applications. A row's index here
     * is its position minus the group count.
     */
    private List<AppUser>    applyList   = new ArrayList<AppUser>();
    private List<AppUser> searchList = new ArrayList<AppUser>();
    /**
     * Group-join applications always fill the top rows, so a position below this list's size is
     * also its index.
     */
    private List<ChatGroup> groupApplyList = new ArrayList<ChatGroup>();

    private boolean showSearchResult;

    /**
     * Created only in the success branch of getDataFromServer. Every later notifyDataSetChanged
     * call assumes that first reply has already arrived.
     */
    private MyAdapter adapter;

    /**
     * Injected by xUtils from the layout. On this screen it works as a button that opens
     * SearchActivity, not as a live filter.
     */
    @ViewInject(R.id.filter_edit)
    protected ClearEditText mClearEditText;
    protected PinyinComparator4AppUser pinyinComparator;
    @ViewInject(R.id.country_lvcountry)
    private ListView listView;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_mail_new_friend;
    }

    @Override
    protected void initHeadView() {
        // The back arrow uses the shared headBackListener and the title reads "添加好友". INVISIBLE
        // hides the right icon but keeps its space in the header.
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("添加好友");
        findViewById(R.id.img_head_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        // Turns a position into a list entry using the same ranges as getItemViewType. With 2
        // groups and 3 applies, positions 0-1 open group management, 2-4 open an applicant's
        // profile, 5 is the header, and 6 opens dataList.get(0).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position < groupApplyList.size()){
                    ChatGroup mChatGroup = groupApplyList.get(position);
                    Intent intent = new Intent(mContext, GroupManageActivity.class);
                    // Passes the ChatGroup object itself as an extra, so it must be Parcelable or
                    // Serializable for putExtra to accept it.
                    intent.putExtra("ChatGroup", mChatGroup);
                    startActivity(intent);
                }
                if(position>=groupApplyList.size() && position<groupApplyList.size()+applyList.size()){
                    int index=position-groupApplyList.size();
                    AppUser appUser=applyList.get(index);
                    // UserManager.jumpUserInfo picks the profile screen class from the user's
                    // type. The uid is sent as the String extra "String_id".
                    Class<?> jumpUserInfo = UserManager.jumpUserInfo(appUser.getType());
                    Intent intent = new Intent(mContext, jumpUserInfo);
                    intent.putExtra("String_id", ""+appUser.getUid());
                    startActivity(intent);
                }
                // The header row sits exactly at position groups + applies and has no click
                // action.
                if(position==groupApplyList.size()+applyList.size()){
                }
                if(position>groupApplyList.size()+applyList.size()){
                    // The +1 skips the header row. With 2 groups and 3 applies, position 7 gives 7
                    // - 6 = dataList index 1.
                    int temp=groupApplyList.size()+applyList.size()+1;
                    int index=position-temp;
                    AppUser appUser=dataList.get(index);
                    Log.e("appUser","appUser.getType()====="+appUser.getType());
                    Class<?> jumpUserInfo = UserManager.jumpUserInfo(appUser.getType());
                    Intent intent = new Intent(mContext, jumpUserInfo);
                    intent.putExtra("String_id", ""+appUser.getUid());
                    startActivity(intent);
                }
            }
        });

        // Long press offers deletion only in the two application sections: dialog type 2 removes a
        // group application, type 1 a friend application. Returning true consumes the press for
        // every row, so no item click follows, even on rows where nothing is shown.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if(position<groupApplyList.size()){
                    ChatGroup mChatGroup = groupApplyList.get(position);
                    showNormalDialog(2,null,mChatGroup);
                }
                if(position>=groupApplyList.size() && position<groupApplyList.size()+applyList.size()){
                    int index=position-groupApplyList.size();
                    AppUser appUser=applyList.get(index);
                    showNormalDialog(1,appUser,null);
                    //删除请求好友标志
                }
                return true;
            }
        });

        // Applies the shared typeface to the two fixed labels and the search box.
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_fml_txt01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_fml_txt02));
        typefaceManager.setTextViewTypeface(mClearEditText);

        // A tap on the search field opens a separate search screen instead of filtering this list.
        mClearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MailNewFriendActivity.this, SearchActivity.class));
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // The only place the list is loaded. The fetch appends to the existing lists rather than
        // replacing them.
        getDataFromServer();
    }

    @OnClick(R.id.ll_fml_goPhoneContacts)
    public void goPhoneContactsClick(View v) {
        startActivity(new Intent(mContext, ContactsPhoneActivity.class));
    }

    @OnClick(R.id.ll_fml_goCompanyContacts)
    public void goCompanyContactsClick(View v) {
        // Opens the nearby list with a fixed title and the content value "-1".
        Intent intent = new Intent(mContext, NearbyListActivity.class);
        intent.putExtra("String_title", "附近的装修人脉");
        intent.putExtra("String_content", "-1");
        startActivity(intent);
    }

    /**
     * Adapter over the activity's three lists with four view types: 0 header, 1 friend
     * application, 2 recommendation, 3 group application. It reads the outer lists directly, so
     * every change to them must be followed by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private static final String TAG = "SortAdapter";

        private Context mContext;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // groups + recommendations + 1 header + applies. The header row is always counted, so
            // an empty reply still shows one row.
            return groupApplyList.size()+dataList.size()+1+
                    applyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved from the position by getView and the click handlers, not through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first switch inflates or reuses a view for the row type; the second switch fills
            // it with data.
            int itemViewType = getItemViewType(position);
            ViewHolderPinned holderPinned;
            ViewHolder holder = null;

            switch (itemViewType) {
                case 0:
                    // ListView hands back a convertView of the same type only, because
                    // getViewTypeCount matches the four values getItemViewType can return. A
                    // reused view's tag is therefore the right holder class.
                    if (convertView == null) {
                        convertView = View.inflate(mContext, R.layout.item_sortlist_pinned_txt, null);
                        holderPinned = new ViewHolderPinned();
                        ViewUtils.inject(holderPinned, convertView);
                        convertView.setTag(holderPinned);
                        typefaceManager.setTextViewTypeface(holderPinned.txtLetter);
                    } else {
                        holderPinned = (ViewHolderPinned) convertView.getTag();
                    }
                    break;

                case 1:
                    if (convertView == null) {
                        // Friend-application rows use a layout with an accept button
                        // (txtYesAddFriend) inside a "not yet friend" container.
                        convertView = View.inflate(mContext, R.layout.item_sortlist_newfriend_recommend, null);
                        holder = new ViewHolder();
                        ViewUtils.inject(holder, convertView);
                        convertView.setTag(holder);
                        typefaceManager.setTextViewTypeface(holder.txtName);
                        typefaceManager.setTextViewTypeface(holder.txtType);
                        typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
                        typefaceManager.setTextViewTypeface(holder.txtYesAddFriend);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;

                case 2:
                    if (convertView == null) {
                        // Recommendation rows share ViewHolder, but their layout also has an add
                        // button (txtAdd).
                        convertView = View.inflate(mContext, R.layout.item_sortlist_newfriend_apply, null);
                        holder = new ViewHolder();
                        ViewUtils.inject(holder, convertView);
                        convertView.setTag(holder);
                        typefaceManager.setTextViewTypeface(holder.txtAdd);
                        typefaceManager.setTextViewTypeface(holder.txtName);
                        typefaceManager.setTextViewTypeface(holder.txtType);
                        typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;

                case 3:
                    if (convertView == null) {
                        // Group-application rows also fill the group name and title fields, so
                        // they style two more text views.
                        convertView = View.inflate(mContext, R.layout.item_add_group, null);
                        holder = new ViewHolder();
                        ViewUtils.inject(holder, convertView);
                        convertView.setTag(holder);
                        typefaceManager.setTextViewTypeface(holder.txtAdd);
                        typefaceManager.setTextViewTypeface(holder.txtName);
                        typefaceManager.setTextViewTypeface(holder.txtType);
                        typefaceManager.setTextViewTypeface(holder.txtAlreadyAdd);
                        typefaceManager.setTextViewTypeface(holder.txtTitle);
                        typefaceManager.setTextViewTypeface(holder.txtGroupName);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;
            }

            switch (itemViewType) {
                case 0:
                    // Nothing is bound to the header row; it shows whatever its layout already
                    // holds.
                    break;
                case 3:
                    // The position is used directly as the group index because groups occupy the
                    // first rows.
                    final ChatGroup mChatGroup = groupApplyList.get(position);
                    holder.txtGroupName.setText(mChatGroup.getName());
                    holder.txtName.setText(mChatGroup.getNickname());
                    holder.txtType.setText(AppUser.getStringFromType2(mChatGroup.getType()));
                    // State "0" (pending) shows the accept button. States "1" and "2" hide it and
                    // show a label saying agreed or refused.
                    if( "0".equals(mChatGroup.getState())){//未处理
                        holder.txtAlreadyAdd.setVisibility(View.GONE);
                        holder.txtAdd.setVisibility(View.VISIBLE);
                    }

                    if("1".equals(mChatGroup.getState())){//同意
                        holder. txtAdd.setVisibility(View.GONE);
                        holder.txtAlreadyAdd.setVisibility(View.VISIBLE);
                        holder.txtAlreadyAdd.setText("已同意");
                    }

                    if("2".equals(mChatGroup.getState())){//拒绝
                        holder. txtAdd.setVisibility(View.GONE);
                        holder.txtAlreadyAdd.setVisibility(View.VISIBLE);
                        holder.txtAlreadyAdd.setText("已拒绝");
                    }

                    imageLoader.displayImage(mChatGroup.getAvatar() , holder.imgPortrait, optionsPortrait);

                    // The listener is set again on every bind, so a recycled row acts on the group
                    // it currently shows, not on an earlier one.
                    holder.txtAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyAddGroup(mChatGroup);
                        }
                    });


                    break;
                case 1:
                    // With 2 groups, position 3 gives applyList index 1.
                    int index=position-groupApplyList.size();
                    final AppUser appUser=applyList.get(index);
                    holder.txtName.setText(appUser.getNickname());
                    holder.txtType.setText(AppUser.getStringFromType2(appUser.getType()));

                    // State 1 shows the "已添加" label and hides the accept container. Any state
                    // other than 1 or 2 shows the container so the user can accept.
                    if(appUser.getState()!=2){
                        if(appUser.getState()==1){
                            holder.txtAlreadyAdd.setText("已添加");
                            holder.txtAlreadyAdd.setVisibility(View.VISIBLE);
                            holder.ViewLinearNofriend.setVisibility(View.GONE);
                        }else{
                            holder.txtAlreadyAdd.setVisibility(View.GONE);
                            holder.ViewLinearNofriend.setVisibility(View.VISIBLE);
                        }
                    }

                    // Accepting calls acceptFriend. Its success sets state 1, so the next bind of
                    // this row switches to the "已添加" label.
                    holder.txtYesAddFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptFriend(appUser);
                        }
                    });


                    imageLoader.displayImage(appUser.getAvatar(), holder.imgPortrait, optionsPortrait);
                    break;
                case 2:
                    // The +1 accounts for the header row between the applications and the
                    // recommendations.
                    int temp=groupApplyList.size()+applyList.size()+1;
                    int index2=position-temp;
                    final AppUser appUser1=dataList.get(index2);
                    holder.txtName.setText(appUser1.getNickname());
                    holder.txtType.setText(AppUser.getStringFromType2(appUser1.getType()));

                    // State 2 shows "邀请" and state 1 shows "好友", both without the add button.
                    // Other states show the button, reading "等待验证" once applyAddFriend has set the
                    // apply flag and "添加" otherwise.
                    if(appUser1.getState()==2){
                        holder.txtAlreadyAdd.setText("邀请");
                        holder.txtAdd.setVisibility(View.GONE);
                    }else if(appUser1.getState()==1){
                        holder.txtAlreadyAdd.setText("好友");
                        holder.txtAdd.setVisibility(View.GONE);
                    }else{
                        holder.txtAlreadyAdd.setText("");
                        holder.txtAdd.setVisibility(View.VISIBLE);
                        if(appUser1.isApplyFriend()){
                            holder.txtAdd.setText("等待验证");
                        }else{
                            holder.txtAdd.setText("添加");
                        }
                    }

                    holder.txtAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button text serves as the request state: a row already showing
                            // "等待验证" sends no second request.
                            if(!((TextView)v).getText().equals("等待验证")){
                                applyAddFriend(appUser1, false);
                            }
                        }
                    });

                    imageLoader.displayImage(appUser1.getAvatar(), holder.imgPortrait, optionsPortrait);
                    break;
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // The four checks cover disjoint ranges, so exactly one sets the type. Example with 2
            // groups and 3 applies: 0-1 give 3, 2-4 give 1, 5 gives 0, and 6 and above give 2.
            int type=0;
            if(position<groupApplyList.size()){
                type=3;
            }
            if(position>=groupApplyList.size() && position<groupApplyList.size()+applyList.size()){
                type=1;
            }
            if(position==groupApplyList.size()+applyList.size()){
                type=0;
            }
            if(position>groupApplyList.size()+applyList.size()){
                type=2;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of distinct values getItemViewType returns, since
            // ListView sizes its recycle pools from it.
            return 4;
        }

        /**
         * 分隔标题类型的条目置顶显示
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only the header type pins to the top while scrolling.
            if (viewType == 0) {
                return true;
            } else {
                return false;
            }
        }

        class ViewHolderPinned {
            @ViewInject(R.id.txt_isl_letter)
            TextView txtLetter;
        }

        class ViewHolder {
            @ViewInject(R.id.img_isc_portrait)
            ImageView imgPortrait;
            @ViewInject(R.id.txt_isc_name)
            TextView txtName;
            @ViewInject(R.id.txt_isc_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_isc_type)
            TextView txtType;
            @ViewInject(R.id.txt_isc_add)
            TextView txtAdd;
            @ViewInject(R.id.txt_isc_alreadyAdd)
            TextView txtAlreadyAdd;
            @ViewInject(R.id.ll_isc_nofriend)
            LinearLayout ViewLinearNofriend;
            @ViewInject(R.id.txt_isc_yesAddFriend)
            TextView txtYesAddFriend;
            @ViewInject(R.id.txt_group_name)
            TextView txtGroupName;
        }
    }

    /**
     * Receives events tagged "stateGroup". It copies the new state onto every group application
     * with the same applyId, compared with equals, then refreshes the list.
     */
    @Subscriber(tag = "stateGroup")
    private void onAgreeGroup(ChatGroup mChatGroup){
        for(int i=0;i<groupApplyList.size();i++){
            if(groupApplyList.get(i).getApplyId().equals(mChatGroup.getApplyId())){
                groupApplyList.get(i).setState(mChatGroup.getState());
            }
        }
        adapter.notifyDataSetChanged();
    }




    /**
     * type 1 deletes appUser and type 2 deletes mChatGroup. The caller passes null for the
     * argument that type does not use.
     */
    private void showNormalDialog(final int type,final AppUser appUser, final ChatGroup mChatGroup){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setIcon(R.drawable.ic_launcher);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("确定删除吗?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the request starts, and the request shows its
                        // own progress dialog.
                        dialog.dismiss();
                        if(type==1){
                            deleteFriendApply(appUser);
                        }
                        if(type==2){
                            deleteGroupApply(mChatGroup);
                        }
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    /**
     * Sends the current uid and the application's applyId. Only return code 1 removes the entry
     * from applyList, matching the passed object by its equals.
     */
    private void deleteFriendApply(final AppUser appUser){
        CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the id into a String for the parameter map.
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("applyId", ""+appUser.getApplyId());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/?method=deleteFriendApply", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // 1 is the only success code. Any other value leaves the list unchanged
                        // and shows a failure toast.
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                ToastUtil.showShort(mContext, "删除成功");
                                applyList.remove(appUser);
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                ToastUtil.showShort(mContext, "删除失败");
                                Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                                break;
                        }
                        // Closed after the switch, so both the success and the failure branches
                        // dismiss the progress dialog.
                        CustomDialog.closeProgressDialog();

                    }

                    @Override
                    public void onError(Exception e) {
                        // A network error shows no toast: it prints the trace and closes the
                        // progress dialog.
                        e.printStackTrace();
                        CustomDialog.closeProgressDialog();
                    }
                });
    }

    /**
     * Same flow as deleteFriendApply, but on success it removes the entry from groupApplyList,
     * which shifts every row below it up by one.
     */
    private void deleteGroupApply(final ChatGroup mChatGroup){
        CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("applyId", ""+mChatGroup.getApplyId());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/app.php?method=delGroupJoinApply", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                ToastUtil.showShort(mContext, "删除成功");
                                groupApplyList.remove(mChatGroup);
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                ToastUtil.showShort(mContext, "删除失败");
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
     * Posts only the current uid. A success reply is parsed into three arrays and appended to the
     * existing lists, and a new adapter is attached.
     */
    private void getDataFromServer() {
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/app.php?method=getRecommend", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                // All three arrays come from the same reply, under the keys
                                // "dataList", "applyList" and "groupApplyList".
                                List<AppUser> parserList = parserList(jsonStr, AppUser.class, "dataList");
                                List<AppUser> parserApplyList = parserList(jsonStr, AppUser.class, "applyList");

                                List<ChatGroup> parserGroupApplyList = parserList(jsonStr, ChatGroup.class, "groupApplyList");

                                // A null or empty parsed list is skipped, leaving that section
                                // empty while the other sections still show.
                                if (parserList != null && parserList.size() > 0) {
                                    dataList.addAll(parserList);
                                }
                                if (parserApplyList != null && parserApplyList.size() > 0) {
                                    applyList.addAll(parserApplyList);
                                }

                                if (parserGroupApplyList != null && parserGroupApplyList.size() > 0) {
                                    groupApplyList.addAll(parserGroupApplyList);
                                }

                                // The adapter is built only after all three lists are filled, so
                                // its first layout pass already sees the final counts.
                                adapter = new MyAdapter(mContext);
                                listView.setAdapter(adapter);
                                break;
                            default:
                                // On a failure code no adapter is set, so the list view stays
                                // empty.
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

    private void acceptFriend(final AppUser appUser) {
        // Sends the applicant's uid as friendId.
        CustomDialog.showProgressDialog(mContext, "请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("friendId", "" + appUser.getUid());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/app.php?method=acceptFriend", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                // Sets state 1 on each applyList entry whose uid matches, and
                                // posts the accepted user under the "onAgreeFriend" tag once per
                                // match.
                                for(AppUser u : applyList){
                                    if(u.getUid() == appUser.getUid()){
                                        u.setState(1);
                                        EventBus.getDefault().post(appUser, "onAgreeFriend");
                                    }
                                }
                                // Rebinding after the state change turns the accept button into
                                // the "已添加" label.
                                adapter.notifyDataSetChanged();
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
     * Sends the recommended user's uid as friendId. The server's reply decides whether the row
     * switches to "等待验证".
     */
    private void applyAddFriend(final AppUser appUser, boolean isSearch) {
        CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("friendId", "" + appUser.getUid());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/app.php?method=addFriend", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                // The uid is a String, so entries are compared with equals. Every
                                // dataList entry with that uid is flagged, including duplicates.
                                String uid=appUser.getUid();
                                for(int i=0;i<dataList.size();i++){
                                    if(dataList.get(i).getUid().equals(uid)){
                                        dataList.get(i).setApplyFriend(true);
                                    }
                                }

                                // Rebinding makes each flagged row show "等待验证", which also blocks
                                // further taps on its add button.
                                adapter.notifyDataSetChanged();
                                ToastUtil.showShort(mContext, "好友申请已发送，请等待对方同意");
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
     * Sends the group application's applyId to the accept-join request. On success every entry
     * with that applyId gets state "1", which binds as "已同意".
     */
    private void applyAddGroup(final ChatGroup mChatGroup) {
        CustomDialog.showProgressDialog(mContext, "正在发送验证消息，请稍等...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("applyId", ""+mChatGroup.getApplyId());

        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://api.example/app.php?method=acceptJoinGroup", params,
                new INetMethod.ICallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        int returnCode = getReturnCode(jsonStr);
                        switch (returnCode) {
                            case 1:
                                ToastUtil.showShort(mContext, "已同意");
                                for(ChatGroup u : groupApplyList){
                                    // applyId is compared with equals, so each entry with that
                                    // value changes, not only the object that was tapped.
                                    if(u.getApplyId().equals(mChatGroup.getApplyId())){
                                        u.setState("1");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                // Any code other than 1 leaves the state at "0", so the accept
                                // button stays visible for another try.
                                ToastUtil.showShort(mContext, "请求失败");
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
}
