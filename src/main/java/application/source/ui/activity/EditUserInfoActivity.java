/*
 * Runs the profile editing screen. It fills the fields from the user stored in preferences, then
 * lets the user change the nickname, the gender (from a two-item popup), the avatar (camera or
 * album, then crop), the address (a three-wheel picker) and the signature (edited in another
 * activity and returned through an EventBus tag). On submit it sends a multipart request and, on
 * success, posts the returned user as an event, writes the fields back to preferences and closes.
 * The camera, the crop result and the upload all locate the avatar file through the shared static
 * `Constant.portraitFileName`.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.http.Constant;
import application.source.base.BaseLocationSelectActivity;
import application.source.constant.Code;
import application.source.db.bean.AppUser;
import application.source.manager.UserManager;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.CommonImageUtils;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;
import application.view.wheel.OnWheelChangedListener;
import application.view.wheel.WheelView;
import application.view.wheel.adapters.ArrayWheelAdapter;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类描述：修改个人资料
 */

public class EditUserInfoActivity extends BaseLocationSelectActivity {

    @ViewInject(R.id.img_aeui_editPortrait)
    private ImageView imgPortrait;

    @ViewInject(R.id.edit_aeui_nickname)
    private EditText editNickname;

    @ViewInject(R.id.txt_aeui_gender)
    private TextView txtGender;
    /**
     * Gender code sent to the server as a string: 1 for male, 2 for female as set by the popup. It
     * is first loaded from the stored user in fillData.
     */
    private int gender;

    @ViewInject(R.id.txt_aeui_address)
    private TextView txtAddress;

    @ViewInject(R.id.txt_aeui_sign)
    private TextView txtSignNote;

    /**
     * Each popup is built once in initView. The click handlers below only show it, so initView
     * must run before any of those clicks.
     */
    private PhotoPopupWindows portraitPopupWindows;     // 更换头像菜单
    private PhotoPopupWindows genderPopupWindows;     // 选择性别菜单
    private LocationPopupWindow locationPopupWindow;  // 城市选择器弹框

