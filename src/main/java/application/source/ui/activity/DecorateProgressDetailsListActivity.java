/*
 * Shows the list of submitted entries for one decoration progress item and lets the user add, view
 * or delete entries. initHeadView reads the intent extras (fragment index, title and the progress
 * item). bodyMethod fixes the picture width and then starts the server fetch. The fetch callback
 * parses the entries, sorts each entry's images by type and appends them to dataList, which
 * MyAdapter renders. dataList is shared by the fetch, by tagged events that insert at the top, by
 * server deletes and by the adapter. The header "add" button routes by title suffix, fragment
 * index and item code to one of several entry screens.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseActivity;
import application.source.bean.DecorateProgressDetail;
import application.source.bean.DecorateProgressDetailsItem;
import application.source.bean.KeyAndValue;
import application.source.db.bean.AppUser;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.ProgressManager;
import application.source.manager.UserManager;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 详情列表
 */
public class DecorateProgressDetailsListActivity extends BaseActivity {
    /**
     * Bound by view injection rather than findViewById; initView attaches the adapter to it.
     */
    @ViewInject(R.id.lv_adpdla_listView)
    private ListView listView;

    /**
     * Read from the "int_fragment_index" extra, defaulting to 0. breakNextPage handles 0 to 4, and
     * any other value opens nothing. initLayout only reacts to 1 and 4, and getView hides or shows
     * the content text for every value except 1.
     */
    private int fragmentIndex; // 哪个fragment的跳转

    /**
     * Comes from the "String_title" extra. It must be non-null, because the add button and getView
     * call endsWith on it, and the 50201/50202 route calls substring on it.
     */
    private String activityTitle; // 顶部的标题

    /**
     * Created in initView. The fetch callback, the event subscriber and the delete callback all
     * notify it after changing dataList.
     */
    private MyAdapter adapter;

    /**
     * Backing rows for the list. Server results are appended to the end and entries from the
     * submit event are inserted at index 0, so new submissions appear first.
     */
    private List<DecorateProgressDetailsItem> dataList = new ArrayList<DecorateProgressDetailsItem>();

    /**
     * The progress item passed under "DecorateProgressDetail". Its code keys the fetch, chooses
     * the add screen, drives initLayout and is posted after a delete, so the intent must carry it.
     */
    private DecorateProgressDetail intentDomain;

    /**
     * Display metrics taken in bodyMethod; only the screen width is used.
     */
    private DisplayMetrics dm;
    /**
     * Pixel width for every picture in a row. Each picture's height is derived as picWidth / 3 *
     * 2.
     */
    private int picWidth;

