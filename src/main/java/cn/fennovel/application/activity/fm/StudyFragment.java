/*
 * Shows a screen of four picture panels, four buttons that open article lists, a search entry and
 * a four-field order form. On creation it fills the panels from a JSON response cached in
 * settings, or, when that cache is empty, shows a progress dialog and fetches the same JSON over
 * the network. Pull-to-refresh and load-more both clear dataList and fetch again. Each parse
 * closes the dialog and stops the swipe indicators, and a good parse also rewrites the cache. Each
 * category button reads a cached category list, keeps the entries whose pid matches that button's
 * field, and passes them with a title to DecorateNewsListActivity.
 */
package cn.fennovel.application.activity.fm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fennovel.application.R;
import cn.fennovel.application.activity.DecorateNewsListActivity;
import cn.fennovel.application.activity.SearchArticleActivity;
import cn.fennovel.application.base.BaseFragment;
import cn.fennovel.application.domain.ArticleCategory;
import cn.fennovel.application.domain.Picture;
import cn.fennovel.application.domain.PictureInner;
import cn.fennovel.application.http.Api;
import cn.fennovel.application.http.INetMethod;
import cn.fennovel.application.http.NetworkEngine;
import cn.fennovel.application.http.response.BaseResponse;
import cn.fennovel.application.http.tips.CustomDialog;
import cn.fennovel.application.manager.SpManager;
import cn.fennovel.application.manager.TypefaceManager;
import cn.fennovel.application.manager.UserManager;
import cn.fennovel.application.ui.UiStudy;
import cn.fennovel.application.ui.swiperefreshandload.SwipeRefreshLayout;
import cn.fennovel.application.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@SuppressLint("ResourceAsColor")
public class StudyFragment extends BaseFragment {
    private static final String TAG = "StudyFragment";

    /* home product picture */
    @ViewInject(R.id.study_01)
    private UiStudy UiStudy01;
    @ViewInject(R.id.study_02)
    private UiStudy UiStudy02;
    @ViewInject(R.id.study_03)
    private UiStudy UiStudy03;
    @ViewInject(R.id.study_04)
    private UiStudy UiStudy04;
    @ViewInject(R.id.edit01)
    private EditText editName;
    @ViewInject(R.id.edit02)
    private EditText editPhone;
    @ViewInject(R.id.edit03)
    private EditText editHouseName;
    @ViewInject(R.id.edit04)
    private EditText editHouseArea;

    /**
     * Shared typeface helper that initHeadView applies to the labels, the inputs and the submit
     * button.
     */
    private TypefaceManager typefaceManager = TypefaceManager.getInstance(getActivity());
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Parent ids compared with ArticleCategory.getPid() in filterCategory; category1 to category4
     * belong to the img_fs_img01 to img_fs_img04 buttons in that order, so changing a value
     * changes which categories that button lists.
     */
    int category1 = 1;
    int category2 = 6;
    int category3 = 2;
    int category4 = 3;