    /**
     * Supplies the layout resource that the base class inflates for this screen.
     */
    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_edit_user_info;
    }

    @Override
    protected void initHeadView() {
        // headBackListener comes from the base activity. The right header text is the submit
        // button.
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("个人资料");
        ((TextView) findViewById(R.id.txt_head_right)).setText("提交");
        // Tapping the right header text validates the fields and submits them.
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadUserInfo();
            }
        });

        // Applies the shared typeface to each header and input view so they match the rest of the
        // screen.
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_middle));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_head_right));
        typefaceManager.setTextViewTypeface((EditText) findViewById(R.id.edit_aeui_nickname));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_gender));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_address));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_sign));
    }

    @Override
    protected void initView() {
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_txt1));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_txt2));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_txt3));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_txt4));
        typefaceManager.setTextViewTypeface((TextView) findViewById(R.id.txt_aeui_txt5));

        // 选择性别菜单
        genderPopupWindows = new PhotoPopupWindows(thisActivity, mContext);
        // The label, colour and listener arrays are matched by index, so item 0 is "男" with gender
        // 1 and item 1 is "女" with gender 2. Each listener also closes the popup.
        genderPopupWindows.init(new String[]{"男", "女"}, new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtGender.setText("男");
                        gender = 1;
                        genderPopupWindows.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtGender.setText("女");
                        gender = 2;
                        genderPopupWindows.dismiss();
                    }
                }});

        // 更换头像菜单
        portraitPopupWindows = new PhotoPopupWindows(thisActivity, mContext);
        // Item 0 launches the camera and item 1 opens the album. Both end in onActivityResult,
        // which sends the image on to the crop step.
        portraitPopupWindows.init(new String[]{"拍照", "从相册选取"}, new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCamera();
                        portraitPopupWindows.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPhotoAlbum();
                        portraitPopupWindows.dismiss();
                    }
                }});

        // 城市选择器弹框
        locationPopupWindow = new LocationPopupWindow();
        // Builds the wheels and loads the province data. It must run before show, which only
        // displays the window.
        locationPopupWindow.init();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Reads the user from the settings preferences, the same store that a successful submit
        // writes back to.
        AppUser user = UserManager.getUser(mSetting);
        fillData(user);
    }

    /**
     * 填充数据
     *
     * @param user
     */
    private void fillData(AppUser user) {
        // Loads the avatar URL into the portrait view. After a crop, the view is replaced by the
        // local file instead.
        imageLoader.displayImage(user.getAvatar(), imgPortrait, optionsPortrait);

        editNickname.setText(user.getNickname());
        // Places the cursor after the last character of the nickname.
        editNickname.setSelection(user.getNickname().length());
        gender = user.getGender();
        // Any stored gender other than 1 shows "女" here, while the gender field keeps the raw
        // stored value.
        txtGender.setText(user.getGender() == 1 ? "男" : "女");
        txtAddress.setText(user.getAppArea());
        // An empty signature shows the placeholder "未填写". uploadUserInfo filters that placeholder
        // out so it is never sent.
        txtSignNote.setText(TextUtils.isEmpty(user.getSignNote()) ? "未填写" : user.getSignNote());
    }

    /**
     * 启动相机
     */
    private void startCamera() {
        // 激活相机
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Each camera launch creates a new name from the current milliseconds plus the configured
        // extension. The crop save and the upload both reuse this name through Constant.
        Constant.portraitFileName = System.currentTimeMillis() + Constant.portraitFileFormat;
        // The photo goes in the app-specific external files directory, the same place the camera
        // callback looks for it.
        File file = new File(mContext.getExternalFilesDir(null), "/" + Constant.portraitFileName);

        // The camera app needs a content URI rather than a file path. The authority is the package
        // name plus ".provider", which must match a FileProvider declared for the app.
        Uri imageUri = FileProvider.getUriForFile(mContext,
                mContext.getApplicationContext().getPackageName() + ".provider", file);
        intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
        // The captured image is handled in onActivityResult under CAMERA_REQUEST_CODE.
        startActivityForResult(intentFromCapture, Code.CAMERA_REQUEST_CODE);
    }

    /**
     * 打开系统相册
     */
    private void startPhotoAlbum() {
        // Before KitKat, a generic image content picker is used; from KitKat on, the media store
        // image picker is used. Both report back under LOCAL_PHOTO_CODE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, Code.LOCAL_PHOTO_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, Code.LOCAL_PHOTO_CODE);
        }
    }


    /**
     * Two independent switches run in order, the first on the result code and the second on the
     * request code, so one callback can trigger both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // A result of CHANGE_CODE lets the returning screen choose the portrait source. It
            // passes an ordinal of SelectPortraitMode in the "changePortrait" extra; the default
            // -1 matches no ordinal, so nothing starts.
            case Code.CHANGE_CODE:      // 头像选择事件
                if (data != null) {
                    int code = data.getIntExtra("changePortrait", -1);
                    if (code == Code.SelectPortraitMode.camera.ordinal()) {
                        startCamera();

                    } else if (code == Code.SelectPortraitMode.localFile.ordinal()) {
                        startPhotoAlbum();

                    }
                }
                break;
            default:
                break;
        }
        // This dispatch runs whatever the result code was, including cancelled results.
        switch (requestCode) {
            case Code.CAMERA_REQUEST_CODE:  // 摄像头拍照回调
                // The file is rebuilt from the static name set in startCamera. The exists check
                // skips the crop when no photo was written.
                File file = new File(mContext.getExternalFilesDir(null) + "/" + Constant.portraitFileName);
                if (file.exists()) {
                    Uri imageUri = FileProvider.getUriForFile(mContext,
                            mContext.getApplicationContext().getPackageName() + ".provider", file);
                    // Re-wraps the file in a FileProvider URI and starts the crop, whose output
                    // returns under RESULT_ZOOM_CODE.
                    CommonImageUtils.startPhotoZoom(this, imageUri, Code.RESULT_ZOOM_CODE);
                }
                break;
            // The cropped image arrives as a Bitmap in the "data" extra, not as a file.
            case Code.RESULT_ZOOM_CODE:    // 剪切照片回调
                if (data == null) {
                    return;
                }

                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bitmap = extras.getParcelable("data");

                    // 保存图片
                    boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    // When external storage is mounted, the bitmap is saved under the current
                    // portrait file name in the external files directory. Otherwise it goes to the
                    // cache directory. uploadUserInfo makes the same check to find it again.
                    if (sdExist) {
                        String path = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + Constant.portraitFileName;

                        CommonImageUtils.saveBitmap2local(bitmap, mContext.getExternalFilesDir(null).getAbsolutePath(), Constant.portraitFileName);

                        Log.e(TAG, "存在SD卡 >> " + mContext.getExternalFilesDir(null).getAbsolutePath());

                        imageLoader.displayImage("file://" + path, imgPortrait, optionsPortrait);

                    } else {
                        String path = mContext.getCacheDir().getAbsolutePath() + File.separator + Constant.portraitFileName;

                        CommonImageUtils.saveBitmap2local(bitmap, mContext.getCacheDir().getAbsolutePath(), Constant.portraitFileName);

                        imageLoader.displayImage("file://" + path, imgPortrait, optionsPortrait);

                        Log.e(TAG, "存在手机内存卡 >> " + mContext.getCacheDir().getAbsolutePath());
                    }
                }
                break;
            // The album returns the chosen image URI in getData, which goes straight to the crop
            // step.
            case Code.LOCAL_PHOTO_CODE:    // 打开相册时回调
                if (data != null)
                    CommonImageUtils.startPhotoZoom(this, data.getData(), Code.RESULT_ZOOM_CODE);
                break;
            default:
                break;
        }
    }


    /**
     * 更换头像
     *
     * @param view
     */
    @OnClick(R.id.sdv_aeui_portrait)
    public void editPortraitClick(View view) {
        // All three popups are anchored to the header's right view and appear at the bottom of the
        // window.
        portraitPopupWindows.show(findViewById(R.id.txt_head_right));
    }


    /**
     * 更改性别
     *
     * @param view
     */
    @OnClick(R.id.rl_aeui_gender)
    public void editGenderClick(View view) {
        genderPopupWindows.show(findViewById(R.id.txt_head_right));
    }


    /**
     * 选择地址
     *
     * @param view
     */
    @OnClick(R.id.rl_aeui_address)
    public void editLocationClick(View view) {
        // Shows the address wheels at the bottom of the screen and dims the window behind them.
        locationPopupWindow.show(findViewById(R.id.txt_head_right));
    }


    /**
     * 修改个人签名
     *
     * @param view
     */
    @OnClick(R.id.rl_aeui_sign)
    public void editSignClick(View view) {
        // Passes the stored signature, not the one on screen, as the starting text. The edited
        // text comes back through the "onEditSignFinish" EventBus tag.
        Intent intent = new Intent(mContext, EditTextActivity.class);
        intent.putExtra("String_content", UserManager.getUser(mSetting).getSignNote());
        startActivity(intent);
    }

    /**
     * 个性签名编辑完成回调
     *
     * @param sign
     */
    @Subscriber(tag = "onEditSignFinish")
    private void onEditSignFinish(String sign) {
        ((TextView) findViewById(R.id.txt_aeui_sign)).setText(sign);
    }


    /**
     * 验证并提交用户修改资料
     */
    private void uploadUserInfo() {
        // requestMap holds the text form fields. fileMap maps a form field name to a local file
        // path for the multipart upload.
        Map<String, String> requestMap = new HashMap<>();
        Map<String, String> fileMap = new HashMap<>();
        String nickName = editNickname.getText().toString().trim();
        String address = txtAddress.getText().toString().trim();

        // A nickname that is empty after trimming stops the submit with a toast, and no request or
        // dialog is started.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showShort(mContext, "昵称不能为空");
        } else {
            CustomDialog.showProgressDialog(mContext, "正在提交");

            // The user id is read from preferences and turned into a string by concatenation.
            requestMap.put("uid", "" + UserManager.getUserID(mSetting));
            requestMap.put("nickname", nickName);
            requestMap.put("appArea", address);
            requestMap.put("gender", "" + gender);

            // signNote is added only when it is non-blank and not the "未填写" placeholder. Otherwise
            // the field is left out of the request entirely.
            if (!TextUtils.isEmpty(txtSignNote.getText().toString().trim())
                    && !"未填写".equals(txtSignNote.getText().toString().trim()))
                requestMap.put("signNote", txtSignNote.getText().toString().trim());

            // 附加头像文件
            boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            // Uses the same mounted check as the crop save, so it looks in the directory where the
            // cropped avatar was written. The avatar is attached as "avatar[0]" only if that file
            // exists.
            if (sdExist) {
                String path = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + Constant.portraitFileName;
                File file = new File(path);
                if (file.exists()) {
                    fileMap.put("avatar[0]", path);
                }
            } else {
                String path = mContext.getCacheDir().getAbsolutePath() + "/" + Constant.portraitFileName;
                File file = new File(path);
                if (file.exists()) {
                    fileMap.put("avatar[0]", path);
                }
            }

            // Posts the fields and the optional file. Both callbacks close the progress dialog
            // opened above.
            CommSubmitFileUtils.submitFile(mContext, "http://appserver.example/app.php?method=updateUserInfo", requestMap, fileMap, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    Log.e(TAG, "onSuccess , json >>> " + json);

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The server's user object is read from the "user" key. A missing key or
                        // invalid JSON throws JSONException and takes the failure branch below.
                        String userStr = jsonObject.getString("user");

                        // fastjson maps the nested JSON string onto AppUser.
                        AppUser user = JSON.parseObject(userStr, AppUser.class);

                        // Publishes the updated user under the "ChangeUserInfoSuccess" tag for any
                        // screen subscribed to it.
                        EventBus.getDefault().post(user, "ChangeUserInfoSuccess");

                                /* 保存本地资料 */
                        SharedPreferences.Editor editor = mSetting.edit();
                        // Stores the values the server returned, not the local inputs, so the next
                        // getUser reflects what the server saved.
                        editor.putString(UserManager.NICKNAME, user.getNickname());
                        editor.putInt(UserManager.GENDER, user.getGender());
                        editor.putString(UserManager.APPAREA, user.getAppArea());
                        editor.putString(UserManager.SIGN_NOTE, user.getSignNote());
                        editor.putString(UserManager.AVATAR, user.getAvatar());
                        // commit writes synchronously before the screen closes.
                        editor.commit();

                        ToastUtil.showShort(mContext, "修改成功");
                        // Closes the screen one second after the success toast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } catch (JSONException e) {
                        // On a parse failure the screen stays open with a failure toast. Execution
                        // still reaches the dialog close below.
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "修改失败");
                    }

                    CustomDialog.closeProgressDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    // On a network failure the portrait view falls back to the default image. The
                    // cropped file stays on disk, so the next submit can attach it again.
                    imgPortrait.setImageResource(R.drawable.rc_default_portrait);
                    CustomDialog.closeProgressDialog();
                }
            });
        }
    }

    /**
     * A full-screen popup with cascading province, city and district wheels. It reads the data
     * arrays and maps and writes the mCurrent* selection fields that the enclosing activity
     * inherits. The confirm button copies the selection into the address text.
     */
    private class LocationPopupWindow extends PopupWindow implements OnWheelChangedListener {

        private View root;

        private WheelView mViewProvince;
        private WheelView mViewCity;
        private WheelView mViewDistrict;

        public LocationPopupWindow() {
            // Inflated without a parent because the popup window hosts the view itself.
            root = View.inflate(mContext, R.layout.location_popupwindow, null);

            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            // A non-null background drawable is what lets a PopupWindow react to outside touches
            // and the back key, which setOutsideTouchable relies on.
            this.setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.anim_popup_dir);
            setContentView(root);

            // Tapping the full-screen root, outside any child that handles its own clicks, closes
            // the picker.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LocationPopupWindow.this.isShowing()) {
                        LocationPopupWindow.this.dismiss();
                    }
                }
            });

            // Every dismissal, whether by confirm, cancel, outside tap or back key, restores full
            // window opacity after show dimmed it.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }

        /**
         * Order matters here: setUpData calls updateCities, which reads mViewProvince, so
         * setUpViews must run first.
         */
        public void init() {
            setUpViews();
            setUpListener();
            setUpData();

            Button btnConfirm = (Button) root.findViewById(R.id.btn_lp_confirm);
            typefaceManager.setTextViewTypeface(btnConfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "当前选中:" + mCurrentProviceName + ","
                            + mCurrentCityName + "," + mCurrentDistrictName
                            + "," + mCurrentZipCode);

                    // The address text is the three names joined by single spaces. The zip code is
                    // only logged.
                    txtAddress.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
                    dismiss();
                }
            });

            Button btnCancel = (Button) root.findViewById(R.id.btn_lp_cancel);
            typefaceManager.setTextViewTypeface(btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        private void setUpViews() {
            mViewProvince = (WheelView) root.findViewById(R.id.id_province);
            mViewCity = (WheelView) root.findViewById(R.id.id_city);
            mViewDistrict = (WheelView) root.findViewById(R.id.id_district);
        }

        private void setUpListener() {
            mViewProvince.addChangingListener(this);
            mViewCity.addChangingListener(this);
            mViewDistrict.addChangingListener(this);
        }

        /**
         * initProvinceDatas fills mProvinceDatas and the lookup maps. The province adapter must be
         * set before updateCities reads the current item.
         */
        private void setUpData() {
            initProvinceDatas();
            ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                    mContext, mProvinceDatas);
            mViewProvince.setViewAdapter(arrayWheelAdapter);
            mViewProvince.setVisibleItems(7); // 显示数目
            mViewCity.setVisibleItems(7); // 显示数目
            mViewDistrict.setVisibleItems(7); // 显示数目

            // updateCities already calls updateAreas, so the second call just recomputes the same
            // district list.
            updateCities();
            updateAreas();
        }

        /**
         * 根据当前的省，更新市WheelView的信息
         */
        private void updateCities() {
            // The current province index picks the name that keys mCitisDatasMap. A province with
            // no entry gets a single blank city so the wheel is never empty.
            int pCurrent = mViewProvince.getCurrentItem();
            mCurrentProviceName = mProvinceDatas[pCurrent];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities == null) {
                cities = new String[]{""};
            }
            ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                    mContext, cities);
            mViewCity.setViewAdapter(arrayWheelAdapter);
            // Resetting the city to index 0 keeps updateAreas from reading a stale index beyond
            // the new list.
            mViewCity.setCurrentItem(0);
            updateAreas();
        }

        /**
         * 根据当前的市，更新区WheelView的信息
         */
        private void updateAreas() {
            // Uses the current city index into the current province's list. For example, with
            // cities [A, B] and index 1, the city becomes B and its districts load. With no city
            // list the city is "", which usually finds no districts.
            int pCurrent = mViewCity.getCurrentItem();
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            mCurrentCityName = cities == null ? "" : cities[pCurrent];
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);

            if (areas == null) {
                areas = new String[]{""};
            }
            ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                    mContext, areas);
            mViewDistrict.setViewAdapter(arrayWheelAdapter);
            mViewDistrict.setCurrentItem(0);
            // After a reset, the first district is the selection. A missing list gives the single
            // blank entry "".
            mCurrentDistrictName = areas[0];
            updateZipCode(0);
        }

        /**
         * 根据选中的区，更新区名和邮编
         */
        private void updateZipCode(int newValue) {
            // Looks up the district name by the wheel's new index, then maps that name to its zip
            // code. A name with no entry gives a null zip code.
            String[] districts = mDistrictDatasMap.get(mCurrentCityName);
            mCurrentDistrictName = districts == null ? "" : districts[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }

        // ===================== OnWheelChangedListener
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // A province change cascades through cities and districts, and a city change through
            // districts. A district change only updates the district name and zip code.
            if (wheel == mViewProvince) {
                updateCities();
            } else if (wheel == mViewCity) {
                updateAreas();
            } else if (wheel == mViewDistrict) {
                updateZipCode(newValue);
            }
        }

        /**
         * Hides the soft keyboard, since the nickname field may have focus, then dims the activity
         * to 70% and shows the picker at the bottom.
         */
        public void show(View parent) {
            ADKSystemUtils.hideKeyboard(thisActivity);
            backgroundAlpha(0.7f);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Changes the alpha of the whole activity window, not the popup. The dismiss listener sets
         * it back to 1.
         */
        public void backgroundAlpha(float bgAlpha) {
            Window mWindow = thisActivity.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = bgAlpha;
            mWindow.setAttributes(lp);
        }
    }
}
