/*
 * Builds the Retrofit service and subscribes RxJava observables for callers. toSubscribe does the
 * upstream work on the IO scheduler and delivers results on the Android main thread. It then hands
 * everything to toSubscribeChain, which only subscribes the four callbacks. Callers whose
 * observable already has its schedulers set call toSubscribeChain directly.
 */
package application.source.http;

import application.http.ApiService;
import application.source.model.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ApiFactory {

    public ApiService getApiService() {
        // Creates a new Api instance and service proxy on every call. Nothing is cached here.
        return new Api().getRetrofit2Instance().create(ApiService.class);
    }

    /**
     * 请求参数
     */
    public static Map<String, String> getHttpParamMap() {
        // Returns a new, empty, mutable map on each call, so one caller's parameters never reach
        // another caller.
        return new HashMap<>();
    }

    /**
     * 子线程请求，主线程回调
     */
    public <T> void toSubscribe(Observable<T> observable, Consumer<T> onNext, Consumer<? super Throwable> onError,
                                Action onComplete, Consumer<? super Disposable> onSubscribe) {
        toSubscribeChain(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                onNext, onError, onComplete, onSubscribe);
    }

    /**
     * Takes the error, completion and subscription callbacks from the RxConfig fields and passes
     * them through unchanged.
     */
    public <T> void toSubscribe(Observable<T> observable, Consumer<T> onNext, RxConfig rxConfig) {
        toSubscribe(observable, onNext, rxConfig.onError, rxConfig.onComplete, rxConfig.onSubscribe);
    }

    /**
     * 已指定线程的请求链
     */
    public <T> void toSubscribeChain(Observable<T> observable, Consumer<T> onNext, Consumer<? super Throwable> onError,
                                     Action onComplete, Consumer<? super Disposable> onSubscribe) {
        observable.subscribe(onNext, onError, onComplete, onSubscribe);
    }
}
