/*
 * Starts asynchronous HTTP requests through Retrofit and passes each response to the caller's
 * Callback. Each request method builds a new Retrofit and OkHttpClient through a private builder,
 * creates a service proxy from ApiService or ApiServiceWH, enqueues one Call and returns at once.
 * Two hosts are used: getRetrofitInstance serves most endpoints, and getRetrofitInstance4WH serves
 * the picture and article endpoints. No client or proxy is kept between calls, and no method looks
 * at the response, so the callback handles both success and failure.
 */
package application.source.model;

import android.support.annotation.NonNull;

import application.http.ApiService;
import application.source.http.ApiServiceWH;
import application.source.http.LoggingInterceptor;
import application.source.http.response.AppUpdateResponse;
import application.source.http.response.ArticleCategoryResponse;
import application.source.http.response.ArticleListResponse;
import application.source.http.response.BaseResponse;
import application.source.http.response.DecorateContactListResponse;
import application.source.http.response.DecorateContactTypeResponse;
import application.source.http.response.DecorationClassResponse;
import application.source.http.response.NearbyServiceResponse;
import application.source.http.response.NotepadEditResponse;
import application.source.http.response.NotepadListResponse;
import application.source.http.response.PictureHomeResponse;
import application.source.http.response.PictureListResponse;
import application.source.http.response.QiniuResponse;
import application.source.http.response.TemplateNewResponse;
import application.source.http.response.TemplateResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * Sent as the last argument of submitOrder, after the caller's values.
     */
    private final static String APP_TYPE = "jimi";
    /**
     * Page size sent with every getNearbyServiceList request; callers choose only the page.
     */
    private static String Page_Size = "15";

    @NonNull
    private static Retrofit getRetrofitInstance() {
        // A new client is built on every call, so requests do not share a connection pool. Reads
        // time out after 10 seconds and connects after 9 seconds, and every request and response
        // passes through LoggingInterceptor.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(9, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        // Gson turns JSON bodies into the response classes. The RxJava2 adapter lets service
        // methods return Rx types as well as a plain Call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://appserver.example/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    @NonNull
    private static Retrofit getRetrofitInstance4WH() {
        // Same timeouts, interceptor, converter and adapter as getRetrofitInstance, but pointed at
        // the second host.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(9, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    @NonNull
    public Retrofit getRetrofit2Instance() {
        // An instance method, so callers need an Api object. Otherwise it is set up exactly like
        // getRetrofitInstance, with the same host.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(9, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://appserver.example/")
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }


    public static Retrofit getShopiingRetrofitInstance() {
        // Built without the Gson converter and the RxJava2 adapter. Service methods created from
        // it can therefore only return Retrofit's built-in types, such as Call<ResponseBody> or
        // Call<Void>.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = mOkHttpClient.newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(9, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://appserver.example/")
                .client(builder.build())
                .build();
        return retrofit;
    }

    public static void getQiniuToken(Callback<QiniuResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<QiniuResponse> responseCall = apiService.getQiniuToken();
        // enqueue runs the request on OkHttp's background threads. On Android, Retrofit calls
        // onResponse or onFailure on the main thread.
        responseCall.enqueue(callback);
    }


    public static void getAppVersion(String type,Callback<AppUpdateResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // The first argument is a fixed value sent with every call; only type comes from the
        // caller.
        Call<AppUpdateResponse> responseCall = apiService.getAppVersion("2",type);
        responseCall.enqueue(callback);
    }


    public static void getPictureHome(Callback<PictureHomeResponse> callback) {
        // Uses the second host together with the ApiServiceWH interface.
        Retrofit retrofit = getRetrofitInstance4WH();
        ApiServiceWH apiService = retrofit.create(ApiServiceWH.class);
        Call<PictureHomeResponse> responseCall = apiService.getPicturesHomeFromWH();
        responseCall.enqueue(callback);
    }

    public static void getPictureList(Map<String, String> params, Callback<PictureListResponse> callback) {
        Retrofit retrofit = getRetrofitInstance4WH();
        ApiServiceWH apiService = retrofit.create(ApiServiceWH.class);
        // params is passed whole to the service method, so its keys must be the ones that method
        // expects.
        Call<PictureListResponse> responseCall = apiService.getPictureListFromWH(params);
        responseCall.enqueue(callback);
    }

    public static void getArticleList(int id, Map<String, String> params, Callback<ArticleListResponse> callback) {
        Retrofit retrofit = getRetrofitInstance4WH();
        ApiServiceWH apiService = retrofit.create(ApiServiceWH.class);
        // id and params are both passed straight through to ApiServiceWH.
        Call<ArticleListResponse> responseCall = apiService.getArticleListFromWH(id, params);
        responseCall.enqueue(callback);
    }

    public static void getArticleCategory(Callback<ArticleCategoryResponse> callback) {
        Retrofit retrofit = getRetrofitInstance4WH();
        // Pairs the second host's Retrofit with ApiService rather than ApiServiceWH, so this
        // ApiService path is resolved against the second host.
        ApiService apiService = retrofit.create(ApiService.class);
        Call<ArticleCategoryResponse> responseCall = apiService.getArticleCategory();
        responseCall.enqueue(callback);
    }


    public static void submitOrder(String uid,String name, String mobile, String note,String type, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Passes the five caller values in order, then appends APP_TYPE.
        Call<BaseResponse> responseCall = apiService.submitOrder(uid,name, mobile, note,type,APP_TYPE);
        responseCall.enqueue(callback);
    }


    public static void getNearbyServiceList(String type, String city, String page, Callback<NearbyServiceResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // page is sent as text, for example "1", together with the fixed Page_Size "15".
        Call<NearbyServiceResponse> responseCall = apiService.getNearbyServiceList(type, city, page, Page_Size);
        responseCall.enqueue(callback);
    }

    /**
     * 好友分享加一
     */
    public static void sharerNumberAddOne(String friendUid, Callback<BaseResponse> callback) {
        // friendUid is sent unchanged; the reply is read as a plain BaseResponse.
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseResponse> responseCall = apiService.sharerNumberAddOne(friendUid);
        responseCall.enqueue(callback);
    }

    /**
     * 获取装修分类
     */

    public static void getDecorationClass(Callback<DecorationClassResponse> callback) {
        // Takes no arguments, so every call sends the same request.
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<DecorationClassResponse> responseCall = apiService.getDecorationClass();
        responseCall.enqueue(callback);
    }
/*********************群组相关*******************************************/

    /**
     * 成员邀请
     */
    public static void groupJoin(String uids, String gid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // uids is sent as one string together with the group id gid.
        Call<BaseResponse> responseCall = apiService.groupJoin(uids, gid);
        responseCall.enqueue(callback);
    }

    /**
     * 成员退出
     */
    public static void groupQuit(String uids, String gid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Same uids and gid arguments as groupJoin, sent to the quit endpoint.
        Call<BaseResponse> responseCall = apiService.groupQuit(uids, gid);
        responseCall.enqueue(callback);
    }


    /**
     * 解散群组
     */
    public static void groupDismiss(String uids, String gid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Also takes uids as well as gid.
        Call<BaseResponse> responseCall = apiService.groupDismiss(uids, gid);
        responseCall.enqueue(callback);
    }

    /*********************记事本列表*******************************************/
    /**
     * 获取记事本列表
     */
    public static void getNotepadList(String uid, Callback<NotepadListResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // The second argument is a fixed value sent with every list request; only uid varies.
        Call<NotepadListResponse> responseCall = apiService.getNotepadList(uid, "20000");
        responseCall.enqueue(callback);
    }

    public static void addNotepad(String uid, String content, String imgs, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // The text and the imgs string go together in one request.
        Call<BaseResponse> responseCall = apiService.addNotepad(uid, content, imgs);
        responseCall.enqueue(callback);
    }

    public static void updateNotepad(String uid, String nid, String content, Callback<NotepadEditResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Unlike addNotepad, the edit sends no images and the reply is read as a
        // NotepadEditResponse. Pictures are added and removed through addNotepadPic and
        // delNotepadPic.
        Call<NotepadEditResponse> responseCall = apiService.updateNotepad(uid, nid, content);
        responseCall.enqueue(callback);
    }

    public static void addNotepadPic(String nid, String imgs, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Adds pictures to an existing note, identified by nid.
        Call<BaseResponse> responseCall = apiService.addNotepadPic(nid, imgs);
        responseCall.enqueue(callback);
    }


    public static void delNotepadPic(String aid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Removes a picture by its own id, aid, without any note id.
        Call<BaseResponse> responseCall = apiService.delNotepadPic(aid);
        responseCall.enqueue(callback);
    }


    public static void deleteNotepad(String uid, String nid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Both the user id and the note id are sent.
        Call<BaseResponse> responseCall = apiService.deleteNotepad(uid, nid);
        responseCall.enqueue(callback);
    }


    /**
     * 获取项目阶段联系人列表
     */
    public static void decorateContactList(String progressId, String Page, String PageNum, Callback<DecorateContactListResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Both paging values come from the caller, unlike getNearbyServiceList, which fixes its
        // page size.
        Call<DecorateContactListResponse> responseCall = apiService.decorateContactList(progressId, Page, PageNum);
        responseCall.enqueue(callback);
    }

    /**
     * 项目阶段新建联系人
     *
     * @param contactType 联系人类型
     */
    public static void decorateContactAdd(String progressId, String contactType, String name, String tel, String comment, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // All five values are passed in order; contactType selects the kind of contact.
        Call<BaseResponse> responseCall = apiService.decorateContactAdd(progressId, contactType, name, tel, comment);
        responseCall.enqueue(callback);
    }

    /**
     * 项目阶段编辑联系人
     *
     * @param contactType 联系人类型
     */
    public static void decorateContactEdit(String progressId, String cid, String contactType, String name, String tel, String comment, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // cid picks the contact to edit; the other fields are sent as in decorateContactAdd.
        Call<BaseResponse> responseCall = apiService.decorateContactEdit(progressId, cid, contactType, name, tel, comment);
        responseCall.enqueue(callback);
    }

    /**
     * 项目阶段删除联系人
     */
    public static void decorateContactDelete(String cid, Callback<BaseResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Deletes by contact id only.
        Call<BaseResponse> responseCall = apiService.decorateContactDelete(cid);
        responseCall.enqueue(callback);
    }

    /**
     * 获取 装修 模板
     */
    public static void getTemplate(String phaseId, String uid, Callback<TemplateResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // Sends the same two arguments as getTemplate2; the two methods differ only in the service
        // method and the response class.
        Call<TemplateResponse> responseCall = apiService.getTemplate(phaseId, uid);
        responseCall.enqueue(callback);
    }

    /**
     * 获取 装修 模板
     */
    public static void getTemplate2(String phaseId, String uid, Callback<TemplateNewResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);
        // The reply is read as a TemplateNewResponse instead of a TemplateResponse.
        Call<TemplateNewResponse> responseCall = apiService.getTemplate2(phaseId, uid);
        responseCall.enqueue(callback);
    }

    /**
     * 获取 联系人类型
     */
    public static void getDecorateContactType(Callback<DecorateContactTypeResponse> callback) {
        Retrofit retrofit = getRetrofitInstance();
        // Creates the service and the call in one expression. The fixed argument is sent unchanged
        // on every call.
        Call<DecorateContactTypeResponse> responseCall = retrofit.create(ApiService.class).getDecorateContactType("a");
        responseCall.enqueue(callback);
    }


}
