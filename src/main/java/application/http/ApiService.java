/*
 * Declares the main server's Retrofit endpoints. Each POST goes to index.php and picks the server
 * action by its method query value, and arguments travel as query parameters, not a request body.
 * A few calls return RxJava Observables and take a free-form QueryMap. Most return Retrofit Calls
 * with named parameters and typed response classes. getArticleCategory is the only GET and uses a
 * bare relative path, so it resolves against whatever base URL the Retrofit instance was built
 * with.
 */
package application.http;

import application.source.db.bean.AppUser;
import application.source.http.response.AppUpdateResponse;
import application.source.http.response.ArticleCategoryResponse;
import application.source.http.response.BaseResponse;
import application.source.http.response.DecorateContactListResponse;
import application.source.http.response.DecorateContactTypeResponse;
import application.source.http.response.DecorationClassResponse;
import application.source.http.response.GroupChatInfoResponse;
import application.source.http.response.HttpResponse;
import application.source.http.response.LoginResponse;
import application.source.http.response.NearbyServiceResponse;
import application.source.http.response.NotepadEditResponse;
import application.source.http.response.NotepadListResponse;
import application.source.http.response.QiniuResponse;
import application.source.http.response.TemplateNewResponse;
import application.source.http.response.TemplateResponse;
import application.source.http.response.UserInfoResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 主服务器接口
 */
public interface ApiService {

    /**
     * 登录 username, pwd
     */
    @POST("index.php?method=login")
    Observable<LoginResponse> login(@QueryMap Map<String, String> params);

    /**
     * Same QueryMap style as login: each map entry becomes a query parameter, so the caller
     * chooses the keys.
     */
    @POST("index.php?method=getUserInfo")
    Observable<UserInfoResponse> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * 群聊信息 groupId
     */
    @POST("index.php?method=getGroup")
    Observable<GroupChatInfoResponse> getGroupChatInfo(@QueryMap Map<String, String> params);

    /**
     * 通讯录中已注册的用户 uid, mobiles
     */
    @POST("index.php?method=getRegister")
    Observable<HttpResponse<List<AppUser>>> getFriendLink(@QueryMap Map<String, String> params);

    /**
     * Takes no arguments at all; the reply is typed as QiniuResponse.
     */
    @POST("index.php?method=getQiToken")
    Call<QiniuResponse> getQiniuToken();

    /**
     * Both type and appType are passed through as plain query strings.
     */
    @POST("index.php?method=getApp")
    Call<AppUpdateResponse> getAppVersion(@Query("type") String type, @Query("appType") String appType);

    /**
     * 文章分类（api.example）
     */
    @GET("academy")
    Call<ArticleCategoryResponse> getArticleCategory();

    /**
     * 预约
     */
    @POST("index.php?method=submitOrder")
    Call<BaseResponse> submitOrder(@Query("uid") String uid, @Query("name") String name, @Query("mobile") String mobile,
                                   @Query("note") String note, @Query("type") String type, @Query("appType") String appType);

    /**
     * Query keys are capitalised Page and PageNum, unlike the lowercase page in
     * HomeService.getVrList; paging values travel as strings, so callers format the numbers.
     */
    @POST("index.php?method=getNearbyServiceList")
    Call<NearbyServiceResponse> getNearbyServiceList(@Query("type") String type, @Query("city") String city,
                                                     @Query("Page") String page, @Query("PageNum") String pageNum);

    /**
     * Sends only a friendId and gets back the generic BaseResponse.
     */
    @POST("index.php?method=sharerNumberAddOne")
    Call<BaseResponse> sharerNumberAddOne(@Query("friendId") String friendId);

    @POST("index.php?method=getDecorationClass")
    Call<DecorationClassResponse> getDecorationClass();

    /*********************群组*******************************************/
    @POST("index.php?method=groupJoin")
    Call<BaseResponse> groupJoin(@Query("userIds") String uids, @Query("groupId") String gid);

