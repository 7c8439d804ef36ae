/*
 * Builds a gallery screen with four picture sections, four category shortcuts and a contact form
 * that submits a renovation order. On start, bodyMethod renders pictures from a cached JSON
 * response if one is stored. Otherwise it shows the refresh spinner and fetches from the server,
 * and a successful fetch both renders the pictures and replaces the cache. dataList is the shared
 * state: showUI reads its first four entries, so the cache path and the network path must both
 * fill it before showUI runs. The shortcuts read a separately cached category list, and the form
 * posts on its own, independent of the picture data.
 */
package application.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.ArticleCategory;
import application.source.bean.Picture;
import application.source.http.response.BaseResponse;
import application.source.http.response.PictureHomeResponse;
import application.source.manager.SpManager;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.ui.activity.SearchImageArticleActivity;
import application.source.ui.activity.TabArticleActivity;
import application.source.utils.CustomDialog;
import application.source.utils.ToastUtil;
import application.view.UiStudy;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ResourceAsColor")
public class ArticleGalleryFragment extends BaseFragment {

    private static final String TAG = "ArticleGalleryFragment";

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Holds the pictures that showUI draws. parserLocalJson and getDataFromServer only append to
     * it, and only the refresh listener empties it, so each load adds to whatever is already
     * there.
     */
    private List<Picture> dataList = new ArrayList<>();

    private UiStudy UiStudy01;
    private UiStudy UiStudy02;
    private UiStudy UiStudy03;
    private UiStudy UiStudy04;

    private EditText editName;
    private EditText editPhone;
    private EditText editHouseName;
    private EditText editHouseArea;
    private EditText editCity;

