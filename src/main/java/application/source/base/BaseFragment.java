/*
 * Abstract base for the app's fragments. onCreate loads preferences and helpers, registers with
 * EventBus, builds three image-loading option sets and asks the subclass for its layout id.
 * onCreateView inflates that layout only once, injects views with xUtils and ButterKnife, and runs
 * the subclass hooks initView, bodyMethod and initListener in that order. Later calls return the
 * same root view. Toolbar helpers act on mRootView or on a given Toolbar. A group of JSON helpers
 * pulls fields, codes, objects and lists out of server responses with org.json and fastjson.
 */
package application.source.base;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.manager.TypefaceManager;
import application.source.manager.helper.ActivityHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * Read only by the log call in parserJsonCode.
     */
    private String TAG="BaseFragment";

    /**
     * Null until onCreate runs; subclasses such as the user-info fragments read the user id from
     * it.
     */
    protected SharedPreferences mSetting;
    protected TypefaceManager typefaceManager;
    protected ActivityHelper mActivityHelper;

    private Unbinder bind;


    /**
     * Copied from setLayoutResource in onCreate and inflated in onCreateView, so the subclass must
     * return a valid layout id.
     */
    protected int layoutResource;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions optionsPortrait;
    protected DisplayImageOptions optionsLandscape;
    protected DisplayImageOptions optionsGray;
    /**
     * Kept after the view is destroyed, so a later onCreateView can reattach it instead of
     * inflating again.
     */
    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both ActivityHelper instances are built from the application context rather than the
        // activity.
        mSetting = new ActivityHelper(getContext().getApplicationContext()).getSharedPreferences();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        typefaceManager= TypefaceManager.getInstance(getActivity());
        mActivityHelper=new ActivityHelper(getContext().getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        // Rounded corners of radius 10 px, with the launcher icon as stub, empty-URI and failure
        // image. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 200x200 bitmap
        // takes 80,000 bytes instead of 160,000.
        optionsPortrait = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        optionsLandscape = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same caching and bitmap format as optionsLandscape, but with a gray placeholder for the
        // stub, empty-URI and failure cases.
        optionsGray = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pictures_no_gray)
                .showImageForEmptyUri(R.drawable.pictures_no_gray)
                .showImageOnFail(R.drawable.pictures_no_gray)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must be set here, before onCreateView inflates it.
        layoutResource=setLayoutResource();
        super.onCreate(savedInstanceState);
        // Makes the host activity route options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Called once from onCreate; returns the layout id to inflate.
     */
    protected abstract int setLayoutResource();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse path: a View can have only one parent, so it is detached from its old container
        // before being returned. ButterKnife is bound again because onDestroyView unbound it. The
        // init hooks are not run again.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            bind = ButterKnife.bind(this, mRootView);
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(layoutResource, container, false);

            ViewUtils.inject(this, mRootView);
            bind = ButterKnife.bind(this, mRootView);
            // The hooks run after both injections, so injected fields are already set when they
            // execute.
            initView();
            bodyMethod();
            initListener();
        }
        return mRootView;
    }

    /**
     * Each hook runs once per inflation, in the order initView, bodyMethod, initListener.
     */
    protected abstract void initView();
    protected abstract void bodyMethod();
    protected abstract void initListener();

    /** 右上角信息显示控制 **/
    protected void initToolbarRightView(String rightTxt,String rightTxt2,int img1,int img2) {
        // Needs mRootView inflated with these four ids. Empty text or a 0 resource hides that
        // slot. For example, ("Save", null, 0, icon) shows "Save" in the first text slot, hides
        // the second text and first image, and shows the icon in the second image slot.
        if(TextUtils.isEmpty(rightTxt)) {
            mRootView.findViewById(R.id.txt_head_right).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.txt_head_right).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txt_head_right)).setText(rightTxt);
        }

        if(TextUtils.isEmpty(rightTxt2)) {
            mRootView.findViewById(R.id.txt_head_right2).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.txt_head_right2).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.txt_head_right2)).setText(rightTxt2);
        }

        if(img1==0) {
            mRootView.findViewById(R.id.img_head_right).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.img_head_right).setVisibility(View.VISIBLE);
            ((ImageView) mRootView.findViewById(R.id.img_head_right)).setImageResource(img1);
        }

        if(img2==0) {
            mRootView.findViewById(R.id.img_head_right2).setVisibility(View.GONE);
        }else {
            mRootView.findViewById(R.id.img_head_right2).setVisibility(View.VISIBLE);
            ((ImageView) mRootView.findViewById(R.id.img_head_right2)).setImageResource(img2);
        }
    }

    /** 初始化标题栏 **/
    protected void initToolBar(Toolbar toolbar, String title) {

        // The cast below requires the host activity to be an AppCompatActivity.
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        typefaceManager.setToolbarTitleFace(toolbar);
    }

    /** 标题栏返回功能 **/
    protected View.OnClickListener headBackListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    };
    protected void initToolBarBack(Toolbar toolbar) {
        // Pairs the back icon with headBackListener, so tapping it finishes the activity.
        toolbar.setNavigationIcon(R.drawable.comm_ic_head_back);
        toolbar.setNavigationOnClickListener(headBackListener);
    }

    @Override
    public void onDestroyView() {
        // bind is still null if onCreateView never ran.
        if (bind != null) {
            bind.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**----------------------------------------------------------------------------------------------
     * 信息解析
     ----------------------------------------------------------------------------------------------*/
    protected String parserJsonField(String json,String fieldStr) {
        // Returns "" when the JSON is invalid or lacks the field. getString converts non-string
        // values, so {"n":5} with field "n" gives "5".
        String returnResult="";
        try {
            JSONObject j =new JSONObject(json);
             returnResult = j.getString(fieldStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnResult;
    }
    protected int getReturnCode(String json) {
        // Returns 0 on a JSONException, so a real code of 0 and a parse failure look the same.
        // {"ReturnCode":"1"} and {"ReturnCode":1} both give 1.
        int temp=0;
        try {
            JSONObject j =new JSONObject(json);
            String ReturnCode = j.getString("ReturnCode");
            temp=Integer.parseInt(ReturnCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp;
    }

    protected String getReturnInfo(String json) {
        // Returns "" when the JSON is invalid or has no ReturnMsg.
        String temp="";
        try {
            JSONObject j =new JSONObject(json);
            temp = j.getString("ReturnMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * Unlike getReturnCode, a JSONException goes to the caller; the parsed code is also logged.
     */
    protected int parserJsonCode(String json) throws JSONException {
        JSONObject j =new JSONObject(json);

        String ReturnCode = j.getString("ReturnCode");
        int code = Integer.parseInt(ReturnCode);

        Log.e(TAG,"code = "+code);
        return code;
    }
    protected long parserJsonID(String json,String fieldStr) throws JSONException {
        JSONObject j =new JSONObject(json);

        // getLong accepts a number or a numeric string; a missing field throws.
        return j.getLong(fieldStr);
    }
    /**----------------------------------------------------------------------------------------------
     * 信息解析
     ----------------------------------------------------------------------------------------------*/
    protected <T> T parserObj(String json,Class<T> clazz) {
        // The info value is read as a string and handed to fastjson. For example,
        // {"info":{"id":3}} yields the text {"id":3}, which is parsed into clazz. Returns null on
        // a JSONException.
        Object object=null;
        try {
            JSONObject j =new JSONObject(json);
            String info = j.getString("info");
            object = JSON.parseObject(info, clazz);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T)object;

    }

    /**----------------------------------------------------------------------------------------------
     * 字段解析
     ----------------------------------------------------------------------------------------------*/
    protected <T> List<T> parserList(String json,Class<T> clazz) {

        // Parses the dataList array into clazz items; returns null if the key is missing or the
        // JSON is invalid.
        List<T> arrayList=null;
        try {

            JSONObject j =new JSONObject(json);
            String dataList = j.getString("dataList");
            arrayList = JSON.parseArray(dataList, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    protected  <T> List<T> parserList(String json, Class<T> clazz,String key) {

        List<T> arrayList=null;
        try {
            JSONObject j =new JSONObject(json);
            // Same as the dataList overload, but reads the array from the caller's key.
            String dataList = j.getString(key);
            arrayList = JSON.parseArray(dataList, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


}
