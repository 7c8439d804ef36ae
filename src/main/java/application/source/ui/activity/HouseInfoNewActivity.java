/*
 * Edits a house record: the screen collects an address, a community name, floor area, a four-part
 * room layout, a budget, household and style choices and up to four plan images, then posts them
 * to the server. Existing data arrives as a serialized House extra, and fillUI spreads it into the
 * fields and selection lists. Images live in two lists: netImagePaths holds images already on the
 * server and paths holds local files; the plan grid, the delete dialog and the preview all index
 * them in that order, server images first. Submitting runs checkInput, uploads any local files to
 * Qiniu, and calls submitHouseInfo only after every upload succeeds; on success it posts the
 * returned House on EventBus and closes the screen. Local paths come from the camera through
 * onActivityResult or from the gallery picker through EventBus subscribers.
 */
package application.source.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.base.BaseLocationSelectActivity;
import application.source.bean.House;
import application.source.bean.KeyAndValue;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.HouseInfoManager;
import application.source.manager.QiniuManager;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.module.photo.utils.Bimp;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;
import application.view.wheel.OnWheelChangedListener;
import application.view.wheel.WheelView;
import application.view.wheel.adapters.ArrayWheelAdapter;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 编辑户型模块  的页面
 */

public class HouseInfoNewActivity extends BaseLocationSelectActivity {

    /**
     * Read-only address line, filled by fillUI or by the confirm button of LocationPopupWindow;
     * checkInput refuses to submit while it is empty.
     */
    @ViewInject(R.id.txt_ahin_editLocation)//地址
    private TextView txtAddress;
    @ViewInject(R.id.edit_ahin_houseName)//小区名称
    private EditText editHouseName;

    @ViewInject(R.id.edit_ahin_area)//面积
    private EditText editArea;
    /**
     * The four hx fields hold, in order, the bedroom, living room, bathroom and balcony counts, as
     * checkHuXing's prompts show; getHuXingInfo joins them into one string and setHuXing splits
     * such a string back.
     */
    @ViewInject(R.id.edit_ahin_hx1)//户型
    private EditText editHx1;
    @ViewInject(R.id.edit_ahin_hx2)//户型
    private EditText editHx2;
    @ViewInject(R.id.edit_ahin_hx3)//户型
    private EditText editHx3;
    @ViewInject(R.id.edit_ahin_hx4)//户型
    private EditText editHx4;
    @ViewInject(R.id.edit_ahin_money)//预算
    private EditText editMoney;
    /**
     * Hint under the plan grid; showPlanDes switches its text depending on whether any image is
     * present.
     */
    @ViewInject(R.id.txt_ahin_planDes)//上传图片
    private TextView txtPlanDes;
    /**
     * Household-size choices, single-select; the chosen index is sent as "members".
     */
    @ViewInject(R.id.gv_ahin_peopleSelect)
    private GridView gridViewPeopleSelect;
    /**
     * Main style choices, single-select; the chosen index is sent as "style".
     */
    @ViewInject(R.id.gv_ahin_style)
    private GridView gridViewStyle;
    /**
     * Secondary style choices, multi-select; the chosen indexes are sent comma-joined as
     * "styleSmall".
     */
    @ViewInject(R.id.gv_ahin_stylefu)
    private GridView gridViewStylefu;
    @ViewInject(R.id.gv_ahin_plan)
    private GridView gridViewPlan;

    /**
     * Each selection adapter draws directly from the KeyAndValue objects in its list, so the click
     * handlers only change isSelect flags and call notifyDataSetChanged to redraw.
     */
    private MyGridViewAdapter peopleAdapter;
    private List<KeyAndValue> peopleList;
    private MyGridViewAdapter styleAdapter;
    private List<KeyAndValue> styleList;
    private MyGridViewAdapter stylefuAdapter;
    private List<KeyAndValue> stylefuList;

    /**
     * Draws server images, then local images, then an add tile while there is room below
     * maxPicNumber.
     */
    private MyPlanAdapter planAdapter;

    private LocationPopupWindow locationPopupWindow;


    /**
     * Cap on server plus local images together, used by MyPlanAdapter.getCount and by the picker's
     * int_max_number.
     */
    private int maxPicNumber = 4;//能上传的最多图片的数量
    /**
     * Absolute paths of local images not yet uploaded; grid positions for these start right after
     * the last server image.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Filled by MyPlanAdapter.loading, which decodes each path once and skips paths already
     * present as keys.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Upload keys of the local images that Qiniu accepted in the current submit attempt;
     * checkInput clears it before each attempt, and submitHouseInfo sends these after the server
     * images.
     */
    private List<String> qiniuPaths = new ArrayList<>(); //之前上传好的，七牛返回的图片地址