    /**
     * Parent ids that the four shortcut images, img01 to img04, pass to filterCategory in that
     * order. A category is kept when its getPid equals the value, so changing one of these changes
     * which categories that shortcut opens.
     */
    int category1 = 1;
    int category2 = 6;
    int category3 = 2;
    int category4 = 3;

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_articlegallery;
    }

    @Override
    protected void initView() {

        mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(mSwipeLayout);

        UiStudy01 = (UiStudy) mRootView.findViewById(R.id.study_01);
        UiStudy02 = (UiStudy) mRootView.findViewById(R.id.study_02);
        UiStudy03 = (UiStudy) mRootView.findViewById(R.id.study_03);
        UiStudy04 = (UiStudy) mRootView.findViewById(R.id.study_04);

        editName = (EditText) mRootView.findViewById(R.id.edit01);
        editPhone = (EditText) mRootView.findViewById(R.id.edit02);
        editHouseName = (EditText) mRootView.findViewById(R.id.edit03);
        editHouseArea = (EditText) mRootView.findViewById(R.id.edit04);
        editCity = (EditText) mRootView.findViewById(R.id.edit05);


        // The list is cleared before fetching so the new response starts at index 0. Without the
        // clear, the new items would be appended after the old ones, and showUI would keep showing
        // the old first four.
        mSwipeLayout.setOnRefreshListener(() -> {
            dataList.clear();
            getDataFromServer();
        });

        initHeadView(mRootView);
    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.btn_submit).setOnClickListener(view -> {
            submitInfo();
        });

        mRootView.findViewById(R.id.ll_fs_search).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), SearchImageArticleActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void bodyMethod() {
        // Use the cached response if there is one, otherwise load from the server
        String decorateHelpJson = SpManager.getDecorateHelpJson(mSetting);
        // The cache holds the whole response as serialized by getDataFromServer, so it only exists
        // after one successful fetch. Once it is stored, startup never calls the server, and fresh
        // data arrives only through pull-to-refresh, which also overwrites the cache.
        if (TextUtils.isEmpty(decorateHelpJson)) {
            SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);
            getDataFromServer();
        } else {
            parserLocalJson(decorateHelpJson);
        }
    }

    private void parserLocalJson(String localJson) {

        try {
            JSONObject jsonObject = new JSONObject(localJson);
            // The "data" field is read as a raw string so Gson can parse the array inside it. A
            // missing key throws JSONException, which is only printed, and the sections stay
            // unfilled.
            String data = jsonObject.getString("data");

            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();

            ArrayList<JsonObject> jsonObjects = new Gson().fromJson(data, type);

            // The array is first parsed into generic JsonObject elements, and then each element is
            // mapped to a Picture one at a time.
            for (JsonObject object : jsonObjects) {
                dataList.add(new Gson().fromJson(object, Picture.class));
            }

            showUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initHeadView(View mRootView) {
        ((TextView) mRootView.findViewById(R.id.txt_head_middle)).setText("攻略美图");
        typefaceManager.setTextViewTypeface(((TextView) mRootView.findViewById(R.id.txt_head_middle)));
        mRootView.findViewById(R.id.img_head_back).setVisibility(View.INVISIBLE);

        mRootView.findViewById(R.id.img_fs_img01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click re-reads and re-parses the cached category JSON. If nothing is
                // cached, the click does nothing and no activity opens.
                String articleCategory = SpManager.getArticleCategory(mSetting);
                Log.e(TAG, "articleCategory >> " + articleCategory);

                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> categories = JSON.parseArray(articleCategory, ArticleCategory.class);
                    // Only the categories whose parent id equals category1 are passed on. The
                    // other three handlers differ only in the id and the title they send.
                    ArrayList<ArticleCategory> category = filterCategory(categories, category1);
                    Intent intent = new Intent(getActivity(), TabArticleActivity.class);
                    // An ArrayList resolves to the Serializable overload of putExtra, so every
                    // ArticleCategory in it must be serializable when the intent is delivered.
                    intent.putExtra("List_domain", category);
                    intent.putExtra("String_title", "装修前");
                    startActivity(intent);
                }
            }
        });

        mRootView.findViewById(R.id.img_fs_img02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> categories = JSON.parseArray(articleCategory, ArticleCategory.class);
                    ArrayList<ArticleCategory> category = filterCategory(categories, category2);
                    Intent intent = new Intent(getActivity(), TabArticleActivity.class);
                    intent.putExtra("List_domain", category);
                    intent.putExtra("String_title", "设计中");
                    startActivity(intent);
                }
            }
        });

        mRootView.findViewById(R.id.img_fs_img03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> categories = JSON.parseArray(articleCategory, ArticleCategory.class);
                    ArrayList<ArticleCategory> category = filterCategory(categories, category3);
                    Intent intent = new Intent(getActivity(), TabArticleActivity.class);
                    intent.putExtra("List_domain", category);
                    intent.putExtra("String_title", "施工中");
                    startActivity(intent);
                }
            }
        });

        mRootView.findViewById(R.id.img_fs_img04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleCategory = SpManager.getArticleCategory(mSetting);
                if (!TextUtils.isEmpty(articleCategory)) {
                    List<ArticleCategory> categories = JSON.parseArray(articleCategory, ArticleCategory.class);
                    ArrayList<ArticleCategory> category = filterCategory(categories, category4);
                    Intent intent = new Intent(getActivity(), TabArticleActivity.class);
                    intent.putExtra("List_domain", category);
                    intent.putExtra("String_title", "装修后");
                    startActivity(intent);
                }
            }
        });

        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt_fs_txt01));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt_fs_txt02));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt_fs_txt03));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt_fs_txt04));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt01));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt02));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt03));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt04));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt05));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt06));
        typefaceManager.setTextViewTypeface((TextView) mRootView.findViewById(R.id.txt07));
        typefaceManager.setTextViewTypeface((EditText) mRootView.findViewById(R.id.edit01));
        typefaceManager.setTextViewTypeface((EditText) mRootView.findViewById(R.id.edit02));
        typefaceManager.setTextViewTypeface((EditText) mRootView.findViewById(R.id.edit03));
        typefaceManager.setTextViewTypeface((EditText) mRootView.findViewById(R.id.edit04));
        typefaceManager.setTextViewTypeface((EditText) mRootView.findViewById(R.id.edit05));
        typefaceManager.setTextViewTypeface((Button) mRootView.findViewById(R.id.btn_submit));
    }

    private void getDataFromServer() {
        // Loads the picture home data and appends it to dataList without clearing it. Callers
        // therefore clear the list first, as the refresh listener does, or call this while the
        // list is still empty, as bodyMethod does.
        Api.getPictureHome(new Callback<PictureHomeResponse>() {
            @Override
            public void onResponse(Call<PictureHomeResponse> call, Response<PictureHomeResponse> response) {

                // A null body, such as an HTTP error response, only stops the spinner and shows no
                // message.
                if (response.body() == null) {
                    mSwipeLayout.setRefreshing(false);
                    return;
                }
                // An errorCodeWH of 0 means success. In that case the data is rendered first and
                // then the full response body is cached as JSON, in the shape parserLocalJson
                // expects.
                if (response.body().errorCodeWH == 0) {
                    dataList.addAll(response.body().data);
                    showUI();
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(response.body());
                    SpManager.saveDecorateHelpJson(mSetting, jsonStr);
                } else {
                    ToastUtil.showShort(getContext(), response.body().errorMessageWH);
                }
                // The spinner is stopped on the success path and the error-code path alike, so it
                // never stays spinning after a response.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PictureHomeResponse> call, Throwable t) {
                t.printStackTrace();
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Maps indexes 0 to 3 of dataList to the four sections in a fixed order. At least four
     * pictures must be loaded, otherwise get throws IndexOutOfBoundsException.
     */
    private void showUI() {
        UiStudy01.setPicture("装修风格", "查看全部风格 >", dataList.get(0));
        UiStudy02.setPicture("看房间", "查看全部房间 >", dataList.get(1));
        UiStudy03.setPicture("装修细节", "查看全部细节 >", dataList.get(2));
        UiStudy04.setPicture("商装设计", "查看全部商装 >", dataList.get(3));
    }

    /**
     * Keeps, in their original order, the categories whose getPid equals pid. For example, parent
     * ids [1, 6, 1, 2] with pid 1 yield the first and third entries. When nothing matches, the
     * result is an empty list rather than null.
     */
    private ArrayList<ArticleCategory> filterCategory(List<ArticleCategory> categories, int pid) {
        ArrayList<ArticleCategory> temp = new ArrayList<>();
        for (int i = 0, length = categories.size(); i < length; i++) {
            ArticleCategory category = categories.get(i);
            if (category.getPid() == pid) {
                temp.add(category);
            }
        }
        return temp;
    }


    public void submitInfo(){
        // The fields are checked in form order, and only the first empty one produces a message.
        // The request is sent only when all five contain text.
        if (TextUtils.isEmpty(editName.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的称呼");
        } else if (TextUtils.isEmpty(editPhone.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的联系方式");
        } else if (TextUtils.isEmpty(editHouseName.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的楼盘名称");
        } else if (TextUtils.isEmpty(editHouseArea.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的房屋面积");
        }else if (TextUtils.isEmpty(editCity.getText())) {
            ToastUtil.showShort(getContext(), "请填写您的省市");
        }else {

            CustomDialog.showProgressDialog(getContext(), "正在提交");

            // The user id is turned into a string by appending "". City and house name are joined
            // with no separator, so "Hangzhou" and "Green Garden" are sent as "HangzhouGreen
            // Garden".
            Api.submitOrder(UserManager.getUserID(mSetting)+"",editName.getText().toString(),editPhone.getText().toString(),
                    editCity.getText().toString()+editHouseName.getText().toString(),editHouseArea.getText().toString(),new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse == null) {
                        ToastUtil.showShort(getContext(), "提交失败");
                        CustomDialog.closeProgressDialog();
                        return;
                    }

                    // Only a ReturnCode of 1 counts as success, and only then are the inputs
                    // reset. The city field is not among the fields cleared.
                    if (baseResponse.ReturnCode==1) {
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
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    CustomDialog.closeProgressDialog();
                }
            });
        }
    }
}
