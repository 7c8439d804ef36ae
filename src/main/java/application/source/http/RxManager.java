/*
 * Builds the RxJava callbacks for a request and tracks each subscription so they can be disposed
 * together. createRxConfig must run before build, because build fills the fields of the RxConfig
 * it created. Errors go first to an optional ISelfProcessError hook and then to
 * HttpResponseProcessor.
 */
package application.source.http;

import android.content.Context;

import application.source.utils.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RxManager {
    private String TAG = "RxManager";

    private Context mContext;
    /**
     * Collects each subscription's Disposable. clear disposes them but leaves the container usable
     * for new subscriptions.
     */
    private CompositeDisposable compositeDisposable;
    private RxConfig rxConfig;
    private ISelfProcessError iSelfProcessError;

    public RxManager(Context mContext) {
        this.mContext = mContext;
        compositeDisposable = new CompositeDisposable();
    }

    public RxManager createRxConfig() {
        rxConfig = new RxConfig();
        return this;
    }

    public RxConfig build() {
        rxConfig.onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                Logger.e(TAG, "onSubscribe()");
                compositeDisposable.add(disposable);
            }
        };
        rxConfig.onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(TAG, "onError()");
                // The custom handler runs first. The default toast handling runs only when no
                // handler is set or the handler returns false.
                if (iSelfProcessError != null) {
                    if (!iSelfProcessError.onError(throwable)) {
                        new HttpResponseProcessor(mContext).processThrowable(throwable);
                    }
                } else {
                    new HttpResponseProcessor(mContext).processThrowable(throwable);
                }
                // Both the error and completion paths end with recycle, so a config built here
                // serves a single request.
                rxConfig.recycle();
            }
        };
        rxConfig.onComplete = new Action() {
            @Override
            public void run() throws Exception {
                Logger.e(TAG, "onComplete()");
                rxConfig.recycle();
            }
        };
        rxConfig.addSubscribe(rxConfig.onSubscribe).addError(rxConfig.onError).addCompleteAction(rxConfig.onComplete);
        return rxConfig;
    }

    public void clear() {
        compositeDisposable.clear();
    }

    public RxManager addSelfProcessError(ISelfProcessError iSelfProcessError) {
        this.iSelfProcessError = iSelfProcessError;
        return this;
    }
}
