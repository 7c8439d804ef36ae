/*
 * Collects a measured-house record (a community name, an address, notes, a floor split into
 * 期/栋/单元/室 parts, and photos grouped by room) and sends it to the server, either as a new entry or
 * as an update of one passed in through the intent. Each room group is a UiAddPic kept in uiList.
 * Tapping a group sets currentUiAddPic, and photos from the camera or the image picker are then
 * added to that group. On upload, only local photo paths are first sent through QiniuManager. Its
 * returned paths are then posted together with the form fields and, in edit mode, the photos that
 * were already remote, and success is announced on EventBus before the activity finishes.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseAddNewDecorateProgress;
import application.source.bean.KeyAndValue;
import application.source.bean.MeasureHouse;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.QiniuManager;
import application.source.manager.UserManager;
import application.source.module.photo.activity.ImageFolderActivity;
import application.source.ui.fragment.UploadTipsDialogFragment;
import application.source.ui.service.QiniuTokenService;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;
import application.view.UiAddPic;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Edit mode is chosen in bodyMethod from the intent extras. It changes both the endpoint and which
 * images are posted.
 */
public class AddDesignerMeasureHouseActivity extends BaseAddNewDecorateProgress {

    private final static String TAG = "DecorateProgressA";

    @ViewInject(R.id.edit_aandp_name)
    private EditText editName;
    @ViewInject(R.id.edit_aandp_address)
    private EditText editAddress;
    @ViewInject(R.id.edit_aandp_content)
    private EditText editContent;
    @ViewInject(R.id.edit_aandp_roomNumber)
    private EditText editRoomNumber;
    @ViewInject(R.id.edit_aandp_dong)
    private EditText editDong;
    @ViewInject(R.id.edit_aandp_danyuan)
    private EditText editDanyuan;
    @ViewInject(R.id.edit_aandp_shi)
    private EditText editShi;

    /**
     * Group definitions in display order. The plan entry (id 1000) comes first, so room ids 1 to
     * 10 line up with their list positions.
     */
    private List<KeyAndValue> uiObjects = new ArrayList<>();

    @ViewInject(R.id.linear_uiAddPicContainer)
    private LinearLayout linearUiAddPicContainer;
    /**
     * Holds one UiAddPic per uiObjects entry, in the same order, so index 0 is the plan and index
     * n is room id n.
     */
    private List<UiAddPic> uiList = new ArrayList<>();
    /**
     * Target group for the next camera or picker result. The group's click callbacks set it before
     * any picture is requested.
     */
    private UiAddPic currentUiAddPic;

