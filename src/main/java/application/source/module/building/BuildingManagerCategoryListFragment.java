/*
 * A fragment that loads one category of a decoration progress from the server and lists its rows,
 * each with child chips and extra item names. The constructor maps the tab index to a request code
 * and builds the category config that the popup and the adapter both read. getDataFromServer fills
 * dataList and creates the adapter. A row tap opens a popup whose entries route to add screens,
 * detail lists, a gallery, nearby lists or a news detail, depending on each child's title,
 * detailCount and code. Event-bus subscribers change detailCount after a submit or a delete and
 * refresh the list.
 */
package application.source.module.building;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.source.app.App;
import application.source.base.BaseFragment;
import application.source.bean.DecorateProgress;
import application.source.bean.DecorateProgressDetail;
import application.source.bean.Picture;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.http.response.PictureHomeResponse;
import application.source.manager.SpManager;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.ui.activity.AddNewDecorateProgressAActivity;
import application.source.ui.activity.AddNewDecorateProgressBActivity;
import application.source.ui.activity.AddNewDecorateProgressBSimpleActivity;
import application.source.ui.activity.AddNewDecorateProgressCActivity;
import application.source.ui.activity.AddNewDecorateProgressDActivity;
import application.source.ui.activity.AddNewDecorateProgressEActivity;
import application.source.ui.activity.AddNewDecorateProgressFActivity;
import application.source.ui.activity.AddNewDecorateProgressGActivity;
import application.source.ui.activity.AddNewDecorateProgressReportActivity;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.ui.activity.DecorateProgressDetailsListActivity;
import application.source.ui.activity.TabGalleryActivity;
import application.source.ui.activity.VRAddActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.CustomDialog;
import application.source.utils.PhotoPopupWindows;
import application.source.utils.ToastUtil;
import application.ui.NearbyListActivity;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class BuildingManagerCategoryListFragment extends BaseFragment {
    private String TAG = "BuildManagerCategoryFm";
    private ListView listView;
    /**
     * Top-level rows, indexed the same way as ListView positions and pressPosition. Each row's
     * children are kept in its own list. Only getDataFromServer adds rows, and it creates the
     * adapter at the same time.
     */
    private List<DecorateProgressDetail> dataList = new ArrayList<>();
    /**
     * Stays null until a load returns at least one row, so the subscribers check it before
     * refreshing.
     */
    private MyAdapter adapter;
    /**
     * Forwarded as "int_fragment_index" whenever a detail list screen is opened from this
     * fragment.
     */
    private int fragmentIndex;
    /**
     * Replaced on every row tap, so each listener dismisses whichever popup was built last.
     */
    private PhotoPopupWindows popupWindows;
    private DecorateProgress intentDomain;
    /**
     * Index of the last tapped row. It is 0 before any tap. onSubmitSuccessOnB reads it to find
     * which row's children to update.
     */
    private int pressPosition;
    private List<String> myPermissions;
    /**
     * Sent as the "code" request parameter and used as the key that selects the category config.
     */
    private String codeParam;
    /**
     * Holds the subtitle pairs, extra popup items, child permission markers and marker backgrounds
     * that the popup and the adapter read for this category.
     */
    private BuildingManagerCategoryConfig mBuildManagerCategoryConfig;

    /**
     * Leaves every field at its default, so no code and no config are set; only the two-argument
     * constructor sets them.
     */
    public BuildingManagerCategoryListFragment() {
    }

    @SuppressLint("ValidFragment")
    public BuildingManagerCategoryListFragment(int fragmentIndex, DecorateProgress intentDomain) {
        this.fragmentIndex = fragmentIndex;
        this.intentDomain = intentDomain;
        // The index-to-code mapping is not in order for 1 and 2: index 1 sends "3" and index 2
        // sends "2". Any index outside 0 to 4 leaves codeParam null, and that null is what build
        // receives.
        switch (fragmentIndex) {
            case 0:
                codeParam = "1";
                break;
            case 1:
                codeParam = "3";
                break;
            case 2:
                codeParam = "2";
                break;
            case 3:
                codeParam = "4";
                break;
            case 4:
                codeParam = "5";
                break;
        }
        // Built once per instance, after codeParam is set, because the config depends on that
        // code.
        mBuildManagerCategoryConfig = BuildingManagerCategoryCreator.build(codeParam);
    }

    @Override
    protected int setLayoutResource() {
        // initView inflates this same layout again by itself and stores the result in mRootView.
        return R.layout.fm_decorate_progress_details;
    }

    @Override
    protected void initView() {
        // Uses the boolean overload, which adds all five markers without checking the user; the
        // no-argument overload checks ownership and user type.
        initMyPermissions(true);
        mRootView = View.inflate(getActivity(), R.layout.fm_decorate_progress_details, null);
        listView = (ListView) mRootView.findViewById(R.id.lv_fdpd_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into dataList, because the
                // adapter's rows are dataList in the same order.
                DecorateProgressDetail progressDetail = dataList.get(position);
                showPopupWindow(progressDetail, position);
                // Stored after the popup is built so that a later "onSubmitSuccess" event updates
                // this row.
                pressPosition = position;
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        // The first display fetches the data. A later call, with rows already kept, only refreshes
        // the list. dataList is never filled without the adapter also being created, so adapter is
        // non-null in the else branch.
        if (dataList.size() == 0) {
            getDataFromServer();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds three parallel lists that always grow together, one entry per step. Each child comes
     * first, in the base colour, with its own routing listener. Then come the config items whose
     * parentCode equals the row's code, in dark blue, with news listeners. For example, a row with
     * 3 children and 1 matching config item gives 4 entries, and the config item is last.
     */
    private void showPopupWindow(DecorateProgressDetail progressDetail, int lvPosition) {
        List<DecorateProgressDetail> childList = progressDetail.getList();
        DialogOtherItemInfo[] dialogItem = mBuildManagerCategoryConfig.dialogItem;
        // A new popup is created on every tap, so no entries from a previous row carry over.
        popupWindows = new PhotoPopupWindows(getActivity(), getActivity());
        List<String> textList = new ArrayList<>();
        List<Integer> colorResourceList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                textList.add(childList.get(i).getFtitle());
                colorResourceList.add(R.color.appBaseColor);
                listenerList.add(createDialogItemClickListener(childList.get(i)));
            }
        }
        for (int i = 0; i < dialogItem.length; i++) {
            DialogOtherItemInfo dialogOtherItemInfo = dialogItem[i];
            if (dialogOtherItemInfo.parentCode.equals(progressDetail.getCode())) {
                textList.add(dialogOtherItemInfo.itemName);
                colorResourceList.add(R.color.app_txt_blue_dark);
                listenerList.add(createDialogItemClickListener(dialogOtherItemInfo.itemIdParam));
            }
        }
        String[] textArr = textList.toArray(new String[textList.size()]);
        Integer[] colorResourceArr = colorResourceList.toArray(new Integer[colorResourceList.size()]);
        View.OnClickListener[] listenerArr = listenerList.toArray(new View.OnClickListener[listenerList.size()]);
        popupWindows.init(textArr, colorResourceArr, listenerArr);
        // Anchored to the list view inside mRootView.
        popupWindows.show(mRootView.findViewById(R.id.lv_fdpd_listView));
    }

    /**
     * Picks the route by title first and by entry count second. detailCount is copied when the
     * popup is built, so an event that changes the count later only takes effect on the next tap,
     * which rebuilds the listeners.
     */
    private View.OnClickListener createDialogItemClickListener(final DecorateProgressDetail childDpd) {
        final int detailCount = childDpd.getDetailCount();
        View.OnClickListener listener = null;
        // For the first fixed title, a child with no entries opens the VR add screen with the
        // child's code. Otherwise it opens the detail list. In both cases the title shown is the
        // child's title joined to the fixed title with a dash.
        if (childDpd.getFtitle().equals("全景")) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailCount == 0) {
                        Intent intent = new Intent(getContext(), VRAddActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle() + "-" + "全景");
                        intent.putExtra("String_picDes", "全景");
                        intent.putExtra("String_qr_code", childDpd.getCode());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DecorateProgressDetailsListActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle() + "-" + "全景");
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        intent.putExtra("int_fragment_index", fragmentIndex);
                        startActivity(intent);
                    }
                    popupWindows.dismiss();
                }
            };
        } else if (childDpd.getFtitle().equals("验收单")) {
            // For the second fixed title, zero entries opens the report add screen; any entries
            // open the detail list.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailCount == 0) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressReportActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", "上传验收单");
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DecorateProgressDetailsListActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        intent.putExtra("int_fragment_index", fragmentIndex);
                        startActivity(intent);
                    }
                    popupWindows.dismiss();
                }
            };
        } else if (detailCount != 0) {
            // Any other child that already has entries opens its detail list instead of an add
            // screen.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DecorateProgressDetailsListActivity.class);
                    intent.putExtra("String_title", childDpd.getFtitle());
                    intent.putExtra("DecorateProgressDetail", childDpd);
                    intent.putExtra("int_fragment_index", fragmentIndex);
                    startActivity(intent);
                    popupWindows.dismiss();
                }
            };
        } else {
            // A child with no entries and neither fixed title is routed by its code.
            listener = createJumpWhichActivityListener(childDpd);
        }
        return listener;
    }

    /**
     * Config items carry their news id as a string. It is parsed only on click, so a non-numeric
     * id throws NumberFormatException at that moment.
     */
    private View.OnClickListener createDialogItemClickListener(final String newsId) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                intent.putExtra("int_id", Integer.parseInt(newsId));
                startActivity(intent);
                popupWindows.dismiss();
            }
        };
        return listener;
    }

    /**
     * Splits codes into three groups: "10501" opens the gallery, the three nearby codes open the
     * nearby list, and all other codes go through a series of checks. Each group's listener
     * dismisses the popup itself or, for the gallery, through parserLocalJson.
     */
    private View.OnClickListener createJumpWhichActivityListener(final DecorateProgressDetail childDpd) {
        View.OnClickListener listener = null;
        if (childDpd.getCode().equals("10501")) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery needs the cached help JSON. With an empty cache, this tap only
                    // starts the download that stores it, and the gallery opens on a later tap.
                    // The popup is dismissed either here or by parserLocalJson.
                    String decorateHelpJson = SpManager.getDecorateHelpJson(mSetting);
                    if (TextUtils.isEmpty(decorateHelpJson)) {
                        CustomDialog.showProgressDialog(getActivity());
                        getDecorateDataFromServer();
                        popupWindows.dismiss();
                    } else {
                        parserLocalJson(decorateHelpJson);
                    }
                }
            };
        } else if (childDpd.getCode().equals("10201") || childDpd.getCode().equals("10301") ||
                childDpd.getCode().equals("10401")) {
            // The three codes map to content values "7", "1" and "4" for the nearby list, each
            // with its own fixed title.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childDpd.getCode().equals("10201")) {
                        Intent intent = new Intent(getActivity(), NearbyListActivity.class);
                        intent.putExtra("String_content", "7");
                        intent.putExtra("String_title", "看装修公司");
                        startActivity(intent);
                    } else if (childDpd.getCode().equals("10301")) {
                        Intent intent = new Intent(getActivity(), NearbyListActivity.class);
                        intent.putExtra("String_content", "1");
                        intent.putExtra("String_title", "看设计师");
                        startActivity(intent);
                    } else if (childDpd.getCode().equals("10401")) {
                        Intent intent = new Intent(getActivity(), NearbyListActivity.class);
                        intent.putExtra("String_content", "4");
                        intent.putExtra("String_title", "看工长");
                        startActivity(intent);
                    }
                    popupWindows.dismiss();
                }
            };
        } else {
            // The checks below are separate ifs, so every code is tested against each pattern. For
            // example, "30101" starts with 3 and ends with 1, so only the B screen opens. A code
            // that matches no pattern starts nothing and only dismisses the popup.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childDpd.getCode().equals("10101")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressAActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().startsWith("3") && childDpd.getCode().endsWith("1")) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AddNewDecorateProgressBActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().startsWith("3") && childDpd.getCode().endsWith("2")) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AddNewDecorateProgressBSimpleActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    // This check and the one after it form an if/else-if pair, so "20101" opens
                    // the C screen and not the D screen, even though it also starts with "20" and
                    // ends with "1".
                    if (childDpd.getCode().equals("20101")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressCActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    } else if (childDpd.getCode().startsWith("20") && childDpd.getCode().endsWith("1")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressDActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().startsWith("4") && childDpd.getCode().endsWith("1")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressDActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", "不同的工序需要上传的关键点照片,\n是不一样的，请看下面的帮助");
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    // Any code with the "501" prefix opens the D screen, whatever its last digit.
                    if (childDpd.getCode().startsWith("501")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressDActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().equals("50201") || childDpd.getCode().equals("50202")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressEActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        // Passes the title without its first two characters as the content; for
                        // example, a five-character title sends its last three. A title shorter
                        // than two characters throws here.
                        intent.putExtra("String_content", childDpd.getFtitle().substring(2, childDpd.getFtitle().length()));
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().equals("50203")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressDActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().equals("50301")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressFActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", childDpd.getFtitle());
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().equals("50302")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressDActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", "上传问题相片");
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    if (childDpd.getCode().equals("50601")) {
                        Intent intent = new Intent(getActivity(), AddNewDecorateProgressGActivity.class);
                        intent.putExtra("String_title", childDpd.getFtitle());
                        intent.putExtra("String_picDes", "上传相片");
                        intent.putExtra("DecorateProgressDetail", childDpd);
                        startActivity(intent);
                    }
                    // Runs after whichever branch matched, so the popup closes even when no screen
                    // was started.
                    popupWindows.dismiss();
                }
            };
        }
        return listener;
    }

    /**
     * Returns the first top-level row that has a child with the given code, scanning rows and then
     * children in list order, or null when no child matches. It calls getList() on every row
     * without a null check.
     */
    private DecorateProgressDetail findParentTitleFromChildCode(String code) {
        for (int i = 0; i < dataList.size(); i++) {
            DecorateProgressDetail detail = dataList.get(i);
            for (int j = 0; j < detail.getList().size(); j++) {
                List<DecorateProgressDetail> list = detail.getList();
                DecorateProgressDetail child = list.get(j);
                if (child.getCode().equals(code)) {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Saves the whole response body, re-serialised with Gson, as the cached help JSON.
     * parserLocalJson later reads its "data" field. An error code shows the server message. A
     * transport failure is logged and leaves the cache empty.
     */
    private void getDecorateDataFromServer() {
        Api.getPictureHome(new Callback<PictureHomeResponse>() {
            @Override
            public void onResponse(Call<PictureHomeResponse> call, Response<PictureHomeResponse> response) {
                CustomDialog.closeProgressDialog();
                if (response.body() == null) {
                    return;
                }
                if (response.body().errorCodeWH == 0) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(response.body());
                    SpManager.saveDecorateHelpJson(mSetting, jsonStr);
                } else {
                    ToastUtil.showShort(getContext(), response.body().errorMessageWH);
                }
            }

            @Override
            public void onFailure(Call<PictureHomeResponse> call, Throwable t) {
                CustomDialog.closeProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads the cached JSON's "data" field as a string and parses it with Gson into generic
     * objects. Each object is then converted to a Picture. Only the first Picture's typeLists is
     * passed to the gallery.
     */
    private void parserLocalJson(String localJson) {
        try {
            JSONObject jsonObject = new JSONObject(localJson);
            // Expects the cached value to have a top-level "data" field, since the cache holds the
            // whole serialised response.
            String data = jsonObject.getString("data");
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> jsonObjects = new Gson().fromJson(data, type);
            List<Picture> list = new ArrayList<Picture>();
            for (JsonObject jso : jsonObjects) {
                Picture picture = new Gson().fromJson(jso, Picture.class);
                list.add(picture);
            }
            Intent intent = new Intent(getActivity(), TabGalleryActivity.class);
            // Needs at least one parsed Picture. An empty "data" array throws
            // IndexOutOfBoundsException, which this try does not catch.
            intent.putExtra("List_domain", (Serializable) list.get(0).typeLists);
            intent.putExtra("String_title", "看美图");
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the popup on success and on a JSONException alike. Together
            // with the empty-cache branch, this means every gallery tap closes it.
            popupWindows.dismiss();
        }
    }

    /**
     * Only delegates; visibility changes trigger no loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches mRootView from the container it was added to.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /**
     * Adds the first marker when the progress owner's id equals the signed-in user's id. It then
     * adds at most one more marker by user type: types 1, 4, 5 and 6 each add a different one. For
     * example, an owner of type 4 gets two entries and a non-owner of type 2 gets none. A
     * non-numeric user id makes Long.parseLong throw.
     */
    private void initMyPermissions() {
        myPermissions = new ArrayList<>();
        long owerUid = intentDomain.getOwerUid();
        String userID = UserManager.getUserID(mSetting);
        if (owerUid == Long.parseLong(userID)) {
            myPermissions.add("业");
        }
        int type = UserManager.getUser(mSetting).getType();
        if (type == 1) {
            myPermissions.add("设");
        }
        if (type == 4) {
            myPermissions.add("工");
        }
        if (type == 5) {
            myPermissions.add("监");
        }
        if (type == 6) {
            myPermissions.add("材");
        }
    }

    /**
     * Ignores its argument and always adds all five markers in a fixed order.
     */
    private void initMyPermissions(boolean isAllPermissions) {
        myPermissions = new ArrayList<>();
        myPermissions.add("业");
        myPermissions.add("设");
        myPermissions.add("工");
        myPermissions.add("监");
        myPermissions.add("材");
    }

    /**
     * Posts the cached progress id and this category's code. On return code 1 it parses the
     * "dataList" rows and expands each row's child JSON text into its nested list. It then appends
     * the rows and creates the adapter. The progress dialog is closed on every path. Any other
     * return code is only logged.
     */
    private void getDataFromServer() {
        CustomDialog.showProgressDialog(getContext());
        Map<String, String> params = new HashMap<>();
        // Depends on a "progressID" entry already placed in the App cache; toString() is called on
        // it directly.
        params.put("progressId", App.getInstance().getCache4Key("progressID").toString());
        params.put("code", codeParam);
        NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyPost("http://appserver.example/index.php?method=progressCodeList2", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1:
                        List<DecorateProgressDetail> parserList = parserList(jsonStr, DecorateProgressDetail.class, "dataList");
                        // An empty result leaves dataList empty and the adapter null, so the next
                        // bodyMethod call fetches again.
                        if (parserList != null && parserList.size() > 0) {
                            for (int i = 0; i < parserList.size(); i++) {
                                DecorateProgressDetail dpd = parserList.get(i);
                                String child = dpd.getChild();
                                // Only the exact text "[]" is skipped. For such rows setList is
                                // not called, and the adapter and popup treat a null or empty list
                                // as having no children.
                                if (!child.equals("[]")) {
                                    dpd.setList(JSON.parseArray(child, DecorateProgressDetail.class));
                                } else {
                                    Log.e(TAG, "........ child.equals('[]') ........");
                                }
                            }
                            // Appends to dataList rather than replacing it. bodyMethod fetches
                            // only while dataList is empty, so that path never adds rows twice.
                            dataList.addAll(parserList);

                            adapter = new MyAdapter();
                            listView.setAdapter(adapter);
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Handles the "onSubmitSuccess" event by adding one to detailCount for the child with the
     * matching code. It looks only in the row last tapped (pressPosition), not in every row.
     */
    @Subscriber(tag = "onSubmitSuccess")
    private void onSubmitSuccessOnB(String code) {
        if (dataList.size() != 0) {
            DecorateProgressDetail decorateProgressDetail = dataList.get(pressPosition);
            List<DecorateProgressDetail> list = decorateProgressDetail.getList();
            for (int i = 0; list != null && i < list.size(); i++) {
                DecorateProgressDetail d = list.get(i);
                String code2 = d.getCode();
                if (code.equals(code2)) {
                    // Every child in that row whose code matches gains one. For example, a count
                    // going from 0 to 1 turns its chip green, and the next popup routes it to the
                    // detail list instead of an add screen.
                    d.setDetailCount(d.getDetailCount() + 1);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Searches every row, unlike the submit handler, and lowers each matching child's count by
     * one, stopping at zero. For example, 1 becomes 0, which returns the chip to grey and the
     * popup to the add-screen route; a count already at 0 stays 0.
     */
    @Subscriber(tag = "onDeleteSuccess")
    private void onDeleteSuccess(String code) {
        for (int i = 0; i < dataList.size(); i++) {
            List<DecorateProgressDetail> list = dataList.get(i).getList();
            if (list != null) {
                for (DecorateProgressDetail dpd : list) {
                    String code2 = dpd.getCode();
                    if (code.equals(code2)) {
                        int detailCount = dpd.getDetailCount();
                        if (detailCount != 0) {
                            detailCount--;
                        }
                        dpd.setDetailCount(detailCount);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one view per dataList entry. Item clicks read dataList directly instead of calling
     * getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView);
        }

        /**
         * Uses the view-holder pattern. The typeface is set only when a view is first inflated,
         * because recycled views keep it. Every other field is reset for each position, so a
         * recycled view shows nothing from the row it showed before.
         */
        private View createItemView(int position, View convertView) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_building_manager_category, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtIndexTips);
                typefaceManager.setTextViewTypeface(holder.txtTitle);
                typefaceManager.setTextViewTypeface(holder.txtSubTitle);
                typefaceManager.setTextViewTypeface(holder.txtContent);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DecorateProgressDetail progressDetail = dataList.get(position);

            // Shows a 1-based index; position 0 shows "1".
            holder.txtIndexTips.setText("" + (position + 1));
            holder.txtTitle.setText(progressDetail.getFtitle());
            Pair<String, String>[] subTitle = mBuildManagerCategoryConfig.subTitle;
            // Cleared and hidden first, so a row with no subtitle pair does not keep one from a
            // recycled view. If more than one pair matches, the last one wins.
            holder.txtSubTitle.setText("");
            holder.txtSubTitle.setVisibility(View.GONE);
            for (int i = 0; i < subTitle.length; i++) {
                if (progressDetail.getCode().equals(subTitle[i].first)) {
                    holder.txtSubTitle.setText(subTitle[i].second);
                    holder.txtSubTitle.setVisibility(View.VISIBLE);
                }
            }

            // Rebuilds the child chips for this row on every bind.
            createChildView(holder.llChildContainer, progressDetail);

            DialogOtherItemInfo[] dialogItemArr = mBuildManagerCategoryConfig.dialogItem;
            List<String> dialogItemList = new ArrayList<String>();
            for (int i = 0; i < dialogItemArr.length; i++) {
                DialogOtherItemInfo dialogOtherItemInfo = dialogItemArr[i];
                if (progressDetail.getCode().equals(dialogOtherItemInfo.parentCode)) {
                    dialogItemList.add(dialogOtherItemInfo.itemName);
                }
            }

            // Lists the same config item names that the popup adds for this row. For example,
            // names "A" and "B" become "A\r\nB"; with no match the text is cleared and hidden.
            if (dialogItemList.size() > 0) {
                holder.txtContent.setText(TextUtils.join("\r\n", dialogItemList.toArray(new String[dialogItemList.size()])));
                holder.txtContent.setVisibility(View.VISIBLE);
            } else {
                holder.txtContent.setText("");
                holder.txtContent.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Clears the recycled container and inflates one chip per child. Each chip gets markers
         * from the first permission pair whose key equals the child's code. Its colour is green
         * when the child has entries and grey when it has none.
         */
        private void createChildView(LinearLayout container, DecorateProgressDetail progressDetail) {
            container.removeAllViews();
            List<DecorateProgressDetail> childList = progressDetail.getList();
            if (childList != null && childList.size() != 0) {
                for (int i = 0; i < childList.size(); i++) {
                    View childView = View.inflate(getActivity(), R.layout.item_building_manager_child, null);
                    TextView txtChild = (TextView) childView.findViewById(R.id.txt_ifdp_ovalText);
                    View viewLine = childView.findViewById(R.id.view_line);
                    LinearLayout permissionTextContainer =
                            (LinearLayout) childView.findViewById(R.id.ll_ifdp_circleTextContainer);

                    typefaceManager.setTextViewTypeface(txtChild);

                    DecorateProgressDetail item = childList.get(i);
                    txtChild.setText(item.getFtitle());

                    boolean hasPermission = false;
                    String[] permissionArr = null;
                    Pair<String, String[]>[] permissions = mBuildManagerCategoryConfig.permissions;
                    // Stops at the first matching pair, so a later duplicate key for the same code
                    // is never used.
                    for (int j = 0; j < permissions.length; j++) {
                        String first = permissions[j].first;
                        if (item.getCode().equals(first)) {
                            hasPermission = true;
                            permissionArr = permissions[j].second;
                            break;
                        }
                    }
                    // The connecting line is shown only for children that have markers.
                    if (hasPermission) {
                        createPermissionText(permissionTextContainer, permissionArr);
                        viewLine.setVisibility(View.VISIBLE);
                    } else {
                        viewLine.setVisibility(View.GONE);
                    }

                    if (item.getDetailCount() != 0) {
                        txtChild.setTextColor(getResources().getColor(R.color.app_decorate_green_dark));
                        txtChild.setBackgroundResource(R.drawable.corners_lv_decorate_progress_green);
                        viewLine.setBackgroundColor(getResources().getColor(R.color.app_decorate_green_dark));
                    } else {
                        txtChild.setTextColor(getResources().getColor(R.color.app_txt_gary_light));
                        txtChild.setBackgroundResource(R.drawable.corners_lv_decorate_progress);
                        viewLine.setBackgroundColor(getResources().getColor(R.color.app_txt_gary_light));
                    }

                    container.addView(childView);
                }
            }
        }

        /**
         * Adds one round marker per string: an 18 dp square with a 10-pixel right margin, white 12
         * sp centred text, and a background looked up in the config map by the marker string
         * itself.
         */
        private void createPermissionText(LinearLayout container, String[] arrs) {
            container.removeAllViews();
            int len = arrs.length;
            for (int i = 0; i < len; i++) {
                TextView textView = new TextView(getActivity());
                int markerSize = ADKDisplayUtil.dip2px(getActivity(), 18.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(markerSize, markerSize);
                params.setMargins(0, 0, 10, 0);
                textView.setLayoutParams(params);
                textView.setText(arrs[i]);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(mBuildManagerCategoryConfig.permissionsBgColorMaps.get(arrs[i]));
                typefaceManager.setTextViewTypeface(textView);
                container.addView(textView);
            }
        }

        /**
         * Fields are filled by ViewUtils.inject from the item layout's ids, once per inflated
         * view, and then reused through the view's tag.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_ifdp_indexTip)
            TextView txtIndexTips;
            @ViewInject(R.id.txt_ifdp_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_ifdp_subTitle)
            TextView txtSubTitle;
            @ViewInject(R.id.txt_ifdp_content)
            TextView txtContent;
            @ViewInject(R.id.ll_childContainer)
            LinearLayout llChildContainer;
        }
    }

}
