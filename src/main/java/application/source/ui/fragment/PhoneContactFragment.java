/*
 * Shows the phone's address book matched against the server, splitting contacts into registered
 * and unregistered users in one sticky-header list. bodyMethod asks for READ_CONTACTS and hands
 * the result to getPhoneContactsAndNexus. That chain reads the contacts on an IO thread, joins
 * their normalized numbers into one comma-separated string and posts it to getFriendLink. On the
 * main thread it then merges the reply with local names, groups, labels and sorts it, and appends
 * it to dataList. dataList is the same list instance that initView gives to the adapter config and
 * the sticky decoration, so it is only ever mutated in place.
 */
package application.source.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.http.ApiService;
import application.source.base.BaseFragment;
import application.source.bean.PhoneContact;
import application.source.db.bean.AppUser;
import application.source.http.response.HttpResponse;
import application.source.manager.UserManager;
import application.source.utils.ContactUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.source.utils.pinyin.CharacterParser;
import application.source.utils.pinyin.PinyinComparator4AppUser;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;
import application.view.recycleview.StickyItemDrawViewDecoration;

import cn.fcz.jimi.R;

import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactFragment extends BaseFragment {

    private String TAG = "PhoneContactFragment";

    private RecyclerView recyclerView;

    private MyAdapter adapter;
    /**
     * Shared with RecyclerViewConfig and StickyItemDrawViewDecoration in initView; the response
     * handler fills it with addAll and then calls notifyDataSetChanged.
     */
    private List<AppUser> dataList = new ArrayList<>();

    /**
     * Written inside the IO-thread map step and read later by mergedData on the main thread, so it
     * is null until the contact read has run.
     */
    private List<PhoneContact> phoneContacts;//手机通讯录

    /**
     * 未注册的用户，无序
     */
    private List<AppUser> appUsersNotRegister = new ArrayList<>();
    /**
     * 已经注册的用户，已排序
     */
    private List<AppUser> appUsersRegister = new ArrayList<>();


    @Override
    protected int setLayoutResource() {
        return R.layout.fm_phone_contact;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);

        RecyclerViewConfig config = new RecyclerViewConfig();

        // The decoration receives dataList itself, so it sees the rows added after the server
        // reply without being rebuilt.
        config.addRecyclerView(recyclerView)
                .isShowFooterMore(false)
                .addDataList(dataList)
                .isShowDivider(true)
                .addItemDecoration(new StickyItemDrawViewDecoration(getContext(), dataList))
                .addLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new MyAdapter(getContext());
        adapter.setConfig(config);


        adapter.showList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The request emits one boolean for the permission; it is passed on unchanged, and the
        // grant and denial cases are split inside getPhoneContactsAndNexus.
        RxPermissions.getInstance(getContext())
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(aBoolean -> getPhoneContactsAndNexus(aBoolean));
    }

    private void getPhoneContactsAndNexus(boolean hasPermission) {
        Observable.just(hasPermission)
                .filter(aBoolean -> {
                    // When permission is denied the filter drops the value and the chain emits
                    // nothing further, so no progress dialog opens and no request is sent.
                    if (!aBoolean) {
                        ToastUtil.showShort(getContext(), "没有读取联系人的权限");
                    }
                    return aBoolean;
                })
                .doOnNext(aBoolean -> CustomDialog.showProgressDialog(getContext()))//显示进度条
                .observeOn(Schedulers.io())

                .map(aBoolean -> {
                    phoneContacts = ContactUtils.getPhoneContacts(getContext());//获取本地通讯录,耗时操作
                    return phoneContacts;
                })

                .map(contacts -> appendPhone(contacts))//转化格式

                .flatMap(new Function<String, ObservableSource<HttpResponse<List<AppUser>>>>() {
                    @Override
                    public ObservableSource<HttpResponse<List<AppUser>>> apply(String phones) throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", UserManager.getUserID(mSetting));
                        // appendPhone leaves a trailing comma after every number, so it is cut
                        // here: "13800000000,13900000000," becomes "13800000000,13900000000". An
                        // empty string has no comma and is sent unchanged.
                        params.put("mobiles", phones.isEmpty() ? phones : phones.substring(0, phones.length() - 1));

                        ApiService apiService = mActivityHelper.getApiService();
                        return apiService.getFriendLink(params);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // A ReturnCode of 1 takes the merge path; any other code only shows ReturnMsg.
                    // Either way the dialog is closed afterwards.
                    if (response.ReturnCode == 1) {
                        //合并数据
                        List<AppUser> parserList = mergedData(response.dataList);
                        //按是否注册分组
                        filterRegisterUser(parserList);
                        //设置索引字母
                        upperCaseLetter4star(appUsersNotRegister);
                        // Unregistered users all get the single ☆ letter, and registered users get
                        // a pinyin initial. Because the unregistered list is appended to dataList
                        // first, the ☆ group comes before the lettered groups.
                        upperCaseLetter(appUsersRegister);
                        //根据首字母进行排序
                        sortRegister();

                        //将集合合并到dataList
                        dataList.addAll(appUsersNotRegister);
                        dataList.addAll(appUsersRegister);

                        // The adapter must already exist, so initView has to have run before this
                        // callback fires.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(getContext(), response.ReturnMsg);
                    }
                    CustomDialog.closeProgressDialog();

                },
                    throwable -> {
                        // On any error in the chain (the contact read, the string build or the
                        // network call), the dialog is closed and a generic failure toast is
                        // shown.
                        CustomDialog.closeProgressDialog();
                        ToastUtil.showShort(getContext(), "请求失败");
                        throwable.printStackTrace();
                    });
    }

    private void test(Observable<String> params) {
        params
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return null;
                    }
                })

                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        if (aBoolean) {

                        }
                        return false;
                    }
                })

                .flatMap(new Function<Boolean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Boolean aBoolean) throws Exception {
                        return null;
                    }
                })

                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                })

                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        return null;
                    }
                });
    }

    /**
     * 将用户信息转转成字符串，拼接
     */
    private String appendPhone(List<PhoneContact> list) {
        // Spaces and the "+86" prefix are removed before the comparison so the user's own number
        // is skipped whatever its format. For example, with account 13900000000, the contacts "138
        // 0000 0000" and "+8613900000000" give "13800000000,".
        String mimeAccount = UserManager.getAccount(mSetting);
        //拼接手机号码
        StringBuffer buffer = new StringBuffer();
        for (PhoneContact phoneContact : list) {
            //自己手机号不需要请求
            if (!phoneContact.getPhone().replaceAll(" ", "").replaceAll("\\+86", "").equals(mimeAccount)) {

                String phone = phoneContact.getPhone()
                        .replaceAll(" ", "")
                        .replaceAll("\\+86", "");
                buffer.append(phone).append(",");
            }
        }

        return buffer.toString();
    }

    /**
     * 合并服务器的数据，根据手机号获取名字
     */
    private List<AppUser> mergedData(List<AppUser> serverList) {
        // Each server user is compared with every local contact after the same space and "+86"
        // stripping. If several contacts share a number, the same server object is added once per
        // match, and it keeps the name of the last matching contact. Server users with no matching
        // contact are left out.
        List<AppUser> list = new ArrayList<>();
        for (AppUser serverUser : serverList) {//服务器返回的结果
            //与本地数据对比
            for (PhoneContact phoneUser : phoneContacts) {
                String phone = phoneUser.getPhone()
                        .replaceAll(" ", "")
                        .replaceAll("\\+86", "");
                if (serverUser.getMobile().equals(phone)) {
                    serverUser.setUsername(phoneUser.getName());
                    list.add(serverUser);
                }
            }
        }
        return list;
    }

    /**
     * 将用户分为已注册和未注册两组
     */
    private void filterRegisterUser(List<AppUser> parserList) {
        int len = parserList.size();
        for (int i = 0; i < len; i++) {
            AppUser appUser = parserList.get(i);
            // An empty or null uid puts the user in the unregistered group. Results are added onto
            // whatever the two field lists already hold.
            if (TextUtils.isEmpty(appUser.getUid())) {
                appUsersNotRegister.add(appUser);
            } else {
                appUsersRegister.add(appUser);
            }
        }
    }

    /**
     * 为RecyclerView填充☆
     *
     * @param list
     */
    protected void upperCaseLetter4star(List<AppUser> list) {
        for (int i = 0; i < list.size(); i++) {
            // Every unregistered entry gets the same letter, so the sticky decoration shows them
            // under a single ☆ header.
            list.get(i).setSortLetters("☆");
        }
    }

    /**
     * 按照字母给用户数据源设置索引
     */
    protected void upperCaseLetter(List<AppUser> list) {
        CharacterParser characterParser = CharacterParser.getInstance();
        //按照字母给item排序
        for (int i = 0; i < list.size(); i++) {
            //根据昵称进行拼音转换
            AppUser user = list.get(i);
            // The first character of the name's pinyin is upper-cased. For example, if getSelling
            // returns "zhangsan" the letter is "Z"; if the first character is not A to Z, such as
            // "3abc", the user falls under "#".
            String sortString = characterParser.getSelling(user.getUsername())
                    .substring(0, 1)
                    .toUpperCase();
            if (sortString.matches("[A-Z]")) {
                user.setSortLetters(sortString.toUpperCase());
            } else {
                user.setSortLetters("#");
            }
        }

    }

    /**
     * 根据索引对已注册用户进行排序
     */
    private void sortRegister() {
        PinyinComparator4AppUser pinyinComparator = new PinyinComparator4AppUser();
        // Only registered users are sorted; the unregistered list keeps the order that mergedData
        // produced.
        Collections.sort(appUsersRegister, pinyinComparator);
    }


    private class MyAdapter extends RecyclerViewConfigAdapter {

        public MyAdapter(Context context) {
            super(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_sortlist_phone_contact, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder baseHolder, int position) {
            // Positions index straight into dataList, because getVisibleItemType reports every row
            // as VIEW_ITEM.
            AppUser appUser = dataList.get(position);
            ViewHolder holder = (ViewHolder) baseHolder;

            //显示右边的类型
            if (appUser.getState() == 2) {
                holder.txtAlreadyAdd.setText("");

                holder.txtMenu.setText("邀请");
                holder.txtMenu.setTextColor(getContext().getResources().getColor(R.color.app_txt_blue_light));
                holder.txtMenu.setBackgroundResource(R.drawable.corners_add_friend);
                holder.txtMenu.setVisibility(View.VISIBLE);
            } else if (appUser.getState() == 1) {
            /*显示已经添加*/
                holder.txtAlreadyAdd.setVisibility(View.VISIBLE);
                holder.txtAlreadyAdd.setText("已添加");
                holder.txtAlreadyAdd.setTextColor(getContext().getResources().getColor(R.color.appBaseColor));
                holder.txtAlreadyAdd.setBackgroundColor(Color.parseColor("#00000000"));
                holder.txtMenu.setVisibility(View.GONE);
            } else {
                holder.txtAlreadyAdd.setText("");
                holder.txtMenu.setVisibility(View.VISIBLE);
                holder.txtMenu.setText("添加");
                holder.txtMenu.setTextColor(Color.parseColor("#FFFFFF"));
                holder.txtMenu.setBackgroundResource(R.drawable.corners_igreen_ogreen_sgreen);
            }

            // Registered users also get a second line made of the app name, a colon and their
            // nickname. Unregistered users show only the contact name.
            if (!TextUtils.isEmpty(appUser.getUid())) {
                holder.txtName.setText(appUser.getUsername());
                holder.txtNickname.setText(getResources().getString(R.string.app_name) + ":" + appUser.getNickname());

                holder.txtNickname.setVisibility(View.VISIBLE);
            } else {
                holder.txtName.setText(appUser.getUsername());
                holder.txtNickname.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(appUser.getAvatar())) {
                Picasso.with(getContext()).load(appUser.getAvatar()).into(holder.imgPortrait);
            } else {
                // For rows without an avatar, any pending load for this recycled view is cancelled
                // and the image is cleared, so an earlier row's picture cannot appear here.
                Picasso.with(getContext()).cancelRequest(holder.imgPortrait);
                holder.imgPortrait.setImageDrawable(null);
            }

            return holder;
        }

        @Override
        public int getVisibleItemType(int position) {
            // All rows use the one item layout; the letter headers are drawn by the item
            // decoration, not by separate view types.
            return VIEW_ITEM;
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imgPortrait;
            TextView txtAlreadyAdd, txtNickname, txtName, txtMenu, txtType;

            public ViewHolder(View itemView) {
                super(itemView);
                this.imgPortrait = (ImageView) itemView.findViewById(R.id.img_isc_portrait);
                this.txtAlreadyAdd = (TextView) itemView.findViewById(R.id.txt_isc_alreadyAdd);
                this.txtNickname = (TextView) itemView.findViewById(R.id.txt_isc_nickname);
                this.txtName = (TextView) itemView.findViewById(R.id.txt_isc_name);
                this.txtMenu = (TextView) itemView.findViewById(R.id.txt_isc_menu);
                this.txtType = (TextView) itemView.findViewById(R.id.txt_isc_type);
            }
        }
    }
}