    /**
     * Same userIds and groupId shape as groupJoin above; userIds is one string, so several members
     * must be joined into it by the caller.
     */
    @POST("index.php?method=groupQuit")
    Call<BaseResponse> groupQuit(@Query("userIds") String uids, @Query("groupId") String gid);

    /**
     * Also sends userIds along with the groupId, like join and quit.
     */
    @POST("index.php?method=groupDismiss")
    Call<BaseResponse> groupDismiss(@Query("userIds") String uids, @Query("groupId") String gid);

    /*********************记事本*******************************************/
    @POST("index.php?method=getNotepadList")
    Call<NotepadListResponse> getNotepadList(@Query("uid") String uid, @Query("PageNum") String pageNum);

    /**
     * images is one query string, so several image references must be combined before the call;
     * getNotepadList above sends PageNum but no Page.
     */
    @POST("index.php?method=addNotepad")
    Call<BaseResponse> addNotepad(@Query("uid") String uid, @Query("content") String content, @Query("images") String imgs);

    /**
     * Unlike the other notepad writes, this returns NotepadEditResponse rather than BaseResponse.
     */
    @POST("index.php?method=updateNotepad")
    Call<NotepadEditResponse> updateNotepad(@Query("uid") String uid, @Query("nid") String nid, @Query("content") String content);

    /**
     * Adds images to an existing note by nid, whereas delNotepadPic removes one by its own aid.
     */
    @POST("index.php?method=addNotepadPic")
    Call<BaseResponse> addNotepadPic(@Query("nid") String nid, @Query("images") String imgs);

    @POST("index.php?method=delNotepadPic")
    Call<BaseResponse> delNotepadPic(@Query("aid") String aid);

    /**
     * Deleting a note needs both the owner uid and the note nid.
     */
    @POST("index.php?method=deleteNotepad")
    Call<BaseResponse> deleteNotepad(@Query("uid") String uid, @Query("nid") String nid);

    /*********************项目阶段联系人*******************************************/
    @POST("index.php?method=decorateContactList")
    Call<DecorateContactListResponse> decorateContactList(@Query("progressId") String progressId, @Query("Page") String page,
                                                          @Query("PageNum") String pageNum);

    /**
     * Contacts belong to a progressId; decorateContactList above pages them with Page and PageNum.
     */
    @POST("index.php?method=decorateContactAdd")
    Call<BaseResponse> decorateContactAdd(@Query("progressId") String progressId, @Query("contactType") String contactType,
                                          @Query("name") String name, @Query("tel") String tel, @Query("comment") String comment);

    /**
     * Takes the same fields as decorateContactAdd plus the contact's cid.
     */
    @POST("index.php?method=decorateContactEdit")
    Call<BaseResponse> decorateContactEdit(@Query("progressId") String progressId, @Query("cid") String cid,
                                           @Query("contactType") String contactType, @Query("name") String name,
                                           @Query("tel") String tel, @Query("comment") String comment);

    /**
     * Deletion needs only the cid, with no progressId.
     */
    @POST("index.php?method=decorateContactDelete")
    Call<BaseResponse> decorateContactDelete(@Query("cid") String cid);

    /**
     * The single type string selects which contact types come back.
     */
    @POST("index.php?method=getDecorateContactType")
    Call<DecorateContactTypeResponse> getDecorateContactType(@Query("type") String type);

    /*********************装修模板*******************************************/
    @POST("index.php?method=getTemplate")
    Call<TemplateResponse> getTemplate(@Query("phaseId") String phaseId, @Query("uid") String uid);

    /**
     * Same phaseId and uid as getTemplate but a different server method, and the reply is
     * TemplateNewResponse instead of TemplateResponse.
     */
    @POST("index.php?method=getTemplate2")
    Call<TemplateNewResponse> getTemplate2(@Query("phaseId") String phaseId, @Query("uid") String uid);
}
