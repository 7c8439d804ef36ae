/*
 * Holds the three RxJava callbacks a request subscribes with: start, error and completion. The
 * package-private setters return this so they can be chained.
 */
package application.source.http;

import application.source.utils.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RxConfig {
    public Consumer<? super Disposable> onSubscribe;  //开始订阅
    public Consumer<? super Throwable> onError;       //出现异常
    public Action onComplete;                          //完成时

    /**
     * 开始订阅
     */
    RxConfig addSubscribe(Consumer<? super Disposable> onSubscribe){
        this.onSubscribe = onSubscribe;
        return this;
    }

    /**
     * 异常处理
     */
    RxConfig addError(Consumer<? super Throwable> onError) {
        this.onError = onError;
        return this;
    }

    /**
     * 完成回调
     */
    RxConfig addCompleteAction(Action onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    /**
     * RxManager calls this from its error and completion callbacks. It nulls all three fields, so
     * the config no longer references the callbacks.
     */
    public void recycle(){
        onSubscribe = null;
        onError = null;
        onComplete = null;
        Logger.e("RxConfig","回收了网络请求");
    }
}