    //存储  网络地址
    //当前已有的图片信息。
    private List<String> netImagePaths = new ArrayList<>();

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private final static int TAKE_PICTURE = 0;
    /**
     * Target file for the pending camera capture, set by photo() before the camera starts.
     */
    private String cameraFilePath = "";

    /**
     * 传过来的户型ID
     */
    private String intentHouseID;


    /**
     * Supplies the layout resource for the base activity to inflate.
     */
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_house_info_new;
    }

    /**
     * The activity can be destroyed while the camera app is in front; saving the pending file path
     * lets onActivityResult still add the photo after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to an empty path when no capture was pending at save time.
        cameraFilePath = savedInstanceState.getString("cameraFilePath", "");
    }

    /**
     * Wires the header: the back button, the title, and a right-hand label that submits through
     * checkInput. It also keeps an optional String_id extra; when present, submitHouseInfo sends
     * that ID as houseId instead of the current user's house ID.
     */
    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("编辑户型资料");
        ((TextView) findViewById(R.id.txt_head_right)).setText("提交");
        this.typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));
        this.typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_right));
        findViewById(R.id.txt_head_right).setOnClickListener(v -> {
            checkInput();
        });

        //获取传过来的  户型ID
        Intent intent = getIntent();
        if (intent.hasExtra("String_id")) {
            intentHouseID = intent.getStringExtra("String_id");
        }
    }

    /**
     * Loads the three option lists before bodyMethod builds adapters over them. It starts
     * QiniuTokenService here, well before submitPics2Qiniu reads a token through
     * SpManager.getQiniuToken; the rest applies the shared typeface to the inputs and static
     * labels.
     */
    @Override
    protected void initView() {
        peopleList = HouseInfoManager.getPeopleList();
        styleList = HouseInfoManager.getStyleList();
        stylefuList = HouseInfoManager.getStylefuList();
        //启动七牛token 获取服务
        startService(new Intent(mContext, QiniuTokenService.class));

        typefaceManager.setTextViewTypeface(editHouseName);
        typefaceManager.setTextViewTypeface(editHx1);
        typefaceManager.setTextViewTypeface(editHx2);
        typefaceManager.setTextViewTypeface(editHx3);
        typefaceManager.setTextViewTypeface(editHx4);
        typefaceManager.setTextViewTypeface(editArea);
        typefaceManager.setTextViewTypeface(editMoney);
        typefaceManager.setTextViewTypeface(txtPlanDes);
        typefaceManager.setTextViewTypeface(txtAddress);
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib00));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib03));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib04));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_phib05));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_g01));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_g02));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_g03));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_g04));
    }

    @Override
    protected void initListener() {
    }

    /**
     * Adapters are created before fillUI runs, because fillUI calls
     * planAdapter.notifyDataSetChanged and sets isSelect on the same list objects the adapters
     * draw. The click handlers are attached afterwards and rely on the grid order (server images,
     * local images, add tile).
     */
    @Override
    protected void bodyMethod() {

        peopleAdapter = new MyGridViewAdapter(peopleList);
        gridViewPeopleSelect.setAdapter(peopleAdapter);
        styleAdapter = new MyGridViewAdapter(styleList);
        gridViewStyle.setAdapter(styleAdapter);
        stylefuAdapter = new MyGridViewAdapter(stylefuList);
        gridViewStylefu.setAdapter(stylefuAdapter);

        planAdapter = new MyPlanAdapter();
        gridViewPlan.setAdapter(planAdapter);
        Intent intent = getIntent();
        if (intent.hasExtra("House")) {
            House house = (House) intent.getSerializableExtra("House");
            //初始化控件信息
            fillUI(house);
        }

        // Single-select: every flag is cleared and then the tapped one is set. For example,
        // tapping item 2 while item 0 is selected leaves only item 2 selected, so submitHouseInfo
        // finds at most one selected index.
        gridViewPeopleSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int size = peopleList.size();
                for (int j = 0; j < size; j++) {
                    peopleList.get(j).isSelect = false;
                }
                peopleList.get(i).isSelect = true;
                peopleAdapter.notifyDataSetChanged();
            }
        });
        // Same single-select rule as the household grid, applied to the main style list.
        gridViewStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int size = styleList.size();
                for (int j = 0; j < size; j++) {
                    styleList.get(j).isSelect = false;
                }
                styleList.get(i).isSelect = true;
                styleAdapter.notifyDataSetChanged();
            }
        });
        // Multi-select: a tap only flips the tapped item, so any number of secondary styles can be
        // on at once, including none.
        gridViewStylefu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean isSelect = stylefuList.get(i).isSelect;
                stylefuList.get(i).isSelect = !isSelect;
                stylefuAdapter.notifyDataSetChanged();
            }
        });
        // Long press offers deletion. The position maps across both lists: with 2 server images
        // and 1 local image, position 1 removes netImagePaths[1] and position 2 removes paths[0].
        // Position 3 is the add tile, and neither branch removes anything.
        gridViewPlan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG, "长按 which = " + position);
                        if (position < netImagePaths.size()) {
                            //说明删除的是    原来就有的图片
                            netImagePaths.remove(position);
                        } else if (position < netImagePaths.size() + paths.size()) {
                            //说明删除的是   新添加的图片
                            paths.remove(position - netImagePaths.size());
                        }
                        dialog.dismiss();
                        // Redraws the grid and updates the hint text to match the new image count.
                        planAdapter.notifyDataSetChanged();
                        showPlanDes();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                return true;
            }
        });


        gridViewPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tile just past all images is the add tile. For example, with 1 server and 2
                // local images, position 3 opens the camera or gallery choice; lower positions
                // open the preview.
                if (i == paths.size() + netImagePaths.size()) {
                    final PhotoPopupWindows popupWindows = new PhotoPopupWindows(HouseInfoNewActivity.this, mContext);
                    popupWindows.init(new String[]{"拍照", "从相册选取"},
                            new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                            new View.OnClickListener[]{
                                    //拍照
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            photo();
                                            popupWindows.dismiss();
                                        }
                                    },
                                    //从相册选取
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent1 = new Intent(mContext, ImageFolderActivity.class);
                                            // Remaining free slots. For example, 1 server and 2
                                            // local images against a cap of 4 allow 1 more.
                                            int maxSelect = maxPicNumber - netImagePaths.size() - paths.size();

                                            intent1.putExtra("int_max_number", maxSelect);
                                            // Passes the local paths already chosen as one
                                            // semicolon-joined string with a trailing separator,
                                            // such as "a.jpg;b.jpg;".
                                            if (paths.size() > 0) {
                                                StringBuffer sb = new StringBuffer();
                                                int len = paths.size();
                                                for (int m = 0; m < len; m++) {
                                                    sb.append(paths.get(m)).append(";");
                                                }

                                                intent1.putExtra("paths_string", sb.toString());
                                            }

                                            startActivity(intent1);
                                            popupWindows.dismiss();
                                        }
                                    }
                            });
                    // The popup is anchored to the header's back button.
                    popupWindows.show(findViewById(R.id.img_head_back));
                } else {
                    Intent intent1 = new Intent(mContext, ViewPagerGalleryActivity.class);
                    StringBuffer sb = new StringBuffer();
                    if (netImagePaths.size() > 0) {
                        int len = netImagePaths.size();
                        for (int m = 0; m < len; m++) {
                            sb.append(netImagePaths.get(m)).append(",");
                        }
                    }

                    if (paths.size() > 0) {
                        int len = paths.size();
                        for (int m = 0; m < len; m++) {
                            sb.append("file://" + paths.get(m)).append(",");
                        }
                    }

                    intent1.putExtra("String_images", sb.toString());
                    Log.v(TAG, "传过去的图片String >> "+sb.toString());
                    intent1.putExtra("int_index", i);
                    intent1.putExtra("int_viewPagerGalleryType", 1);
                    intent1.putExtra("int_dateType", 1);
                    intent1.putExtra("int_shareType", 0);
                    startActivity(intent1);
                }
                // The keyboard is hidden after either branch so it does not cover the popup or the
                // gallery.
                ADKSystemUtils.hideKeyboard(HouseInfoNewActivity.this);
            }
        });
    }

    /**
     * 初始化控件信息
     */

    private void fillUI(House house) {
        txtAddress.setText(house.getArea());
        // Prefixing with "" turns the numeric square and budget values into text for the fields.
        editArea.setText("" + house.getSquare());
        editHouseName.setText(house.getUnit());
        setHuXing(house.getType());
        editMoney.setText("" + house.getBudget());

        if (!TextUtils.isEmpty(house.getMembers())) {
            int parseInt = Integer.parseInt(house.getMembers());
            peopleList.get(parseInt).isSelect = true;
        }
        if (!TextUtils.isEmpty(house.getStyle())) {
            int parseInt = Integer.parseInt(house.getStyle());
            styleList.get(parseInt).isSelect = true;
        }
        if (!TextUtils.isEmpty(house.getStyleSmall())) {
            String split = house.getStyleSmall();
            String[] arr;
            // Both branches give one element for a value without commas, such as "3" giving {"3"}.
            if (split.contains(",")) {
                arr = split.split(",");
            } else {
                arr = new String[]{split};
            }

            for (int i = 0; i < arr.length; i++) {
                int parseInt = Integer.parseInt(arr[i]);
                stylefuList.get(parseInt).isSelect = true;
            }
        }
        // imgBig is split on ';' here, while submitHouseInfo joins the images it sends with ','.
        String img = house.getImgBig();
        String[] arr;
        if (TextUtils.isEmpty(img)) {
            arr = new String[0];
        } else if (img.contains(";")) {
            arr = img.split(";");
        } else {
            arr = new String[]{img};
        }
        for (int i = 0; i < arr.length; i++) {
            netImagePaths.add(arr[i]);
        }
        // Redraws the plan grid so the server images just added appear, then updates the hint.
        planAdapter.notifyDataSetChanged();
        showPlanDes();
    }


    /**
     * The two conditions are complementary, so exactly one text is set on each call: the longer
     * hint with preview and delete instructions when any image exists, otherwise just the limit.
     */
    private void showPlanDes() {
        if (paths.size() > 0 || netImagePaths.size() > 0) {
            txtPlanDes.setText("最多可上传4张图片，轻击可预览，长按可删除");
        }
        if (paths.size() == 0 && netImagePaths.size() == 0) {
            txtPlanDes.setText("最多可上传4张图片");
        }
    }

    /**
     * Checks run in a fixed order: address, area, community name, the four layout counts, then
     * budget. The first empty field shows its own toast and stops, so only one message appears per
     * tap. Nothing here checks the grid selections or the image count.
     */
    private void checkInput() {
        //地址
        String address = txtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showShort(mContext, "请选择省市区");
            return;
        }
        //面积
        String area = editArea.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            ToastUtil.showShort(mContext, "请填写面积");
            return;
        }
        //小区名称
        String houseName = editHouseName.getText().toString().trim();
        if (TextUtils.isEmpty(houseName)) {
            ToastUtil.showShort(mContext, "请填写小区名称");
            return;
        }

        //户型
        boolean b = checkHuXing();
        if (b == false) return;

        //装修预算
        String money = editMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort(mContext, "请填写装修预算");
            return;
        }

        //查看图片
        qiniuPaths.clear();
        // With local files, the house data goes out only from the upload callback once every file
        // has succeeded; without them, it goes out at once.
        if (paths.size() > 0) {
            //七牛上传
            submitPics2Qiniu(paths);
        } else {
            //数据请求
            submitHouseInfo();
        }
    }

    /**
     * 检查户型
     */
    private boolean checkHuXing() {
        String hx1 = editHx1.getText().toString().trim();
        String hx2 = editHx2.getText().toString().trim();
        String hx3 = editHx3.getText().toString().trim();
        String hx4 = editHx4.getText().toString().trim();
        if (TextUtils.isEmpty(hx1)) {
            ToastUtil.showShort(mContext, "请填写卧室数量");
            return false;
        } else if (TextUtils.isEmpty(hx2)) {
            ToastUtil.showShort(mContext, "请填写客厅数量");
            return false;
        } else if (TextUtils.isEmpty(hx3)) {
            ToastUtil.showShort(mContext, "请填写卫生间数量");
            return false;
        } else if (TextUtils.isEmpty(hx4)) {
            ToastUtil.showShort(mContext, "请填写阳台数量");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取户型信息
     */
    private String getHuXingInfo() {
        String hx1 = editHx1.getText().toString().trim();
        String hx2 = editHx2.getText().toString().trim();
        String hx3 = editHx3.getText().toString().trim();
        String hx4 = editHx4.getText().toString().trim();
        String s = MessageFormat.format("{0}室{1}厅{2}卫{3}阳台", hx1, hx2, hx3, hx4);
        return s;
    }

    /**
     * 设置房型
     */
    private void setHuXing(String info) {
        if (!TextUtils.isEmpty(info)) {
            String[] split = info.replace("室", "#").replace("厅", "#").replace("卫", "#").replace("阳台", "#").split("#");
            if (split.length > 0) {
                editHx1.setText(split[0]);
            }
            if (split.length > 1) {
                editHx2.setText(split[1]);
            }
            if (split.length > 2) {
                editHx3.setText(split[2]);
            }
            if (split.length > 3) {
                editHx4.setText(split[3]);
            }
        }

    }


    /**
     * 请求接口提交房屋资料
     */
    private void submitHouseInfo() {
        CustomDialog.showProgressDialog(mContext, "正在提交房屋资料");
        Map<String, String> params = new HashMap<>();
        String netImages = null;
        // Joins server images with ',' and then cuts the final separator, so {"a","b"} becomes
        // "a,b".
        if (netImagePaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String str : netImagePaths) {
                sb.append(str).append(",");
            }
            netImages = sb.toString().trim();
            netImages = netImages.substring(0, netImages.length()-1);
        }
        //local image
        String qiniuImages = null;
        if (qiniuPaths.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String str : qiniuPaths) {
                sb.append(str).append(",");
            }
            qiniuImages = sb.toString().trim();
            qiniuImages = qiniuImages.substring(0, qiniuImages.length() - 1);
        }

        // Server images come first, then newly uploaded keys, joined by one comma. When both lists
        // are empty, no images parameter is sent at all.
        if (netImages != null && qiniuImages != null) {
            //网络的图片 与  本地的图片
            params.put("images", netImages + "," + qiniuImages);
        } else if (netImages == null && qiniuImages != null) {
            //只有本地的图片
            params.put("images", qiniuImages);
        } else if (netImages != null && qiniuImages == null) {
            //只有网络的图片
            params.put("images", netImages);
        }

        // Without a String_id extra the house being edited is the current user's own house, taken
        // from the stored user.
        if (intentHouseID == null) {
            //正常模式  编辑的是  自己的户型
            params.put("houseId", "" + UserManager.getUser(mSetting).getHouseId());
        } else {
            //编辑  的不是自己的户型，由于跳转过来
            params.put("houseId", intentHouseID);
        }

        params.put("area", txtAddress.getText().toString().trim());
        params.put("unit", editHouseName.getText().toString().trim());
        params.put("square", editArea.getText().toString().trim());
        params.put("budget", editMoney.getText().toString().trim());
        params.put("type", getHuXingInfo());
        // Sends the index of the selected household option, such as "1". When nothing is selected
        // the key is left out; if several flags were set, the last index wins because put
        // overwrites.
        int size = peopleList.size();
        for (int i = 0; i < size; i++) {
            KeyAndValue kav = peopleList.get(i);
            if (kav.isSelect) {
                params.put("members", i + "");
            }
        }
        size = styleList.size();
        for (int i = 0; i < size; i++) {
            KeyAndValue kav = styleList.get(i);
            if (kav.isSelect) {
                params.put("style", i + "");
            }
        }
        // Collects the selected secondary style indexes. For example, 1 and 4 selected gives
        // "1,4," and then "1,4". With none selected the string stays empty and styleSmall is not
        // sent.
        StringBuffer sb = new StringBuffer();
        size = stylefuList.size();
        for (int i = 0; i < size; i++) {
            KeyAndValue kav = stylefuList.get(i);
            if (kav.isSelect) {
                sb.append(i + ",");
            }
        }
        String stylefu = sb.toString();
        if (!TextUtils.isEmpty(sb.toString())) {
            stylefu = stylefu.substring(0, stylefu.length() - 1);
            params.put("styleSmall", stylefu);
        }


        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/app.php?method=updateHouse", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                // A return code of 1 counts as success. The first House parsed from the "house"
                // array is broadcast under the tag onSubmitNewHouseInfo, and HOUSE_HAS_EDIT is set
                // to 1 through commit, which writes synchronously. The toast and finish happen
                // even when the parsed list is empty.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        //成功
                        List<House> houses = parserList(jsonStr, House.class, "house");
                        if (houses != null && houses
                                .size() > 0) {
                            House house = houses.get(0);
                            //发通知
                            EventBus.getDefault().post(house, "onSubmitNewHouseInfo");
                            //设置已编辑户型
                            SharedPreferences.Editor edit = mSetting.edit();
                            edit.putInt(UserManager.HOUSE_HAS_EDIT, 1);
                            edit.commit();

                        }
                        ToastUtil.showShort(mContext, "提交成功");
                        finish();
                        break;
                    // Any other code only logs; the dialog closes below and the screen stays open,
                    // so the user can submit again.
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // Runs after either branch, so the progress dialog opened at the start of
                // submitHouseInfo closes whether the server accepted the data or not.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception ex) {
                // On a network error the screen stays open with its input intact, so a new tap on
                // the submit label starts over from checkInput.
                ex.printStackTrace();
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "提交失败");
            }
        });
    }

    /***提交图片 到 七牛云服务器*/
    protected void submitPics2Qiniu(List<String> paths) {
        CustomDialog.showProgressDialog(mContext, "正在提交房屋资料");
        // There is one status slot per local path. Every slot is set to loading as its upload
        // starts and changed to success or failure in its callback. The callback that makes
        // isAllUpdateOver true then triggers submitHouseInfo if every upload succeeded.
        final int[] results = new int[paths.size()];
        // Each upload key is the current folder path, a random UUID and the suffix taken from the
        // local file, so the keys differ between files in one batch.
        String folderPath = QiniuManager.getInstance().getCurrentFolderPath();
        for (int i = 0; i < paths.size(); i++) {
            final int index = i;
            UUID uuid = UUID.randomUUID();
            String picSuffix = QiniuManager.getInstance().getPicSuffix(paths.get(i));
            final String serverPath = folderPath + uuid + picSuffix;
            results[index] = QiniuManager.getInstance().Update_loading;
            // A separate UploadManager starts each file, so the uploads run independently and keys
            // are appended to qiniuPaths in the order their callbacks complete.
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(paths.get(i), serverPath,
                    SpManager.getQiniuToken(mSetting),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                results[index] = QiniuManager.getInstance().Update_Success;
                                // The stored value is the server key, not the local path;
                                // submitHouseInfo sends these keys as the new images.
                                qiniuPaths.add(key);
                            } else {
                                results[index] = QiniuManager.getInstance().Update_Failure;
                                Log.e(TAG, "七牛上传失败 > " + info.error);
                            }
                            //测试是否全部 上传完毕
                            if (QiniuManager.getInstance().isAllUpdateOver(results)) {
                                // Once every slot has finished, the whole batch succeeds only if
                                // no slot holds anything other than Update_Success.
                                boolean allSuccess = true;
                                for (int result : results) {
                                    if (result != QiniuManager.getInstance().Update_Success) {
                                        allSuccess = false;
                                    }
                                }
                                if (allSuccess) {
                                    //开始提交户型数据
                                    submitHouseInfo();
                                } else {
                                    // If any upload failed, the house data is not sent; the dialog
                                    // closes and the keys of files that did upload stay in
                                    // qiniuPaths until checkInput clears them on the next attempt.
                                    CustomDialog.closeProgressDialog();
                                    ToastUtil.showShort(mContext, "上传失败");
                                }
                            }
                        }
                    }, null);
        }

    }

    /**
     * Builds a fresh picker on each tap; init fills the wheels before show dims the window and
     * slides the picker in at the bottom.
     */
    @OnClick(R.id.linear_ahin_loction)
    public void editLocationClick(View view) {
        locationPopupWindow = new LocationPopupWindow();
        locationPopupWindow.init();
        locationPopupWindow.show(findViewById(R.id.txt_head_right));
    }


    /**
     * Draws one option list as labelled tiles. getItem and getItemId return placeholders, because
     * the click handlers work with positions and the backing lists directly.
     */
    private class MyGridViewAdapter extends BaseAdapter {
        private List<KeyAndValue> list;

        public MyGridViewAdapter(List<KeyAndValue> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Reuses a recycled tile's holder from its tag; new tiles get their views injected and
            // the typeface applied once, at creation.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_house_info_gv_select, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtContent);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A selected option is white text on the app colour; otherwise it is grey text on the
            // rounded white background, which resets a recycled tile that was previously selected.
            KeyAndValue knv = list.get(i);
            if (knv.isSelect) {
                holder.txtContent.setTextColor(Color.WHITE);
                holder.txtContent.setBackgroundColor(getResources().getColor(R.color.appBaseColor));
            } else {
                holder.txtContent.setTextColor(getResources().getColor(R.color.app_txt_gary_light));
                holder.txtContent.setBackgroundResource(R.drawable.corners_white_gray);
            }
            holder.txtContent.setText(knv.name);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_isg_content)
            TextView txtContent;
        }
    }


    /**
     * Draws the plan images as square tiles sized once at construction. The positions follow the
     * same order as the long-press and click handlers: server images, local images, then the add
     * tile.
     */
    private class MyPlanAdapter extends BaseAdapter {
        private int imageViewSize;

        public MyPlanAdapter() {
            initImageViewSize();
        }

        @Override
        public int getCount() {
            // Adds one extra tile for adding images while there is room. For example, 2 server and
            // 1 local image give 4 tiles with the add tile last; 3 and 1 give exactly 4 tiles with
            // no add tile.
            return netImagePaths.size() + paths.size() < maxPicNumber ? netImagePaths.size() + paths.size() + 1 : maxPicNumber;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageViewSize, imageViewSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag is set only on creation, so a recycled view keeps the position it was
                // first built for.
                imageView.setTag("" + i);
            } else {
                imageView = (ImageView) convertView;
            }
            Log.e(TAG, "getView() ...  position : " + i);
            if (i < netImagePaths.size()) {
                //说明是   网络的 图片
                imageLoader.displayImage(netImagePaths.get(i), imageView);
            } else if(i < netImagePaths.size() + paths.size()) {
                //说明是   本地的 图片
                imageLoader.displayImage("file://" + paths.get(i - netImagePaths.size()), imageView);
            } else {
                //说明是   加号
                imageLoader.displayImage("drawable://" + R.drawable.icon_addpic_unfocused, imageView);
            }
            return imageView;
        }

        /**
         * Called after paths changes; it decodes a bitmap for each new path and skips paths
         * already cached. The finally block redraws the grid and updates the hint even when
         * decoding throws, so the path list and the grid stay in step.
         */
        public void loading() {
            try {
                Bitmap bm;
                int len = paths.size();
                for (int i = 0; i < len; i++) {
                    String filePath = paths.get(i);
                    if (!bitmaps.containsKey(filePath)) {
                        bm = Bimp.revitionImageSize(filePath);
                        bitmaps.put(filePath, bm);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                planAdapter.notifyDataSetChanged();
                showPlanDes();
            }
        }

        /**
         * Splits the screen width, less 45dp of spacing, into four equal tiles. For example, if
         * dip2px gives 135 px on a 1080-pixel-wide screen, each tile is (1080-135)/4 = 236 px,
         * with integer division dropping the remainder.
         */
        private void initImageViewSize() {
            DisplayMetrics displayMetrics = ADKDisplayUtil.getDisplayMetrics(mContext);
            int horizontalSpacingCount = ADKDisplayUtil.dip2px(mContext, 45);
            Log.e(TAG, " horizontalSpacingCount >>> " + horizontalSpacingCount);
            imageViewSize = (displayMetrics.widthPixels - horizontalSpacingCount) / 4;
        }
    }

    /**
     * Full-screen province, city and district picker built from three linked wheels. Each change
     * to an upper wheel rebuilds the wheels below it and resets them to their first entry, and the
     * confirm button writes the three current names into txtAddress.
     */
    private class LocationPopupWindow extends PopupWindow implements OnWheelChangedListener {
        private WheelView mViewProvince;
        private WheelView mViewCity;
        private WheelView mViewDistrict;
        private View root = View.inflate(mContext, R.layout.location_popupwindow, null);

        public LocationPopupWindow() {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, together with focusable and outside-touchable,
            // taps outside and the back key can dismiss the popup on older platform versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.anim_popup_dir);
            setContentView(root);
            // A tap that reaches the root view dismisses the popup, which the dismiss listener
            // then follows by restoring the window alpha.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
        }

        /**
         * The order matters: the wheels are bound first, then listeners are added, then data is
         * loaded, because setUpData and the listeners both use the wheel fields.
         */
        public void init() {
            setUpViews();
            setUpListener();
            setUpData();
            Button btnConfirm = (Button) root.findViewById(R.id.btn_lp_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "当前选中:" + mCurrentProviceName + "," + mCurrentCityName + ","
                            + mCurrentDistrictName + "," + mCurrentZipCode);
                    // The three names are joined with no separator, and checkInput later only
                    // tests this text for being empty.
                    txtAddress.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
                    dismiss();
                }
            });
            Button btnCancel = (Button) root.findViewById(R.id.btn_lp_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            typefaceManager.setTextViewTypeface(btnConfirm);
            typefaceManager.setTextViewTypeface(btnCancel);
        }

        // 添加change事件
        private void setUpListener() {
            // 添加change事件
            mViewProvince.addChangingListener(this);
            // 添加change事件
            mViewCity.addChangingListener(this);
            // 添加change事件
            mViewDistrict.addChangingListener(this);
        }

        // 添加内容
        private void setUpData() {
            // The province data is loaded before the province adapter reads mProvinceDatas.
            // updateCities already ends with updateAreas, so the call after it repeats the same
            // district refresh.
            initProvinceDatas();
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
            // 设置可见条目数量
            mViewProvince.setVisibleItems(7);
            mViewCity.setVisibleItems(7);
            mViewDistrict.setVisibleItems(7);
            updateCities();
            updateAreas();
        }

        // 绑定控件
        private void setUpViews() {
            mViewProvince = (WheelView) root.findViewById(R.id.id_province);
            mViewCity = (WheelView) root.findViewById(R.id.id_city);
            mViewDistrict = (WheelView) root.findViewById(R.id.id_district);
        }

        // 根据当前省份更新城市
        private void updateCities() {
            int pCurrent = mViewProvince.getCurrentItem();
            mCurrentProviceName = mProvinceDatas[pCurrent];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities == null) {
                cities = new String[]{""};
            }
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
            mViewCity.setCurrentItem(0);
            updateAreas();
        }

        // 根据当前城市更新区县
        private void updateAreas() {
            int pCurrent = mViewCity.getCurrentItem();
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            mCurrentCityName = cities == null ? "" : cities[pCurrent];
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);

            if (areas == null) {
                areas = new String[]{""};
            }
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
            mViewDistrict.setCurrentItem(0);
            mCurrentDistrictName = areas[0];
            // 更新邮政编码
            updateZipCode(0);
        }

        // 添加邮政编码
        private void updateZipCode(int newValue) {
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);
            mCurrentDistrictName = areas == null ? "" : areas[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }

        /**
         * Dispatches by wheel so that changes cascade downward: a province change refreshes
         * cities, districts and zip code; a city change refreshes districts and zip code; a
         * district change updates only the zip code.
         */
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            if (wheel == mViewProvince) {
                updateCities();
            } else if (wheel == mViewCity) {
                updateAreas();
            } else if (wheel == mViewDistrict) {
                // 更新邮政编码
                updateZipCode(newValue);
            }
        }

        /**
         * Hides the keyboard and dims the activity to 0.7 alpha before showing the popup at the
         * bottom of the window; dismissal restores full alpha.
         */
        public void show(View parent) {
            ADKSystemUtils.hideKeyboard(thisActivity);
            backgroundAlpha(0.7f);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Changes the activity window's alpha through its layout attributes, which dims everything
         * behind the popup.
         */
        public void backgroundAlpha(float bgAlpha) {
            Window window = thisActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha;
            window.setAttributes(lp);
        }
    }



    /**
     * Received on EventBus under tag imageDeleteComplete. The position indexes paths only, not the
     * combined grid, and loading then redraws the grid and the hint.
     */
    @Subscriber(tag = "imageDeleteComplete")
    private void imageDeleteComplete(int position) {
        Log.v(TAG, "删除图片.....");
        paths.remove(position);
        planAdapter.loading();
    }

    /**
     * Received on EventBus under tag imageSelectComplete with semicolon-joined paths; a trailing
     * ';' adds no empty entry because split drops it. Paths already held are skipped, so with
     * paths {a} the string "a;b;" leaves {a, b}.
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String str) {
        String[] arr = str.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + arr.length);
        int len = arr.length;
        for (int m = 0; m < len; m++) {
            if (!isExist(arr[m])) {
                paths.add(arr[m]);
            }
        }
        planAdapter.loading();
    }


    /**
     * Uses a linear scan with exact string equality, so the same file written two different ways
     * counts as two paths.
     */
    private boolean isExist(String path) {
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            String localPath = paths.get(i);
            if (localPath.equals(path)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Prepares a timestamped .jpg in a myimage folder under external storage and asks the camera
     * to write the full image there. The path is stored before the camera starts so that
     * onActivityResult and the saved state both know where the photo went. The FileProvider
     * authority is the package name plus ".provider", which has to match a declared provider.
     */
    public void photo() {
        // 下面这句指定调用相机拍照后的照片存储的路径

        String filePath = Environment.getExternalStorageDirectory() + "/myimage/";
        File folderFile = new File(filePath);
        if (!folderFile.exists()) {
            // mkdir creates only this last folder level; the external storage root is taken as
            // already present.
            folderFile.mkdir();
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(folderFile, String.valueOf(System.currentTimeMillis()) + ".jpg");

        cameraFilePath = file.getPath();

        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only TAKE_PICTURE is handled; results for any other request code are ignored.
        switch (requestCode) {
            // 如果是调用相机拍照时
            case TAKE_PICTURE:
                Log.e(TAG, "onActivityResult, paths.size() = " + paths.size() + ",,,, resultCode = " + resultCode);
                // A cancelled capture adds nothing, and the photo is appended only while fewer than
                // maxPicNumber local paths are held.
                if (paths.size() < maxPicNumber && resultCode == RESULT_OK) {
                    Log.e(TAG, "拍照后，进入if");
                    // cameraFilePath is the file chosen by photo(), or the one restored in
                    // onRestoreInstanceState after the activity was recreated.
                    paths.add(cameraFilePath);
                    planAdapter.loading();
                }
                break;
        }
    }
}
