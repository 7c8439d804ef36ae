/*
 * Base for data models that call the HTTP API through RxJava. The constructor creates an RxManager
 * and ApiFactory, takes the ApiService from the factory and builds one shared RxConfig. Every
 * subscribe method passes that config's error, complete and subscribe handlers, or the whole
 * config, to ApiFactory along with the caller's consumer.
 */
package application.source.base;

import android.content.Context;

import application.http.ApiService;
import application.source.http.ApiFactory;
import application.source.http.ISelfProcessError;
import application.source.http.RxConfig;
import application.source.http.RxManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public abstract class BaseModel {
    private RxManager rxManager;
    private ApiFactory apiFactory;
    protected ApiService apiService;
    protected RxConfig rxConfig;

    public BaseModel(Context context) {
        rxManager = new RxManager(context);
        apiFactory=new ApiFactory();
        apiService=apiFactory.getApiService();

        rxConfig = rxManager.createRxConfig().build();
    }

    protected <T> void toSubscribe(Observable<T> biBaseConfig, Consumer<T> onNext){

        apiFactory.toSubscribe(biBaseConfig,onNext,rxConfig.onError,rxConfig.onComplete,rxConfig.onSubscribe);
    }

    protected <T> void toSubscribe(Observable<T> biBaseConfig, Consumer<T> onNext, ISelfProcessError selfProcessError){
        // Hands the caller's error handler to the RxManager builder, then subscribes with the
        // rxConfig built in the constructor.
        rxManager.addSelfProcessError(selfProcessError).build();
        apiFactory.toSubscribe(biBaseConfig,onNext,rxConfig);
    }

    protected <T> void toSubscribeChain(Observable<T> biBaseConfig, Consumer<T> consumer){
        apiFactory.toSubscribeChain(biBaseConfig,consumer,rxConfig.onError,rxConfig.onComplete,rxConfig.onSubscribe);
    }
}
