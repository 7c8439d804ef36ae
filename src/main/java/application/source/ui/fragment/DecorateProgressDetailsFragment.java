/*
 * Shows one decoration-progress record as a header (image, owner name, home label) above five
 * pages of BuildingManagerCategoryListFragment, one per category index 0 to 4, with five text
 * indicators. initView reads the record, owner name and owner uid from the fragment arguments,
 * fills the header and builds the pages. Page swipes and indicator taps both update curIndex and
 * restyle the indicators. Tapping the header image offers the camera or the album. onZoomCallback
 * takes an intent carrying a bitmap, saves it under the shared Constant.cacheFileName, shows it
 * and uploads it with the record's progressId.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.http.Constant;
import application.source.base.BaseFragment;
import application.source.bean.DecorateProgress;
import application.source.constant.Code;
import application.source.db.bean.AppUser;
import application.source.manager.UserManager;
import application.source.module.building.BuildingManagerCategoryListFragment;
import application.source.ui.activity.HouseInfoActivity;
import application.source.ui.activity.HouseInfoNewActivity;
import application.source.ui.activity.NotepadListActivity;
import application.source.utils.CommSubmitFileUtils;
import application.source.utils.CommonImageUtils;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;

import cn.fcz.jimi.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorateProgressDetailsFragment extends BaseFragment {

    private String TAG = "DecorateProgressFragment";
    private View root;

    @ViewInject(R.id.img_adpd_pic)
    private ImageView imgPic;  // 头部图片

    @ViewInject(R.id.txt_adpd_txt1)
    private TextView txt1;
    @ViewInject(R.id.txt_adpd_txt2)
    private TextView txt2;
    @ViewInject(R.id.txt_adpd_txt3)
    private TextView txt3;
    @ViewInject(R.id.txt_adpd_txt4)
    private TextView txt4;
    @ViewInject(R.id.txt_adpd_txt5)
    private TextView txt5;

    @ViewInject(R.id.vp_adpd)
    private ViewPager viewPager;  // viewPager

    /**
     * Record passed under the "DecorateProgress" argument; it feeds the header, all five pages,
     * the house button and the upload's progressId.
     */
    private DecorateProgress intentDomain;  // 传递过来的实体类
    private String owerUsername;  // 用户名
    private String owerUid;  // 业主的uid

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter adapter;
    /**
     * Indicator views in page order, so entry i is the one highlighted for ViewPager page i.
     */
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Selected page index, 0 to 4; both the swipe listener and indicatorClick write it, so the
     * pager and the indicators stay in step.
     */
    private int curIndex;  // 当前选中的页
    /**
     * Created on the first header tap and reused after that.
     */
    private PhotoPopupWindows popupWindows;
    private List<String> paths = new ArrayList<>();
    /**
     * Read once when the class loads, so each camera launch puts a fresh timestamp in front of
     * this base, not in front of a name that is already prefixed.
     */
    private static final String BASE_CACHE_FILE_NAME = Constant.cacheFileName;  // 原始缓存文件名

    @Override
    protected void initView() {

        root = mRootView;

        // getArguments() must be non-null and hold the record, otherwise fillHeadData fails on a
        // null record.
        Bundle bundle = getArguments();

        // 取出传递过来的参数
        intentDomain = (DecorateProgress) bundle.getSerializable("DecorateProgress");
        owerUsername = bundle.getString("String_name");
        owerUid = bundle.getString("String_ower_uid");

        // Runs before the indicator list is built; it only touches header views.
        fillHeadData(intentDomain);

        typefaceManager.setTextViewTypeface(txt1);
        typefaceManager.setTextViewTypeface(txt2);
        typefaceManager.setTextViewTypeface(txt3);
        typefaceManager.setTextViewTypeface(txt4);
        typefaceManager.setTextViewTypeface(txt5);

        textViews.add(txt1);
        textViews.add(txt2);
        textViews.add(txt3);
        textViews.add(txt4);
        textViews.add(txt5);
        // Page order matches textViews order: category 0 pairs with txt1 and category 4 with txt5.
        fragments.add(new BuildingManagerCategoryListFragment(0, intentDomain));
        fragments.add(new BuildingManagerCategoryListFragment(1, intentDomain));
        fragments.add(new BuildingManagerCategoryListFragment(2, intentDomain));
        fragments.add(new BuildingManagerCategoryListFragment(3, intentDomain));
        fragments.add(new BuildingManagerCategoryListFragment(4, intentDomain));
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the user swipes instead of tapping.
                curIndex = position;
                selectIndicator(curIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.txt_adpd_checkHouse)
    public void goHouseInfoClick(View v) {

        // Long.parseLong below throws NumberFormatException if the stored uid is not numeric.
        AppUser user = UserManager.getUser(mSetting);
        int hasEdit = user.getHasEdit();
        String userID = user.getUid();

        // Nothing happens without a record, or when its house id is the empty string.
        if(intentDomain != null && !"".equals(intentDomain.getHouseId())){
            // An owner whose hasEdit flag is 0 goes to HouseInfoNewActivity with no extras; every
            // other case opens HouseInfoActivity with the house id passed as text.
            if(Long.parseLong(userID) == intentDomain.getOwerUid() && hasEdit == 0){
                Intent intent = new Intent(getContext(), HouseInfoNewActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getContext(), HouseInfoActivity.class);
                intent.putExtra("String_id", intentDomain.getHouseId()+ "");
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.txt_adpd_notepad)
    public void goNotepadListClick(View v) {
        Intent intent = new Intent(getContext(), NotepadListActivity.class);
        startActivity(intent);
    }

    /**
     * Loads the header image only when its URL is non-empty. The label reads "我的家" when the
     * signed-in user owns the record, otherwise nickname + "的家", so nickname A gives "A的家".
     */
    private void fillHeadData(DecorateProgress dp) {

        // 1.显示头部图片
        if (!TextUtils.isEmpty(dp.getImage())) {
            imageLoader.displayImage(dp.getImage(), imgPic, optionsPortrait);
        }

        // 2.填充房屋信息
        ((TextView) root.findViewById(R.id.txt_adpd_peopleName)).setText(dp.getNickname());

        String userID = UserManager.getUserID(mSetting);
        if(Long.parseLong(userID) == dp.getOwerUid()){
            ((TextView) root.findViewById(R.id.txt_adpd_unitName)).setText("我的家");
        }else{
            ((TextView) root.findViewById(R.id.txt_adpd_unitName)).setText(dp.getNickname() + "的家");
        }

        // Opens the same NotepadListActivity as goNotepadListClick.
        root.findViewById(R.id.txt_adpd_notepad).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), NotepadListActivity.class);
            startActivity(intent);
        });

        typefaceManager.setTextViewTypeface((TextView) root.findViewById(R.id.txt_adpd_unitName));
        typefaceManager.setTextViewTypeface((TextView) root.findViewById(R.id.txt_adpd_peopleName));
        typefaceManager.setTextViewTypeface((TextView) root.findViewById(R.id.txt_adpd_notepad));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // Rounded corners of radius 10 and RGB_565 pixels (two bytes each) for images shown with
        // these options.
        optionsLandscape = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // curIndex starts at 0, so on first show txt1 is drawn as selected.
        selectIndicator(curIndex);
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_decorate_progress_detail;
    }

    /*
     * 选择指示器
     */
    private void selectIndicator(int currIndex) {
        // The selected indicator gets the app base color at 16sp and the others go gray at 13sp;
        // for example, currIndex 2 enlarges txt3 only.
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            if (currIndex == i) {
                textView.setTextColor(getResources().getColor(R.color.appBaseColor));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                textView.setTextColor(getResources().getColor(R.color.app_txt_gary_dark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }
    }

    /*
     * 修改头部图片,正常逻辑是点击头部图片进行修改
     */
    @OnClick(R.id.img_adpd_pic)
    public void updateHousePic(View v) {

        /**
         * 拍照弹窗
         */
        if (popupWindows == null) {
            popupWindows = new PhotoPopupWindows(getActivity(), getContext());
            // Two entries, each launching its intent and then dismissing the popup.
            popupWindows.init(new String[]{"拍照", "从相册选取"},
                    new int[]{R.color.app_decorate_red, R.color.app_decorate_red},
                    new View.OnClickListener[]{
                            view -> {
                                startCamera();
                                popupWindows.dismiss();
                            },
                            view -> {
                                startPhotoAlbum();
                                popupWindows.dismiss();
                            }});
        }
        popupWindows.show(root.findViewById(R.id.rl_fdpd));

    }

    /**
     * 启动相机
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        Constant.cacheFileName = System.currentTimeMillis() + BASE_CACHE_FILE_NAME;
        File file = new File(getContext().getExternalFilesDir(null), "/" + Constant.cacheFileName);

        // The camera app writes to this file through a FileProvider content URI under the
        // authority packageName + ".provider", which has to be declared in the manifest.
        Uri imageUri = FileProvider.getUriForFile(getContext(),getContext().getApplicationContext().getPackageName()+".provider", file);
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Started from the activity, so the result arrives in the activity's onActivityResult and
        // not in this fragment's.
        getActivity().startActivityForResult(intentFromCapture, Code.CAMERA_REQUEST_CODE_DecorateProgressDetaisFragment);
    }

    /**
     * 启动相册
     */
    private void startPhotoAlbum() {
        Intent intentFromGallery;
        // Below KitKat this uses the generic content chooser limited to images; newer systems pick
        // directly from the external image store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下版本
            intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            intentFromGallery.setType("image/*");
        } else {
            intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        getActivity().startActivityForResult(intentFromGallery, Code.LOCAL_PHOTO_CODE_DecorateProgressDetaisFragment);
    }

    /**
     * 回调
     *
     * @param data
     */
    public void onZoomCallback(Intent data) {
        // Expects the bitmap under the "data" extra; a null intent or null extras make it do
        // nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                // Saves to the app's external files dir when external storage is mounted,
                // otherwise to the internal cache dir. In both cases the path is dir + "/" + the
                // current cache name, and the bitmap is shown before the upload starts.
                boolean sdExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdExist) {
                    // 把图片写入文件
                    CommonImageUtils.saveBitmap2local(bitmap, getContext().getExternalFilesDir(null).getAbsolutePath() , Constant.cacheFileName);

                    String path = getContext().getExternalFilesDir(null).getAbsolutePath() + "/" + Constant.cacheFileName;
                    imgPic.setImageBitmap(bitmap);
                    submitPic(path);

                } else {
                    CommonImageUtils.saveBitmap2local(bitmap, getContext().getCacheDir().getAbsolutePath() , Constant.cacheFileName);

                    String path = getContext().getCacheDir().getAbsolutePath() + "/" + Constant.cacheFileName;
                    imgPic.setImageBitmap(bitmap);
                    submitPic(path);
                }
            }
        }
    }

    /**
     * Uploads the file at path together with the record's progressId; both callbacks close the
     * progress dialog opened here.
     */
    private void submitPic(String path) {
        CustomDialog.showProgressDialog(getContext(), "正在修改");
        Map<String, String> requestMap = new HashMap<>();
        Map<String, String> fileMap = new HashMap<>();
        requestMap.put("progressId", intentDomain.getProgressId());
        // The file goes under the form field name "image[0]".
        fileMap.put("image[0]", path);

        // 提交图片
        CommSubmitFileUtils.submitFile(getContext(), "http://appserver.decor.example/app.php?method=updateProgress", requestMap, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is only logged, not parsed, so any server-side result code is not
                // checked.
                String jsonStr = responseInfo.result;
                LogUtil.e(TAG, "onSuccess , json >>> " + jsonStr);
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showShort(getContext(), "修改失败");
                error.printStackTrace();
                // On failure the header is cleared, because the preview shown earlier was never
                // stored.
                imgPic.setImageBitmap(null);
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /*
     * 点击事件处理
     */
    @OnClick({R.id.txt_adpd_txt1, R.id.txt_adpd_txt2, R.id.txt_adpd_txt3, R.id.txt_adpd_txt4, R.id.txt_adpd_txt5})
    public void indicatorClick(View v) {
        switch (v.getId()) {
            case R.id.txt_adpd_txt1:
                curIndex = 0;
                break;
            case R.id.txt_adpd_txt2:
                curIndex = 1;
                break;
            case R.id.txt_adpd_txt3:
                curIndex = 2;
                break;
            case R.id.txt_adpd_txt4:
                curIndex = 3;
                break;
            case R.id.txt_adpd_txt5:
                curIndex = 4;
                break;
        }
        // setCurrentItem fires onPageSelected only when the page actually changes, so the explicit
        // selectIndicator covers a tap on the tab that is already selected.
        viewPager.setCurrentItem(curIndex);
        selectIndicator(curIndex);
    }

    /**
     * Serves the prebuilt fragment list by position instead of creating fragments on demand.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fs;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            fs = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fs.get(position);
        }

        @Override
        public int getCount() {
            // Reads the outer fragments list, which is the same list passed in as fs.
            return fragments.size();
        }

        /**
         * Empty override: pages that leave the offscreen range are not removed from the child
         * fragment manager, so each page keeps its fragment and view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