    /**
     * Pictures from the latest parse; parserAndShowData appends to it and reads indices 0 to 3, so
     * each refetch path clears it first to keep those indices pointing at the new response.
     */
    List<Picture> dataList = new ArrayList<Picture>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e(TAG, ">>>>>   onCreateView");
        View root = inflater.inflate(R.layout.fm_study, null);
        // Fills the @ViewInject fields and binds the @OnClick methods; initView and bodymethod use
        // mSwipeLayout and the edit fields, so this must run before them.
        ViewUtils.inject(this, root);
        initView(root);
        bodymethod();
        return root;
    }

    private void initView(View root) {
        // Only a pull from the top of the list starts a refresh.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeLayout.setLoadNoFull(false);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                dataList.clear();
                getDataFromServer();
            }
        });
        // Load-more does the same as refresh: the request takes no paging parameters, so it clears
        // the list and reloads the whole set instead of appending a page.
        mSwipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
            	dataList.clear();
                getDataFromServer();
            }
        });
        initHeadView(root);

    }

    private void initHeadView(View root) {
        TextView title = (TextView) root.findViewById(R.id.txt_head_middle);
        title.setText(getResources().getString(R.string.tab_c_title));
        View back = root.findViewById(R.id.img_head_back);
        // INVISIBLE rather than GONE keeps the back icon's space, so the title stays where the
        // layout places it.
        back.setVisibility(View.INVISIBLE);

        // The four category buttons share one pattern: read the cached category JSON, keep the
        // entries with the button's pid, and open DecorateNewsListActivity with that list as the
        // List_domain extra and a fixed String_title; when the cache is empty or null the click
        // does nothing.
        root.findViewById(R.id.img_fs_img01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                Log.e(TAG, "articleCategory >> " + articleCategory);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> parseArray = JSON.parseArray(articleCategory,
                            ArticleCategory.class);
                    ArrayList<ArticleCategory> filterCategory = filterCategory(parseArray,
                            category1);
                    Intent intent = new Intent(getActivity(), DecorateNewsListActivity.class);
                    // The ArrayList goes in as a Serializable extra, so each ArticleCategory in it
                    // must be serializable when the intent is sent.
                    intent.putExtra("List_domain", filterCategory);
                    intent.putExtra("String_title", "装修前");
                    startActivity(intent);
                }
            }
        });
        // Same as the first button, filtered by category2.
        root.findViewById(R.id.img_fs_img02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> parseArray = JSON.parseArray(articleCategory,
                            ArticleCategory.class);
                    ArrayList<ArticleCategory> filterCategory = filterCategory(parseArray,
                            category2);
                    Intent intent = new Intent(getActivity(), DecorateNewsListActivity.class);
                    intent.putExtra("List_domain", filterCategory);
                    intent.putExtra("String_title", "设计中");
                    startActivity(intent);
                }
            }
        });
        // Same as the first button, filtered by category3.
        root.findViewById(R.id.img_fs_img03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> parseArray = JSON.parseArray(articleCategory,
                            ArticleCategory.class);
                    ArrayList<ArticleCategory> filterCategory = filterCategory(parseArray,
                            category3);
                    Intent intent = new Intent(getActivity(), DecorateNewsListActivity.class);
                    intent.putExtra("List_domain", filterCategory);
                    intent.putExtra("String_title", "施工中");
                    startActivity(intent);
                }
            }
        });
        // Same as the first button, filtered by category4.
        root.findViewById(R.id.img_fs_img04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> parseArray = JSON.parseArray(articleCategory,
                            ArticleCategory.class);
                    ArrayList<ArticleCategory> filterCategory = filterCategory(parseArray,
                            category4);
                    Intent intent = new Intent(getActivity(), DecorateNewsListActivity.class);
                    intent.putExtra("List_domain", filterCategory);
                    intent.putExtra("String_title", "装修后");
                    startActivity(intent);
                }
            }
        });
        
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt_fs_txt01));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt_fs_txt02));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt_fs_txt03));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt_fs_txt04));
        
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt01));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt02));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt03));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt04));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt05));
        typefaceManager.setTextViewTypeface((TextView) root
                .findViewById(R.id.txt06));
        
        // EditText and Button are TextView subclasses, so the same typeface setter applies to
        // them.
        typefaceManager.setTextViewTypeface((EditText) root
                .findViewById(R.id.edit01));
        typefaceManager.setTextViewTypeface((EditText) root
                .findViewById(R.id.edit02));
        typefaceManager.setTextViewTypeface((EditText) root
                .findViewById(R.id.edit03));
        typefaceManager.setTextViewTypeface((EditText) root
                .findViewById(R.id.edit04));
        typefaceManager.setTextViewTypeface((Button) root
                .findViewById(R.id.btn_submit));
        
    }

    
    /**
     * Cache-first load: a non-empty cached response is parsed at once with no network call, and no
     * progress dialog appears; the panels show the stored data until the user refreshes.
     */
    private void bodymethod() {
        String decorateHelpJson = SpManager.getDecorateHelpJson(mSetting);
        if (TextUtils.isEmpty(decorateHelpJson)) {
            CustomDialog.showProgressDialog(getActivity());
            getDataFromServer();
        } else {
            parserAndShowData(false,decorateHelpJson);
        }
    }

    
    /**
     * Plain GET with no parameters through the Volley-backed engine; the success body goes
     * straight to parserAndShowData.
     */
    private void getDataFromServer() {
        NetworkEngine engine = NetworkEngine.getInstance(getActivity(),
                NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://api.homedecor.example/pictures", null,
                new INetMethod.ICallback() {

                    @Override
                    public void onSuccess(String jsonStr) {
                        parserAndShowData(true,jsonStr);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // The error path closes the dialog and stops both indicators itself,
                        // because parserAndShowData, which does this on the success path, is never
                        // reached.
                        CustomDialog.closeProgressDialog();
                        mSwipeLayout.setRefreshing(false);
                        mSwipeLayout.setLoading(false);
                    }
                });
    }

    /**
     * Expects an object with an int errorCode and a data field holding a JSON array of pictures; a
     * missing errorCode or data throws JSONException, which is caught and printed.
     */
    private void parserAndShowData(boolean isSaveCache,String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                String data = jsonObject.getString("data");
                // The data text is parsed again with fastjson into Picture objects; only a
                // non-empty result changes dataList, the panels or the cache.
                List<Picture> parseArray = JSON.parseArray(data, Picture.class);
                Log.v(TAG, String.valueOf(parseArray));
                if (parseArray != null && parseArray.size() > 0) {
                    dataList.addAll(parseArray);
                    // Walks all of dataList, not just the newly added items, and rebuilds
                    // typeLists and picLists from each Picture's typelist and list fields, which
                    // are themselves JSON array strings.
                    for (int i = 0; i < dataList.size(); i++) {
                        Picture p = dataList.get(i);
                        String typelist = p.getTypelist();
                        List<PictureInner> typeLists = JSON.parseArray(typelist, PictureInner.class);
                        p.setTypeLists(typeLists);
                        
                        String list = p.getList();
                        List<PictureInner> picLists = JSON.parseArray(list, PictureInner.class);
                        p.setPicLists(picLists);
                    }
                    // Panels are filled by fixed position: pictures 0 to 3 go to panels 01 to 04,
                    // each with its own fixed heading and link text.
                    UiStudy01.setPicture("599·简雅装", "查看全部风格 >", dataList.get(0));
                    UiStudy02.setPicture("889·格调装", "查看全部房间 >", dataList.get(1));
                    UiStudy03.setPicture("原创家", "查看全部细节 >", dataList.get(2));
                    UiStudy04.setPicture("艺术家", "查看全部商装 >", dataList.get(3));
                    // The raw response is cached, not the parsed list, and only after errorCode 0
                    // and a non-empty data array; any other outcome leaves the previous cache as
                    // it was.
                    SpManager.saveDecorateHelpJson(mSetting, jsonStr);
                }
            } else {
                Log.e(TAG, "errorCode != 0");

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every outcome, including errorCode != 0, a JSONException or an exception
            // thrown by fastjson, so the dialog and both swipe indicators are always released.
            CustomDialog.closeProgressDialog();
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoading(false);
        }

    }

    /**
     * Linear scan that keeps the source order and returns a new list, empty when nothing matches;
     * for example, pid 6 over entries with pids [1, 6, 2, 6] returns the second and fourth
     * entries.
     */
    private ArrayList<ArticleCategory> filterCategory(List<ArticleCategory> source, int pid) {
        ArrayList<ArticleCategory> result = new ArrayList<ArticleCategory>();
        int size = source.size();
        for (int i = 0; i < size; i++) {
            ArticleCategory articleCategory = source.get(i);
            if (articleCategory.getPid() == pid) {
                result.add(articleCategory);
            }
        }
        return result;
    }

    @OnClick({R.id.et_fs_et01 })
    public void goSearchArticle(View v) {
        // Opens the search screen with no extras.
        startActivity(new Intent(getActivity(), SearchArticleActivity.class));
    }

    @OnClick({ R.id.btn_submit })
    public void submitInfo(View v) {
        // Checks the fields in form order and stops at the first empty one with its own toast;
        // isEmpty tests only for zero length, so text made only of spaces counts as filled.
        if (TextUtils.isEmpty(editName.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的称呼");
        } else if (TextUtils.isEmpty(editPhone.getText())) {
            ToastUtil.showShort(getContext(),  "请填写您的联系方式");
        } else if (TextUtils.isEmpty(editHouseName.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的楼盘名称");
        } else if (TextUtils.isEmpty(editHouseArea.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的房屋面积");
        } else {
            CustomDialog.showProgressDialog(getContext(), "正在提交");
            // The user id is turned into a string by concatenation; the four field values are sent
            // as typed, without trimming.
            Api.submitOrder(UserManager.getUserID(mSetting) + "",
                    editName.getText().toString(), editPhone.getText().toString(), editHouseName
                            .getText().toString(), editHouseArea.getText().toString(),
                    new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                            BaseResponse baseResponse = response.body();
                            // Success requires a non-null body with ReturnCode equal to 1; only
                            // then are the four fields cleared, and every other response keeps the
                            // entered text so the user can resend.
                            if (baseResponse != null && baseResponse.ReturnCode == 1) {
                                ToastUtil.showShort(getContext(), "提交成功");
                                CustomDialog.closeProgressDialog();
                                editName.setText("");
                                editPhone.setText("");
                                editHouseName.setText("");
                                editHouseArea.setText("");
                            } else {
                                ToastUtil.showShort(getContext(), "提交失败");
                                CustomDialog.closeProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            // A transport failure only closes the dialog; no toast is shown and
                            // the fields are kept.
                            CustomDialog.closeProgressDialog();
                        }
                    });
        }

    }

}
