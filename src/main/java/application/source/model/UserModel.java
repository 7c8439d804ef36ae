/*
 * Three user-related requests (user info, group chat info and the friend list), each built from
 * apiService with the caller's parameter map. Each one is handed to BaseModel.toSubscribe together
 * with the caller's consumer and error handler. The model holds no state of its own, so calls are
 * independent.
 */
package application.source.model;

import android.content.Context;

import application.source.base.BaseModel;
import application.source.db.bean.AppUser;
import application.source.http.ISelfProcessError;
import application.source.http.response.GroupChatInfoResponse;
import application.source.http.response.HttpResponse;
import application.source.http.response.UserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class UserModel extends BaseModel {

    public UserModel(Context context) {
        super(context);
    }

    /**
     * The response type is fixed by apiService.getUserInfo; the consumer receives the parsed
     * UserInfoResponse.
     */
    public void getUserInfo(Map<String, String> params, Consumer<UserInfoResponse> consumer, ISelfProcessError iSelfProcessError) {
        Observable<UserInfoResponse> observable = apiService.getUserInfo(params);
        super.toSubscribe(observable, consumer, iSelfProcessError);
    }

    /**
     * 获取群聊信息
     * @param params
     * @param consumer
     * @param iSelfProcessError
     */
    public void getGroupInfo(Map<String, String> params, Consumer<GroupChatInfoResponse> consumer, ISelfProcessError iSelfProcessError) {
        Observable<GroupChatInfoResponse> observable = apiService.getGroupChatInfo(params);
        super.toSubscribe(observable, consumer, iSelfProcessError);
    }

    /**
     * 获取自己的好友
     * @param params
     * @param consumer
     * @param iSelfProcessError
     */
    public void getFriendLink(Map<String, String> params, Consumer<HttpResponse<List<AppUser>>> consumer, ISelfProcessError iSelfProcessError) {
        // The list of AppUser comes wrapped in HttpResponse, so the consumer receives the whole
        // wrapper and must unwrap the list itself.
        Observable<HttpResponse<List<AppUser>>> observable = apiService.getFriendLink(params);
        super.toSubscribe(observable, consumer, iSelfProcessError);
    }
}