    private UploadTipsDialogFragment dialogFragment;
    /**
     * Set only when the intent carried both the record and its image list. It switches the upload
     * to the update endpoint and adds the already-remote images.
     */
    private boolean editAgain;
    /**
     * Supplies progressHouseId for the update request.
     */
    private MeasureHouse intentMeasureHouse;
    private List<KeyAndValue> intentDataList;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_add_designer_measure_house;
    }

    @Override
    protected void initHeadView() {
        getIntent().getStringExtra("String_title");
        findViewById(R.id.img_head_back).setOnClickListener(headBackDialogListener);
        ((TextView) findViewById(R.id.txt_head_right)).setText("上传");
        // Upload requires a non-empty name and at least one group with a picture. The first group
        // found with a picture starts the upload; if none has one, a toast asks for a picture.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = editName.getText().toString().trim();
                if (!TextUtils.isEmpty(company)) {
                    UiAddPic uiAddPic;
                    boolean hasPic;

                    for (int i = 0; i < uiList.size(); i++) {
                        uiAddPic = uiList.get(i);
                        hasPic = uiAddPic.hasPic();
                        if (hasPic) {
                            allPicInOneList();
                            return;
                        }
                    }
                    ToastUtil.showShort(mContext, "请添加图片");
                } else {
                    ToastUtil.showShort(mContext, "小区名称是必填项");
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Applies the shared typeface to the labels and to every input field.
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh01)));
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh02)));
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh03)));

        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh_01)));
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh_02)));
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh_03)));
        typefaceManager.setTextViewTypeface(((TextView) findViewById(R.id.txt_aadmh_05)));

        //EditText
        typefaceManager.setTextViewTypeface(editName);
        typefaceManager.setTextViewTypeface(editAddress);
        typefaceManager.setTextViewTypeface(editContent);
        typefaceManager.setTextViewTypeface(editRoomNumber);
        typefaceManager.setTextViewTypeface(editDong);
        typefaceManager.setTextViewTypeface(editDanyuan);
        typefaceManager.setTextViewTypeface(editShi);

        // The plan drawing uses id 1000 rather than 0, so every lookup maps it back to position 0.
        uiObjects.add(new KeyAndValue(1000, "平面图"));

        uiObjects.add(new KeyAndValue(1, "客厅"));
        uiObjects.add(new KeyAndValue(2, "餐厅"));
        uiObjects.add(new KeyAndValue(3, "厨房"));
        uiObjects.add(new KeyAndValue(4, "阳台"));
        uiObjects.add(new KeyAndValue(5, "客卫"));
        uiObjects.add(new KeyAndValue(6, "次卧"));
        uiObjects.add(new KeyAndValue(7, "儿童房"));
        uiObjects.add(new KeyAndValue(8, "主卧"));
        uiObjects.add(new KeyAndValue(9, "主卫"));
        uiObjects.add(new KeyAndValue(10, "其他"));

        UiAddPic uiAddPic;
        for (int i = 0; i < uiObjects.size(); i++) {
            final KeyAndValue keyAndValue = uiObjects.get(i);

            uiAddPic = new UiAddPic(mContext);
            uiList.add(uiAddPic);
            linearUiAddPicContainer.addView(uiAddPic);
            uiAddPic.initUi(this, imageLoader, keyAndValue.name, keyAndValue.id, new UiAddPic.UiAddPicListener() {
                @Override
                public void onClickAddNewPic(View desView) {
                    // Maps the group id to its uiList position: 1000 goes to 0 and any other id is
                    // used directly. For example, 儿童房 with id 7 resolves to uiList.get(7), the
                    // eighth view added.
                    if (keyAndValue.id == 1000) {
                        currentUiAddPic = uiList.get(0);
                    } else {
                        currentUiAddPic = uiList.get(keyAndValue.id);
                    }
                    entryModePage();
                }

                @Override
                public void onClickPic(View v) {
                    if (keyAndValue.id == 1000) {
                        currentUiAddPic = uiList.get(0);
                    } else {
                        currentUiAddPic = uiList.get(keyAndValue.id);
                    }
                    showDeletePopup((ImageView) v);
                }

                // Offers a single delete action. The tapped image's tag_first holds its URI and
                // tag_second its index, and both are handed to removePic on the current group.
                private void showDeletePopup(final ImageView imageView) {
                    final PhotoPopupWindows popupWindows = new PhotoPopupWindows(thisActivity, mContext);
                    popupWindows.init(
                            new String[]{"确定删除"},
                            new int[]{R.color.app_txt_blue_dark},
                            new View.OnClickListener[]{
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //删除图片
                                            String uri = (String) imageView.getTag(R.id.tag_first);
                                            Integer whichOne = (Integer) imageView.getTag(R.id.tag_second);

                                            currentUiAddPic.removePic(uri, whichOne);
                                            popupWindows.dismiss();
                                        }
                                    }
                            });
                    // The popup is anchored to the header back button, not to the tapped image.
                    popupWindows.show(findViewById(R.id.img_head_back));
                }
            });
        }

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void bodyMethod() {
        // Both extras must be present for edit mode; if either is missing, the screen is treated
        // as a new record.
        Intent intent = getIntent();
        MeasureHouse measureHouse = (MeasureHouse) intent.getSerializableExtra("Domain_MeasureHouse");
        List<KeyAndValue> dataList = (List<KeyAndValue>) intent.getSerializableExtra("List_MeasureHouse");
        onEditPicAgain(measureHouse, dataList);
    }

    private void onEditPicAgain(MeasureHouse measureHouse, List<KeyAndValue> dataList) {
        if (measureHouse == null || dataList == null) {
            // New record: prefill the address from the last saved location, if there is one.
            String locationAddress = mSetting.getString("locationAddress", "");
            if (!TextUtils.isEmpty(locationAddress)) {
                editAddress.setText(locationAddress);
            }
            return;
        }
        editAgain = true;
        intentMeasureHouse = measureHouse;
        intentDataList = dataList;

        editName.setText(measureHouse.getUnit());
        editAddress.setText(measureHouse.getAddress());

        // The floor string is split on its markers in order, each part starting just after the
        // previous marker. For example, "3期5栋2单元101室" gives 3, 5, 2 and 101, while "5栋101室" gives
        // 5 and 101 and leaves the other fields blank.
        String floor = measureHouse.getFloor();
        int indexOf;
        int sub = 0;
        if (floor.contains("期")) {
            indexOf = floor.indexOf("期");
            String number = floor.substring(sub, indexOf);
            editRoomNumber.setText(number);
            sub = indexOf + 1;
        }
        if (floor.contains("栋")) {
            indexOf = floor.indexOf("栋");
            String dong = floor.substring(sub, indexOf);
            editDong.setText(dong);
            sub = indexOf + 1;
        }
        if (floor.contains("单元")) {
            indexOf = floor.indexOf("单元");
            String danyuan = floor.substring(sub, indexOf);
            editDanyuan.setText(danyuan);
            // 单元 is two characters long, so the next part starts two past its index.
            sub = indexOf + 2;
        }
        if (floor.contains("室")) {
            indexOf = floor.indexOf("室");
            String shi = floor.substring(sub, indexOf);
            editShi.setText(shi);
            sub = indexOf + 1;
        }

        KeyAndValue keyAndValue;
        int type;
        UiAddPic uiAddPic;
        // Restores the saved images into their groups, using the same 1000-to-0 mapping as the
        // click callbacks.
        for (int i = 0; i < dataList.size(); i++) {
            keyAndValue = dataList.get(i);
            type = keyAndValue.getType();
            if (type == 1000) {
                uiAddPic = uiList.get(0);
            } else {
                uiAddPic = uiList.get(type);
            }

            uiAddPic.setImages(keyAndValue.getImage());
        }

    }


    @OnClick(R.id.txt_asu_leftFragment)
    public void leftFragmentClick(View v) {
        // Mode 1 means the camera. The selected tab gets the app colour and the other tab's text
        // turns white.
        if (uploadMode != 1) {
            uploadMode = 1;
            txtLeftMode.setBackgroundResource(R.drawable.store_title_left_select);
            txtRightMode.setBackgroundResource(R.drawable.store_title_right_normal);
            txtLeftMode.setTextColor(getResources().getColor(R.color.appBaseColor));
            txtRightMode.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @OnClick(R.id.txt_asu_rightFragment)
    public void rightFragmentClick(View v) {
        if (uploadMode != 2) {
            uploadMode = 2;
            txtLeftMode.setBackgroundResource(R.drawable.store_title_left_normal);
            txtRightMode.setBackgroundResource(R.drawable.store_title_right_select);
            txtLeftMode.setTextColor(Color.parseColor("#FFFFFF"));
            txtRightMode.setTextColor(getResources().getColor(R.color.appBaseColor));
        }
    }

    private void entryModePage() {
        // Any mode other than 1 opens the album picker.
        if (uploadMode == 1) {
            photo();
        } else {
            album();
        }
    }


    private void allPicInOneList() {
        final List<String> localPathList = new ArrayList<>();
        final List<String> typeList = new ArrayList<>();
        UiAddPic uiAddPic;
        List<String> uiPaths;
        for (int i = 0; i < uiList.size(); i++) {
            uiAddPic = uiList.get(i);
            uiPaths = uiAddPic.getImages();
            for (String url : uiPaths) {
                if (!url.contains("http://") && !url.contains("https://")) {
                    localPathList.add(url);
                    typeList.add(uiAddPic.getTypeCode() + "");
                }
            }
        }
        // Once QiniuManager reports the uploaded paths and their types, the record itself is
        // posted.
        QiniuManager.getInstance().startSubmit(appContext, localPathList, typeList, new QiniuManager.OnUpdateQiniuSuccessListener() {
            @Override
            public void onUpdateSuccess(List<String> qiniuPaths, List<String> qiniuPathsType) {
                submitNewMeasureHouseDetail(qiniuPaths, qiniuPathsType);
            }
        }, getSupportFragmentManager());
    }


    /**
     * Builds the form for the add or update endpoint. The image, type and describe entries all
     * share one index sequence.
     */
    protected void submitNewMeasureHouseDetail(List<String> qiniuPaths, List<String> qiniuPathsType) {
        String url = "http://appserver.example/api.php?method=addProgressHouse";
        Map<String, String> requestMap = new HashMap<>();
        List<String> httpPaths = new ArrayList<>();
        List<String> httpPathsType = new ArrayList<>();
        if (editAgain) {
            url = "http://appserver.example/api.php?method=updateProgressHouse";
            requestMap.put("progressHouseId", intentMeasureHouse.getProgressHouseId());
            UiAddPic uiAddPic;
            // In edit mode, images already on the server are kept by re-sending their URLs with
            // their group's type code.
            for (int i = 0; i < uiList.size(); i++) {
                uiAddPic = uiList.get(i);
                if (uiAddPic.hasPic()) {
                    List<String> paths = uiAddPic.getImages();
                    for (int j = 0; j < paths.size(); j++) {
                        String path = paths.get(j);
                        if (path.contains("http://") || path.contains("https://")) {
                            httpPaths.add(path);
                            httpPathsType.add(uiAddPic.getTypeCode() + "");
                        }
                    }
                }
            }
        }
        // Freshly uploaded images take indexes 0 to size-1 and the kept remote ones follow. For
        // example, 2 uploaded and 3 kept give images[0] and images[1] as new, and images[2] to
        // images[4] as kept.
        int size = qiniuPaths.size();
        for (int i = 0; i < size; i++) {
            requestMap.put("images[" + i + "]", qiniuPaths.get(i));
            requestMap.put("imgType[" + i + "]", qiniuPathsType.get(i));
            // Every image is sent with a single-space description.
            requestMap.put("describe[" + i + "]", " ");
        }
        for (int i = 0; i < httpPaths.size(); i++) {
            requestMap.put(String.format("images[%d]", size + i), httpPaths.get(i));
            requestMap.put(String.format("imgType[%d]", size + i), httpPathsType.get(i));
            requestMap.put(String.format("describe[%d]", size + i), " ");
        }

        requestMap.put("uid", UserManager.getUserID(mSetting) + "");
        requestMap.put("unit", editName.getText().toString().trim());
        // An empty floor string means the floor field is left out entirely, rather than sent
        // empty.
        String roomNumber = getRoomNumber();
        if (!TextUtils.isEmpty(roomNumber)) {
            requestMap.put("floor", roomNumber);
        }
        requestMap.put("address", editAddress.getText().toString().trim());
        requestMap.put("content", editContent.getText().toString().trim());
        NetworkEngine instance = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost(url, requestMap, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json >>> " + jsonStr);
                // Code 0 starts QiniuTokenService and code 1 is success. Any other code only
                // closes the progress dialog.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 0:
                        Log.e(TAG, "服务器返回失败！！！");
                        startService(new Intent(mContext, QiniuTokenService.class));
                        break;
                    case 1://上传成功
                        // On edit success, a plain marker is posted under
                        // onMeasureHouseEditAgainSuccess and the activity finishes without reading
                        // the response data.
                        if (editAgain) {
                            ToastUtil.showShort(mContext, "上传成功");
                            EventBus.getDefault().post("s", "onMeasureHouseEditAgainSuccess");
                            CustomDialog.closeProgressDialog();
                            finish();
                            return;
                        }

                        // A new record is announced only if the data field yields a MeasureHouse.
                        // If data is empty or gives no item, the activity stays open with the
                        // dialog closed.
                        String data = getJson4Key(jsonStr, "data");
                        if (!TextUtils.isEmpty(data)) {
                            MeasureHouse item = JSON.parseObject(data, MeasureHouse.class);
                            if (item != null) {
                                ToastUtil.showShort(mContext, "上传成功");
                                EventBus.getDefault().post(item, "onSubmitMeasureHouseSuccess");
                                finish();
                            } else {
                                Log.e(TAG, "解析返回的数据 null == item");
                            }
                        }
                        break;
                }
                // Reached for every code except the edit-success path, which closes the dialog
                // itself before returning.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(mContext, "上传失败");
            }
        });
    }


    /**
     * Rebuilds the floor string that onEditPicAgain splits, appending each non-empty part with its
     * marker. For example, dong 5 and shi 101 give "5栋101室", and all-blank fields give an empty
     * string.
     */
    private String getRoomNumber() {
        StringBuffer sb = new StringBuffer();
        String number = editRoomNumber.getText().toString().trim();
        String dong = editDong.getText().toString().trim();
        String danyuan = editDanyuan.getText().toString().trim();
        String shi = editShi.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            sb.append(number).append("期");
        }
        if (!TextUtils.isEmpty(dong)) {
            sb.append(dong).append("栋");
        }
        if (!TextUtils.isEmpty(danyuan)) {
            sb.append(danyuan).append("单元");
        }
        if (!TextUtils.isEmpty(shi)) {
            sb.append(shi).append("室");
        }
        return sb.toString();
    }


    /**
     * Picker results posted under this tag arrive as a String and are added to the group chosen
     * before the picker opened.
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String images) {
        currentUiAddPic.setImages(images);
    }

    private void photo() {
        // Creates a myimage folder on external storage if it is missing. It then asks the camera
        // to write a timestamp-named JPEG there through a FileProvider URI whose authority is the
        // package name plus .provider.
        String path = Environment.getExternalStorageDirectory()
                + "/myimage/";
        File pathfile = new File(path);
        if (!pathfile.exists()) {
            pathfile.mkdir();
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(pathfile, String.valueOf(System
                .currentTimeMillis()) + ".jpg");
        // The path is kept so that onActivityResult can find the written file afterwards.
        cameraFilePath = file.getPath();
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @ViewInject(R.id.txt_asu_leftFragment)
    private TextView txtLeftMode;
    @ViewInject(R.id.txt_asu_rightFragment)
    private TextView txtRightMode;
    /**
     * 1 selects the camera and 2 the album; the screen starts in camera mode.
     */
    private int uploadMode = 1;
    /**
     * Request code matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 20;


    private void album() {
        Intent intent = new Intent(mContext, ImageFolderActivity.class);
        // Allows up to 999 picks in one pass.
        intent.putExtra("int_max_number", 999);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode = " + requestCode);
        Log.e(TAG, "resultCode = " + resultCode);

        switch (requestCode) {
            case TAKE_PICTURE://拍照
                // The photo is added only when the file exists, which separates a taken picture
                // from a capture that wrote nothing.
                File file = new File(cameraFilePath);
                if (file.exists()) {
                    currentUiAddPic.setImages(cameraFilePath);
                }
                break;
            default:
                break;
        }
    }
}