    /**
     * Supplies the layout that the base activity inflates.
     */
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_decorate_progress_details_list;
    }

    @Override
    protected void initHeadView() {
        // The extras are read here, before any click handler or fetch, because every later step
        // depends on them.
        Intent intent = getIntent();
        fragmentIndex = intent.getIntExtra("int_fragment_index", 0);
        activityTitle = intent.getStringExtra("String_title");
        intentDomain = (DecorateProgressDetail) intent.getSerializableExtra("DecorateProgressDetail");

        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText(activityTitle);
        ((TextView) findViewById(R.id.txt_head_right)).setText("添加");
        // The right header text acts as the add button.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A title ending in "全景" always takes the VR add screen, whatever the fragment
                // index or code.
                if (activityTitle.endsWith("全景")) {
                    Intent intent = new Intent(mContext, VRAddActivity.class);
                    // The VR screen's title is the item's ftitle followed by "-全景", and the item
                    // code goes under "String_qr_code".
                    intent.putExtra("String_title", intentDomain.getFtitle() + "-全景");
                    intent.putExtra("String_picDes", "全景");
                    intent.putExtra("String_qr_code", intentDomain.getCode());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                    // Returning here keeps the VR path from also running breakNextPage.
                    return;
                }

                breakNextPage();
            }
        });
    }

    /**
     * Picks the add-entry screen, first by fragmentIndex and then by the item code. Every branch
     * passes intentDomain under "DecorateProgressDetail"; the title and description extras differ
     * from branch to branch.
     */
    private void breakNextPage() {
        String code = intentDomain.getCode();
        switch (fragmentIndex) {
            case 0:
                // This Intent variable is declared in case 0, but the later cases reuse it,
                // because all cases of a switch share one scope. The later cases assign it without
                // declaring it.
                Intent intent = new Intent(mContext, AddNewDecorateProgressAActivity.class);
                intent.putExtra("String_title", intentDomain.getFtitle());
                intent.putExtra("DecorateProgressDetail", intentDomain);
                startActivity(intent);
                break;
            case 1:
                // Only the last character is checked. For example, "10102" opens the simple
                // variant and "10101" opens the full one.
                if (code.endsWith("2")) {
                    intent = new Intent(mContext, AddNewDecorateProgressBSimpleActivity.class);
                    intent.putExtra("String_title", activityTitle);
                    intent.putExtra("String_picDes", intentDomain.getFtitle());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, AddNewDecorateProgressBActivity.class);
                    intent.putExtra("String_title", activityTitle);
                    intent.putExtra("String_picDes", intentDomain.getFtitle());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                }

                break;
            case 2:
                // Only the exact code "20101" gets screen C; every other code in this fragment
                // goes to D with ftitle as its description.
                if (code.equals("20101")) {
                    intent = new Intent(mContext, AddNewDecorateProgressCActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, AddNewDecorateProgressDActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());

                    intent.putExtra("String_picDes", intentDomain.getFtitle());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                }
                break;
            case 3:
                // Fourteen codes, "40103" through "41403", step by 100 and all end in "03". They
                // open the report upload screen with a fixed description, and any other code in
                // fragment 3 falls back to screen D.
                if (code.equals("40103") || code.equals("40203") || code.equals("40303") || code.equals("40403")
                        || code.equals("40503") || code.equals("40603") || code.equals("40703") || code.equals("40803")
                        || code.equals("40903") || code.equals("41003") || code.equals("41103") || code.equals("41203")
                        || code.equals("41303") || code.equals("41403")) {

                    intent = new Intent(mContext, AddNewDecorateProgressReportActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("String_picDes", "上传验收单");
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else {
                    // 这些还是用D
                    intent = new Intent(mContext, AddNewDecorateProgressDActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("String_picDes", "不同的工序需要上传的关键点照片,\n是不一样的，请看下面的帮助");
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                }
                break;
            case 4:
                // In fragment 4 each code is matched exactly. A code that matches none of these
                // branches launches nothing.
                if (code.equals("50101") || code.equals("50102") || code.equals("50203")) {
                    intent = new Intent(mContext, AddNewDecorateProgressDActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("String_picDes", intentDomain.getFtitle());
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else if (code.equals("50201") || code.equals("50202")) {
                    intent = new Intent(mContext, AddNewDecorateProgressEActivity.class);
                    intent.putExtra("String_title", activityTitle);
                    intent.putExtra("String_picDes", activityTitle);
                    // Drops the first two characters of the title. A six-character title, for
                    // example, passes its last four characters. A title shorter than two
                    // characters makes substring throw.
                    intent.putExtra("String_content", activityTitle.substring(2, activityTitle.length()));
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else if (code.equals("50301")) {
                    intent = new Intent(mContext, AddNewDecorateProgressFActivity.class);
                    intent.putExtra("String_title", activityTitle);
                    intent.putExtra("String_picDes", activityTitle);
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else if (code.equals("50302")) {
                    intent = new Intent(mContext, AddNewDecorateProgressDActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("String_picDes", "上传问题相片");
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                } else if (code.equals("50601")) {
                    intent = new Intent(mContext, AddNewDecorateProgressGActivity.class);
                    intent.putExtra("String_title", intentDomain.getFtitle());
                    intent.putExtra("String_picDes", "上传相片");
                    intent.putExtra("DecorateProgressDetail", intentDomain);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The adapter is bound before any data arrives, so the list starts empty and fills when the
     * fetch callback notifies it.
     */
    @Override
    protected void initView() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // picWidth must be set before rows with images are rendered, which is why it is computed
        // here, just ahead of the fetch.
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Leaves 70dp of horizontal space. For example, if the screen is 1080px wide and dip2px
        // returns 210, picWidth is 870 and each picture is 870 / 3 * 2 = 580px tall.
        picWidth = screenWidth - ADKDisplayUtil.dip2px(mContext, 70);
        getDataFromServer();
    }


    /**
     * POSTs uid, code and progressId. The callback parses the "dataList" array, normalises each
     * entry's images, appends the entries to dataList and refreshes the adapter.
     */
    private void getDataFromServer() {
        // The progress dialog opened here is closed in both the success and the error callback.
        CustomDialog.showProgressDialog(mContext);

        Map<String, String> params = new HashMap<String, String>();
        // Concatenating "" turns the user id into a string, as the params map requires.
        params.put("uid", UserManager.getUserID(mSetting) + "");
        params.put("code", intentDomain.getCode());
        // The progress id comes from the app-wide cache under "progressID". toString throws if
        // that key is absent.
        params.put("progressId", App.getInstance().getCache4Key("progressID").toString());


        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=progressDetailList", params, new INetMethod.ICallback() {
            @Override public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);

                // Only return code 1 is treated as success; any other code is just logged.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        List<DecorateProgressDetailsItem> parserList = parserList(jsonStr, DecorateProgressDetailsItem.class, "dataList");
                        // When the list is null or empty, this break leaves only the switch, so
                        // the dialog below still closes.
                        if (parserList == null || parserList.size() <= 0) {

                            break;
                        }
                        DecorateProgressDetailsItem decorateProgressDetailsItem;
                        int size = parserList.size();
                        for (int i = 0; i < size; i++) {
                            decorateProgressDetailsItem = parserList.get(i);
                            String images = decorateProgressDetailsItem.getImages();
                            // The images field is a JSON array string. If parsing yields null, it
                            // is replaced with an empty list, so getView and the click handlers
                            // always get a non-null list.
                            List<KeyAndValue> imagesList = JSON.parseArray(images, KeyAndValue.class);
                            if (imagesList == null) {
                                imagesList = new ArrayList<KeyAndValue>();
                            }
                            // Sorts ascending by type. Types 3, 1, 2 become 1, 2, 3, so the two
                            // pictures shown first are the ones with the lowest types.
                            Collections.sort(imagesList, new Comparator<KeyAndValue>() {
                                @Override public int compare(KeyAndValue lhs, KeyAndValue rhs) {
                                    return (lhs.getType() > rhs.getType()) ? 1 : (lhs.getType() == rhs.getType() ? 0 : -1);
                                }
                            });
                            decorateProgressDetailsItem.setImageList(imagesList);
                        }
                        // Results are appended, never replaced, so a second fetch in the same
                        // activity would add the same rows again.
                        dataList.addAll(parserList);
                        adapter.notifyDataSetChanged();

                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }

                // Runs after the switch for every return code.
                CustomDialog.closeProgressDialog();
            }

            // A network failure only logs and closes the dialog; the list stays as it was.
            @Override public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Handles events posted under the tag "onSubmitProgressSuccessList" by putting the new entry
     * at the top of the list. A null payload is ignored.
     */
    @Subscriber(tag = "onSubmitProgressSuccessList")
    private void onSubmitSuccess(DecorateProgressDetailsItem item) {
        if (item != null) {
            dataList.add(0, item);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter over dataList. Each row keeps at most two pictures visible, with a toggle that
     * appends or removes the rest, and shows a delete action only on the user's own recent
     * entries.
     */
    class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }

        /**
         * The row count follows dataList directly, so every change to dataList must be followed by
         * notifyDataSetChanged.
         */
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

        /**
         * getView reads each row's entry straight from dataList by position and does not go
         * through getItem.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A fresh row is inflated, gets its holder injected and stored as the tag, and has its
            // typeface set once; recycled rows skip this work.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_dpdl, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtContent);
                typefaceManager.setTextViewTypeface(holder.txtDelete);
                typefaceManager.setTextViewTypeface(holder.txtEndTime);
                typefaceManager.setTextViewTypeface(holder.txtItemComment);
                typefaceManager.setTextViewTypeface(holder.txtItemGuige);
                typefaceManager.setTextViewTypeface(holder.txtItemPrice);
                typefaceManager.setTextViewTypeface(holder.txtMore);
                typefaceManager.setTextViewTypeface(holder.txtStartTime);
                typefaceManager.setTextViewTypeface(holder.txtTime);
                typefaceManager.setTextViewTypeface(holder.txtTypename);
                typefaceManager.setTextViewTypeface(holder.txtUsername);
                typefaceManager.setTextViewTypeface(holder.txtVRLink);
            } else {
                // A recycled row first drops its pictures and resets the toggle text and avatar,
                // so nothing from the previous entry shows while the new one loads.
                holder = (ViewHolder) convertView.getTag();
                holder.llPicContainer.removeAllViews();

                holder.txtMore.setText("更多");
                holder.imgPortrait.setBackgroundColor(Color.parseColor("#EEEEEE"));
                holder.imgPortrait.setImageResource(R.drawable.de_btn_main_personal_information);
            }

            // initLayout runs before binding. Later steps, such as the phone and spec checks, can
            // override the visibility it sets.
            initLayout(holder);
            final DecorateProgressDetailsItem item = dataList.get(position);

            holder.txtUsername.setText(item.getNickname());
            holder.txtTypename.setText(AppUser.getStringFromType2(item.getUserType()));
            String avatar = item.getAvatar();
            // The avatar URL is also stored as the view's tag.
            holder.imgPortrait.setTag(avatar);
            imageLoader.displayImage(avatar, holder.imgPortrait, optionsPortrait);

            // 查看VR连接
            if (!TextUtils.isEmpty(item.getComment()) && activityTitle.endsWith("全景")) {
                // The VR link appears only when the comment is non-empty and the title ends in
                // "全景". The comment itself is the URL opened in VRWebActivity.
                holder.txtVRLink.setVisibility(View.VISIBLE);
                holder.txtVRLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VRWebActivity.class);
                        intent.putExtra("string_url", item.getComment());
                        startActivity(intent);
                    }
                });
            } else {
                holder.txtVRLink.setVisibility(View.GONE);
            }


            // 电话
            if (TextUtils.isEmpty(item.getPhone())) {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                holder.imgPhone.setVisibility(View.INVISIBLE);
            } else {
                holder.imgPhone.setVisibility(View.VISIBLE);
                // Tapping the phone icon first shows a confirm dialog; only the positive button
                // starts the dial.
                holder.imgPhone.setOnClickListener(v -> {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setMessage(MessageFormat.format("是否拨打{0}？", item.getPhone()));
                    alert.setNegativeButton("取消", null);
                    alert.setPositiveButton("拨打", (dialog, which) -> {
                        ADKSystemUtils.callNumberDIAL(mContext, item.getPhone());
                    });
                    alert.create().show();
                });
            }


            //上部分的图片，最多2张
            List<KeyAndValue> imagesList = item.getImagesList();
            // With no images the picture area stays empty and the toggle is hidden.
            if (imagesList != null && imagesList.size() > 0) {
                int size = imagesList.size();
                // Caps the visible pictures at two. With five images, size becomes 2 and "更多"
                // shows; with two or fewer, the toggle is hidden.
                if (size > 2) {
                    size = 2;
                    holder.txtMore.setVisibility(View.VISIBLE);
                } else {
                    holder.txtMore.setVisibility(View.GONE);
                }
                // If the container holds more children than will be shown, the extras are removed
                // from index size onward.
                int childCount = holder.llPicContainer.getChildCount();

                if (childCount > size) {
                    // 移除不需要用到的
                    holder.llPicContainer.removeViews(size, childCount - size);
                }

                for (int i = 0; i < size; i++) {
                    KeyAndValue keyAndValue = imagesList.get(i);

                    // A non-empty name from getVRTypeName marks a VR picture, which gets a
                    // labelled layout; an empty name means a plain picture.
                    String vrTypeName = ProgressManager.getVRTypeName("" + keyAndValue.getType());

                    if (TextUtils.isEmpty(vrTypeName)) {
                        //普通图片
                        ImageView child = null;
                        // Reuses the existing child at this index when there is one, clearing its
                        // bitmap first, and otherwise creates a new view. This assumes a child at
                        // index i is an ImageView.
                        ImageView childAt = (ImageView) holder.llPicContainer.getChildAt(i);
                        if (childAt != null) {
                            child = childAt;
                            child.setImageBitmap(null);
                        } else {
                            child = createImageView(item);
                            holder.llPicContainer.addView(child);
                        }
                        // The tag is the picture's index in the sorted list, and the gallery opens
                        // at that index.
                        child.setTag(i);

                        imageLoader.displayImage(keyAndValue.getImage(), child, new ImageLoadingListener() {
                            @Override public void onLoadingStarted(String imageUri, View view) {
                            }
                            @Override public void onLoadingCancelled(String imageUri, View view) {
                            }
                            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ImageView img = (ImageView) view;

                                // On load, the view is resized to picWidth by picWidth / 3 * 2
                                // with a top margin of 10 before the bitmap is set.
                                int preWidth = picWidth;
                                int preHeight = preWidth / 3 * 2;
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(preWidth, preHeight);
                                layoutParams.setMargins(0, 10, 0, 0);
                                img.setLayoutParams(layoutParams);
                                img.setImageBitmap(loadedImage);
                            }
                        });
                    } else {
                        // vr图片
                        View inflate = View.inflate(mContext, R.layout.item_dpdl_vr, null);
                        // Each VR picture gets a new inflated view with a room-name label; no
                        // existing child is reused here.
                        ImageView imgPic = (ImageView) inflate.findViewById(R.id.img_pic);
                        TextView txtRoomName = (TextView) inflate.findViewById(R.id.txt_roomName);
                        typefaceManager.setTextViewTypeface(txtRoomName);
                        txtRoomName.setText(vrTypeName);

                        imageLoader.displayImage(keyAndValue.getImage(), imgPic, new ImageLoadingListener() {
                            @Override public void onLoadingStarted(String imageUri, View view) {
                            }
                            @Override public void onLoadingCancelled(String imageUri, View view) {
                            }
                            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ImageView img = (ImageView) view;

                                int preWidth = picWidth;
                                int preHeight = preWidth / 3 * 2;
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(preWidth, preHeight);
                                layoutParams.setMargins(0, 10, 0, 0);
                                img.setLayoutParams(layoutParams);
                                img.setImageBitmap(loadedImage);
                            }
                        });

                        imgPic.setTag(i);
                        // The VR container itself gets the same fixed picture size, set with
                        // LinearLayout params because its parent is llPicContainer.
                        LinearLayout.LayoutParams vrLayoutParams = new LinearLayout.LayoutParams(picWidth, picWidth / 3 * 2);
                        inflate.setLayoutParams(vrLayoutParams);
                        holder.llPicContainer.addView(inflate);

                        imgPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds comma-joined URL and type strings, each with a trailing
                                // comma. For images a and b this gives "a,b,". The gallery opens
                                // at the index stored in the tag.
                                List<KeyAndValue> imagesList = item.getImagesList();
                                StringBuffer urlBuffer = new StringBuffer();
                                StringBuffer typeBuffer = new StringBuffer();
                                for (int j = 0; j < imagesList.size(); j++) {
                                    KeyAndValue kv = imagesList.get(j);
                                    urlBuffer.append(kv.getImage()).append(",");
                                    typeBuffer.append(ProgressManager.getProgressPicTypeString(kv.getType())).append(",");
                                }

                                Integer index = (Integer) v.getTag();

                                Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);
                                intent.putExtra("String_images", urlBuffer.toString());
                                intent.putExtra("String_types", typeBuffer.toString());
                                intent.putExtra("int_index", index);
                                // These three constant extras are passed to the gallery exactly as
                                // they stand.
                                intent.putExtra("int_viewPagerGalleryType", 2);
                                intent.putExtra("int_dateType", 1);
                                intent.putExtra("int_shareType", 0);
                                startActivity(intent);
                            }
                        });
                    }


                }
            } else {
                // Without images there is nothing more to reveal, so the toggle is hidden.
                holder.txtMore.setVisibility(View.GONE);
            }

            // 更多
            holder.txtMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from the current text. "更多" appends every picture from the
                    // third on and switches to "收起"; any other text removes them and switches
                    // back.
                    TextView txt = (TextView) v;
                    if (txt.getText().toString().trim().equals("更多")) {
                        addAllPic(holder, item);
                        holder.txtMore.setText("收起");
                    } else {
                        removeAllPic(holder, item);
                        holder.txtMore.setText("更多");
                    }
                }
            });

            // 删除
            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion goes to the server first; the row leaves dataList only when the
                    // server reports success.
                    deleteItemInServer(item);
                }
            });
            // Delete is offered only on the user's own entries, and only within a week of
            // creation.
            if (UserManager.getUserID(mSetting).equals(item.getUid() + "")) {
                // create_time is multiplied by 1000 to get milliseconds, because it is compared
                // with currentTimeMillis.
                long cacheTime = item.getCreate_time() * 1000;
                long cha = System.currentTimeMillis() - cacheTime;
                // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int.
                long timeWeek = 1000 * 60 * 60 * 24 * 7;
                if (cha > timeWeek) {
                    // 一周后就不能删除了
                    holder.txtDelete.setVisibility(View.GONE);
                } else {
                    holder.txtDelete.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtDelete.setVisibility(View.GONE);
            }

            // 时间
            long create_time = item.getCreate_time();
            // The creation time is formatted as an unpadded month and day plus 24-hour time.
            long forDate = create_time * 1000;
            SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
            String createTime = format.format(new Date(forDate));
            holder.txtTime.setText(createTime);

            // 完整时间
            long startTime = item.getStartTime() * 1000L;
            long endTime = item.getEndTime() * 1000L;
            SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日");
            holder.txtStartTime.setText("开始时间:" + df.format(new Date(startTime)));
            holder.txtEndTime.setText("结束时间:" + df.format(new Date(endTime)));

            // 规格
            if (TextUtils.isEmpty(item.getSize())) {
                holder.txtItemGuige.setVisibility(View.GONE);
            } else {
                holder.txtItemGuige.setVisibility(View.VISIBLE);
            }
            holder.txtItemGuige.setText("规格:" + item.getSize());

            // 单价
            if (TextUtils.isEmpty(item.getPrice())) {
                holder.txtItemPrice.setVisibility(View.GONE);
            } else {
                holder.txtItemPrice.setVisibility(View.VISIBLE);
            }
            holder.txtItemPrice.setText("¥" + item.getPrice());

            // 备注
            holder.txtItemComment.setText(TextUtils.isEmpty(item.getComment()) ? item.getContent()
                    : item.getComment());

            // 进度描述
            if (fragmentIndex != 1) {
                if (!TextUtils.isEmpty(item.getContent())) {
                    holder.txtContent.setText(item.getContent());
                    holder.txtContent.setVisibility(View.VISIBLE);
                } else {
                    holder.txtContent.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Adjusts which optional blocks appear, by fragment index and item code. It only ever sets
         * these views for indexes 1 and 4 and never resets them, but since fragmentIndex and the
         * code stay fixed for the activity, every row gets the same treatment.
         */
        private void initLayout(ViewHolder holder) {
            switch (fragmentIndex) {
                case 1:
                    holder.layoutPhonePriceView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    String code = intentDomain.getCode();
                    // For codes 50201 and 50202 the phone and price block shows, while the phone
                    // icon and spec line are hidden. Code 50301 swaps that block for the time
                    // block.
                    if (code.equals("50201") || code.equals("50202")) {
                        holder.layoutPhonePriceView.setVisibility(View.VISIBLE);
                        holder.imgPhone.setVisibility(View.GONE);
                        holder.txtItemGuige.setVisibility(View.GONE);
                    }else  if (code.equals("50301")) {
                        holder.layoutPhonePriceView.setVisibility(View.GONE);
                        holder.layoutTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        /**
         * Sends the entry's detailId to the server. On return code 1 it removes the matching row,
         * refreshes the list, and posts the item code under "onDeleteSuccess".
         */
        private void deleteItemInServer(final DecorateProgressDetailsItem item) {
            CustomDialog.showProgressDialog(mContext, "正在删除，请稍等...");

            Map<String, String> params = new HashMap<String, String>();
            params.put("detailId", item.getDetailId() + "");

            NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
            instance.getData4VolleyPost("http://appserver.example/app.php?method=deleteProgressDetail", params, new INetMethod.ICallback() {
                @Override public void onSuccess(String jsonStr) {
                    Log.e(TAG, "jsonStr >>> " + jsonStr);

                    int returnCode = getReturnCode(jsonStr);
                    switch (returnCode) {
                        case 1:
                            // Finds the row by detailId rather than by position, so the right row
                            // is removed even if rows were inserted at the top in the meantime.
                            int removeIndex = -1;
                            for (int i = 0; i < dataList.size(); i++) {
                                DecorateProgressDetailsItem dpd = dataList.get(i);
                                if (dpd.getDetailId() == item.getDetailId()) {
                                    removeIndex = i;
                                    break;
                                }
                            }
                            // The row is removed and the toast shown only if the entry is still in
                            // dataList.
                            if (removeIndex != -1) {
                                dataList.remove(removeIndex);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showShort(mContext, "删除成功");
                            }

                            // The delete event is posted after any successful server reply, even
                            // when no local row matched.
                            String code = intentDomain.getCode();
                            EventBus.getDefault().post(code, "onDeleteSuccess");

                            break;
                        default:
                            Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                            break;
                    }

                    // Closes the dialog for every return code.
                    CustomDialog.closeProgressDialog();
                }
                @Override public void onError(Exception e) {
                    e.printStackTrace();
                    CustomDialog.closeProgressDialog();
                }
            });
        }

        /**
         * Appends every picture from index 2 on, after the two already shown. Plain pictures get
         * their size from createImageView, so their load callback only sets the bitmap.
         */
        private void addAllPic(ViewHolder holder, DecorateProgressDetailsItem item) {
            List<KeyAndValue> imagesList = item.getImagesList();
            for (int i = 2; i < imagesList.size(); i++) {
                KeyAndValue keyAndValue = imagesList.get(i);
                String vrTypeName = ProgressManager.getVRTypeName("" + keyAndValue.getType());
                if (TextUtils.isEmpty(vrTypeName)) {
                    //普通图片
                    ImageView child = createImageView(item);
                    // The index tag lets a tap on this picture open the gallery at the matching
                    // entry.
                    child.setTag(i);
                    imageLoader.displayImage(keyAndValue.getImage(), child, new ImageLoadingListener() {
                        @Override public void onLoadingStarted(String imageUri, View view) {
                        }
                        @Override public void onLoadingCancelled(String imageUri, View view) {
                        }
                        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView img = (ImageView) view;

                            img.setImageBitmap(loadedImage);
                        }
                    });
                    holder.llPicContainer.addView(child);
                } else {
                    // vr图片
                    View inflate = View.inflate(mContext, R.layout.item_dpdl_vr, null);
                    ImageView imgPic = (ImageView) inflate.findViewById(R.id.img_pic);
                    TextView txtRoomName = (TextView) inflate.findViewById(R.id.txt_roomName);
                    typefaceManager.setTextViewTypeface(txtRoomName);
                    txtRoomName.setText(vrTypeName);

                    imageLoader.displayImage(keyAndValue.getImage(), imgPic, new ImageLoadingListener() {
                        @Override public void onLoadingStarted(String imageUri, View view) {
                        }
                        @Override public void onLoadingCancelled(String imageUri, View view) {
                        }
                        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView img = (ImageView) view;

                            int preWidth = picWidth;
                            int preHeight = preWidth / 3 * 2;
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(preWidth, preHeight);
                            layoutParams.setMargins(0, 10, 0, 0);
                            img.setLayoutParams(layoutParams);
                            img.setImageBitmap(loadedImage);
                        }
                    });

                    // As in getView, the tag holds the picture's index in the full list for the
                    // gallery.
                    imgPic.setTag(i);
                    holder.llPicContainer.addView(inflate);

                    imgPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<KeyAndValue> imagesList = item.getImagesList();
                            StringBuffer urlBuffer = new StringBuffer();
                            StringBuffer typeBuffer = new StringBuffer();
                            for (int j = 0; j < imagesList.size(); j++) {
                                KeyAndValue kv = imagesList.get(j);
                                urlBuffer.append(kv.getImage()).append(",");
                                typeBuffer.append(ProgressManager.getProgressPicTypeString(kv.getType())).append(",");
                            }

                            Integer index = (Integer) v.getTag();

                            Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);
                            intent.putExtra("String_images", urlBuffer.toString());
                            intent.putExtra("String_types", typeBuffer.toString());
                            intent.putExtra("int_index", index);
                            intent.putExtra("int_viewPagerGalleryType", 2);
                            intent.putExtra("int_dateType", 1);
                            intent.putExtra("int_shareType", 0);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        /**
         * Removes the child at index 2 again and again until only two remain. Five children mean
         * three removals. With two or fewer children the loop does not run.
         */
        private void removeAllPic(ViewHolder holder, DecorateProgressDetailsItem item) {
            int childCount = holder.llPicContainer.getChildCount();
            childCount = childCount - 2;
            for (int i = 0; i < childCount; i++) {
                holder.llPicContainer.removeViewAt(2); // 移除第3个开始
            }
        }

        /**
         * Builds a plain picture view at picWidth by picWidth / 3 * 2 with center crop and a grey
         * placeholder. A tap opens the gallery at the index held in the tag, so callers must set
         * an Integer tag before the view can be tapped.
         */
        private ImageView createImageView(final DecorateProgressDetailsItem item) {
            ImageView child;
            child = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picWidth / 3 * 2);
            layoutParams.setMargins(0, 10, 0, 0);
            child.setLayoutParams(layoutParams);
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
            child.setBackgroundColor(Color.parseColor("#EEEEEE"));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<KeyAndValue> imagesList = item.getImagesList();
                    StringBuffer urlBuffer = new StringBuffer();
                    StringBuffer typeBuffer = new StringBuffer();
                    for (int j = 0; j < imagesList.size(); j++) {
                        KeyAndValue kv = imagesList.get(j);
                        urlBuffer.append(kv.getImage()).append(",");
                        typeBuffer.append(ProgressManager.getProgressPicTypeString(kv.getType())).append(",");
                    }

                    Integer index = (Integer) v.getTag();

                    Intent intent = new Intent(mContext, ViewPagerGalleryActivity.class);
                    intent.putExtra("String_images", urlBuffer.toString());
                    intent.putExtra("String_types", typeBuffer.toString());
                    intent.putExtra("int_index", index);
                    intent.putExtra("int_viewPagerGalleryType", 2);
                    intent.putExtra("int_dateType", 1);
                    intent.putExtra("int_shareType", 0);
                    startActivity(intent);
                }
            });
            return child;
        }


        // 容器
        class ViewHolder {
            @ViewInject(R.id.img_dpdl_portrait) ImageView imgPortrait;
            @ViewInject(R.id.txt_dpdl_username) TextView txtUsername;
            @ViewInject(R.id.txt_dpdl_typename) TextView txtTypename;
            @ViewInject(R.id.img_dpdl_phone) ImageView imgPhone;

            /**
             * A block that only initLayout shows or hides, depending on fragment index and code.
             */
            @ViewInject(R.id.rl_dpdl_phonePriceView) View layoutPhonePriceView;
            @ViewInject(R.id.ll_dpdl_timeView) View layoutTimeView;

            /**
             * Holds the row's pictures. getView, addAllPic and removeAllPic add and remove its
             * children, and index 2 is the first picture behind the toggle.
             */
            @ViewInject(R.id.ll_dpdl_picContainer) LinearLayout llPicContainer;
            @ViewInject(R.id.txt_dpdl_startTime) TextView txtStartTime;
            @ViewInject(R.id.txt_dpdl_endTime) TextView txtEndTime;
            @ViewInject(R.id.txt_dpdl_time) TextView txtTime;
            @ViewInject(R.id.txt_dpdl_more) TextView txtMore;
            @ViewInject(R.id.txt_dpdl_itemGuige) TextView txtItemGuige;
            @ViewInject(R.id.txt_dpdl_itemPrice) TextView txtItemPrice;
            @ViewInject(R.id.txt_dpdl_itemComment) TextView txtItemComment;
            @ViewInject(R.id.txt_dpdl_content) TextView txtContent;
            @ViewInject(R.id.txt_vrLink) TextView txtVRLink;
            @ViewInject(R.id.txt_dpdl_delete) TextView txtDelete;
        }
    }

}
