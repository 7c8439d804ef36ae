/*
 * Sends the login request built by apiService from the given parameter map and subscribes through
 * BaseModel, using either the default error handling or a caller-supplied ISelfProcessError.
 */
package application.source.model;

import android.content.Context;

import application.source.base.BaseModel;
import application.source.http.ISelfProcessError;
import application.source.http.response.LoginResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;

@SuppressWarnings("all")
public class LoginModel extends BaseModel {

    public LoginModel(Context context) {
        super(context);
    }

    public void login(Map<String, String> params, Consumer<LoginResponse> consumer) {
        Observable<LoginResponse> observable = apiService.login(params);
        super.toSubscribe(observable, consumer);
    }

    /**
     * The only difference from the overload above is that errors go to errorConsumer instead of
     * the base default.
     */
    public void login(Map<String, String> params, Consumer<LoginResponse> consumer, ISelfProcessError errorConsumer) {
        Observable<LoginResponse> observable = apiService.login(params);
        super.toSubscribe(observable, consumer, errorConsumer);
    }

}
