/*
 * Feeds a ListView of AppUser contacts with a header row before each run of equal sortLetters, for
 * a list that pins those header rows. addLetterInList builds the adapter's own list by inserting
 * marker users. getItemViewType tells markers (type 0) from contacts (type 1) by nickname, and
 * getView inflates and fills the matching layout. The SectionIndexer methods map between positions
 * and sort letters so a letter can jump into the list.
 */
package application.view.sortlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import application.source.db.bean.AppUser;
import application.source.manager.TypefaceManager;
import application.view.PinnedSectionListView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = "SortAdapter";

    private List<AppUser> appUsers = null;
    private Context mContext;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions optionsPortrait;
    private TypefaceManager typefaceManager;
    private boolean isShowPhoneContact;//是否显示通讯录

    /**
     * The given list is copied into a new list with header rows inserted, so later changes to the
     * caller's list show only after updateListView.
     */
    public SortAdapter(Context mContext, List<AppUser> list) {
        this.mContext = mContext;
        this.appUsers = addLetterInList(list);
        initUIL();
        typefaceManager = TypefaceManager.getInstance(mContext);
    }

    public SortAdapter(Context mContext, List<AppUser> list, boolean isShowPhoneContact) {
        this.mContext = mContext;
        this.appUsers = addLetterInList(list);
        this.isShowPhoneContact = isShowPhoneContact;
        initUIL();
        typefaceManager = TypefaceManager.getInstance(mContext);
    }

    /**
     * RGB_565 stores two bytes per pixel, half of ARGB_8888, and gives up transparency.
     */
    private void initUIL() {
        // UIL相关
        imageLoader = ImageLoader.getInstance();
        optionsPortrait = new DisplayImageOptions.Builder().showStubImage(R.mipmap.ic_launcher) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Takes the list as is: no header rows are added and notifyDataSetChanged is not called. Rows
     * appear as headers only if they already carry the marker nickname.
     */
    public void setOtherDataList4AppUser(List<AppUser> list) {
        appUsers = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<AppUser> list) {
        // Empties the list the adapter holds before replacing it; after setOtherDataList4AppUser,
        // that is the caller's own list.
        appUsers.clear();
        appUsers = addLetterInList(list);
        Log.e(TAG, "newList >>> " + appUsers.size() + "......" + appUsers.toString());
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.appUsers.size();
    }

    public Object getItem(int position) {
        return appUsers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        View retVal = null;
        ViewHolder holderContact = null;
        ViewHolderPinned holderPinned = null;
        AppUser tempUser;
        // ListView hands back only a convertView of the same type, so each branch's cast of the
        // tag matches the holder it created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if (view == null) {
                    retVal = View.inflate(mContext, R.layout.item_sortlist_pinned_letter, null);
                    holderPinned = new ViewHolderPinned();
                    ViewUtils.inject(holderPinned, retVal);
                    retVal.setTag(holderPinned);
                } else {
                    retVal = view;
                    holderPinned = (ViewHolderPinned) retVal.getTag();
                }
                break;
            case 1:
                if (view == null) {
                    retVal = View.inflate(this.mContext, R.layout.item_sortlist_contact, null);
                    holderContact = new ViewHolder();
                    // ViewUtils.inject把retVal布局中找到相应的控件,为holder里面的成员变量赋值
                    ViewUtils.inject(holderContact, retVal);
                    // 将新的holder放入tag中
                    retVal.setTag(holderContact);
                    // Typefaces are set once when the row is created, and recycled rows keep them.
                    typefaceManager.setTextViewTypeface(holderContact.txtName);
                    typefaceManager.setTextViewTypeface(holderContact.txtType);
                    typefaceManager.setTextViewTypeface(holderContact.txtNickname);
                    typefaceManager.setTextViewTypeface(holderContact.txtAlreadyAdd);
                } else {
                    retVal = view;
                    holderContact = (ViewHolder) retVal.getTag();
                }
                break;
        }
        // 获取当前位置上的数据项
        tempUser = appUsers.get(position);
        switch (viewType) {
            case 0:
                holderPinned.txtLetter.setText(tempUser.getSortLetters());
                break;
            case 1:

                //设置状态
                if (tempUser.getState() == 2) {
                    // State 2 shows an invite button, state 1 an added label (hidden when phone
                    // contacts are not shown), and any other state clears the label and shows the
                    // add view.
                    holderContact.txtAlreadyAdd.setText("邀请");
                    holderContact.txtAlreadyAdd.setTextColor(mContext.getResources().getColor(R.color.app_txt_blue_light));
                    holderContact.txtAlreadyAdd.setBackgroundResource(R.drawable.corners_add_friend);
                    holderContact.txtAdd.setVisibility(View.GONE);
                } else if (tempUser.getState() == 1) {
                    //不显示通讯录时隐藏已添加标记
                    if(!isShowPhoneContact){
                        holderContact.txtAlreadyAdd.setVisibility(View.INVISIBLE);
                    }
                    holderContact.txtAlreadyAdd.setText("已添加");
                    holderContact.txtAlreadyAdd.setTextColor(mContext.getResources().getColor(R.color.appBaseColor));
                    holderContact.txtAlreadyAdd.setBackgroundColor(Color.parseColor("#00000000"));
                    holderContact.txtAdd.setVisibility(View.GONE);
                } else {
                    holderContact.txtAlreadyAdd.setText("");
                    holderContact.txtAdd.setVisibility(View.VISIBLE);
                }
                // Equal names, or only one non-empty name, show that name alone. Different names
                // show the username with a second line of app name and nickname. Two empty names
                // match the first branch.
                if (tempUser.getNickname().equals(tempUser.getUsername())) {
                    holderContact.txtName.setText(tempUser.getNickname());
                    holderContact.txtNickname.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(tempUser.getNickname()) && TextUtils.isEmpty(tempUser.getUsername())) {
                    holderContact.txtName.setText(tempUser.getNickname());
                    holderContact.txtNickname.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(tempUser.getUsername()) && TextUtils.isEmpty(tempUser.getNickname())) {
                    holderContact.txtName.setText(tempUser.getUsername());
                    holderContact.txtNickname.setVisibility(View.GONE);
                } else if (!tempUser.getUsername().equals(tempUser.getNickname())) {
                    holderContact.txtName.setText(tempUser.getUsername());
                    holderContact.txtNickname.setText(mContext.getResources().getString(R.string.app_name) + ":" + tempUser.getNickname());
                    holderContact.txtNickname.setVisibility(View.VISIBLE);
                }

                holderContact.txtType.setText(AppUser.getStringFromType2(tempUser.getType()));
                imageLoader.displayImage(tempUser.getAvatar(), holderContact.imgPortrait, optionsPortrait);
                break;
        }
        return retVal;
    }

    /**
     * Fields are bound by ViewUtils.inject from the ids in item_sortlist_contact.
     */
    class ViewHolder {

        @ViewInject(R.id.txt_isc_name)
        TextView txtName;
        @ViewInject(R.id.txt_isc_nickname)
        TextView txtNickname;
        @ViewInject(R.id.txt_isc_type)
        TextView txtType;
        @ViewInject(R.id.txt_isc_alreadyAdd)
        TextView txtAlreadyAdd;
        @ViewInject(R.id.txt_isc_add)
        TextView txtAdd;
        @ViewInject(R.id.img_isc_portrait)
        ImageView imgPortrait;
    }

    class ViewHolderPinned {

        @ViewInject(R.id.txt_isl_letter)
        TextView txtLetter;
    }

    /**
     * Returns the first sort letter's character code without case change; for example, 'B' gives
     * 66.
     */
    public int getSectionForPosition(int position) {
        return appUsers.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the top for the first row whose upper-cased first letter equals the section code,
     * which in a list from addLetterInList is that letter's header row. Returns -1 when no row
     * matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            AppUser user = appUsers.get(i);
            String sortStr = user.getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * @return 在每个字母前面添加一个字符串，主要用于固定headerView
     */
    private List<AppUser> addLetterInList(List<AppUser> sourceDateList) {
        // Adds a marker user before each user whose sortLetters differ from the previous one's, so
        // letters A, A, B become header A, A, A, header B, B. Only adjacent equal letters share a
        // header, so unsorted input gets repeated headers.
        List<AppUser> newList = new ArrayList<AppUser>();
        String preSortLetter = "";
        for (int i = 0; i < sourceDateList.size(); i++) {
            AppUser user = sourceDateList.get(i);
            String sortLetters = user.getSortLetters();
            if (!sortLetters.equals(preSortLetter)) {
                // getItemViewType finds header rows by this marker as nickname, and header rows
                // display getSortLetters, so the two arguments must end up in those fields.
                newList.add(new AppUser("a~b~c", sortLetters));
                newList.add(user);
                preSortLetter = sortLetters;
            } else {
                newList.add(user);
            }
        }
        return newList;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        // Positions past the end fall back to the contact type.
        if (position < appUsers.size()) {

            AppUser tempUser = appUsers.get(position);
            if (tempUser.getNickname().equals("a~b~c")) {
                viewType = 0;
            }

        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, because ListView keeps a recycle pool
        // per type.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }
}
