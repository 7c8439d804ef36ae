/*
 * Wraps RxJava request observables and subscribes them through BaseModel, either running several
 * requests together or one after another. In the parallel form, results are zipped into one array
 * that is delivered on the main thread. In the chained form, each response is passed to its own
 * consumer on the main thread before the next request is started on the io thread. The last
 * consumer receives the final response through toSubscribeChain. rxManager builds the error
 * handlers, and the inherited rxConfig field is overwritten as each stage is built.
 */
package application.source.model;

import android.content.Context;
import android.util.Log;

import application.source.base.BaseModel;
import application.source.http.ISelfProcessError;
import application.source.http.RxConfig;
import application.source.http.RxManager;
import application.source.http.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：A general Model , just for simple http request
 */
public class GeneralModel extends BaseModel {
    private Context mContext;
    /**
     * Created once per model. It supplies the RxConfig error handlers used by chainRequest and is
     * emptied by clear().
     */
    private RxManager rxManager;

    public GeneralModel(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        rxManager = new RxManager(mContext);
    }

    /**
     * Disposes the chained requests still running, e.g. when the screen that made them is destroyed.
     */
    public void clear() {
        rxManager.clear();
    }

    /**
     * Concurrent execution of same time,zip need at least two observables. if less than two, call toSubscribe ~
     * 多个请求能在同一时间(有的线程次序不一定)并发执行，有多少次请求，就最终在一个地方返回
     */
    @Deprecated
    public void testMultipleRequest(List observables, Consumer<Object[]> consumer) {
        // Logs each zipped result and returns the same array unchanged, so the consumer receives
        // one element per source observable.
        Function<Object[], Object[]> function = new Function<Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] Objects) throws Exception {
                for (Object o : Objects) {
                    Log.w("testMultipleRequest()", "accept" + o.toString());
                }
                return Objects;
            }
        };
        // zip emits only after every source has produced an item, placing them in list order; an
        // error from any source ends the whole zip.
        Observable observable = Observable.zip(observables, function)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        super.toSubscribe(observable, consumer);
    }

    /**
     * Only elements 0 and 1 of the list are read, so the list must hold at least two observables
     * and any extra ones are ignored.
     */
    public void testMultipleRequest(List observables, Consumer<BaseResponse[]> consumer, ISelfProcessError selfProcessError) {
        // The pair is always returned as {first, second} in list order, whichever request finishes
        // first.
        Observable observable = Observable.zip((Observable) observables.get(0), (Observable) observables.get(1), new BiFunction<BaseResponse, BaseResponse, BaseResponse[]>() {
            @Override
            public BaseResponse[] apply(BaseResponse o, BaseResponse o2) throws Exception {
                return new BaseResponse[]{o, o2};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        super.toSubscribe(observable, consumer, selfProcessError);
    }

    /**
     * Sequential execution of request
     */
    public void chainRequest(final List<Observable<?>> requestObservables,
                             List<Consumer<BaseResponse>> nextConsumers, List<ISelfProcessError> errorConsumers) {
        // A null list becomes an empty one so the size and get checks below never dereference
        // null.
        if (errorConsumers == null) {
            errorConsumers = new ArrayList<>();
        }
        // The first request starts on the io thread; each later one is started from inside a
        // flatMap.
        Observable observable = requestObservables.get(0).subscribeOn(Schedulers.io());
        if (requestObservables.size() > 1) {
            //requestObservable 有一个失败将导致整个请求链中断，以后可试试判断error传递问题
            int len = requestObservables.size();
            // For three requests the loop runs for i = 1 and 2. Consumers 0 and 1 see responses 0
            // and 1 via doOnNext, and response 2 goes to the last consumer at the end.
            for (int i = 1; i < len; i++) {
                final int j = i;
                // j - 1 is the index of the request whose response this stage handles, and
                // therefore of its consumer and error handler.
                observable = buildRequestThrowable(nextConsumers, errorConsumers, observable, j - 1);
                observable = observable.flatMap(new Function<Object, Observable>() {
                    @Override
                    public Observable apply(Object o) throws Exception {
                        // The previous response is ignored, so the next request never depends on
                        // what the earlier one returned.
                        return requestObservables.get(j);
                    }
                });
            }
        } else {
            // With a single request there is no loop stage, so the config is built here from the
            // first error handler, or null if none was given.
            rxConfig = rxManager.createRxConfig().addSelfProcessError(errorConsumers.isEmpty() ? null : errorConsumers.get(0)).build();
        }
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        // The last consumer handles the final request, so nextConsumers needs one entry per
        // request: indexes 0 to n-2 are used in the loop and n-1 here.
        super.toSubscribeChain(observable, nextConsumers.get(nextConsumers.size() - 1));
    }

    /**
     * desc: for {@link #chainRequest}
     */
    private Observable buildRequestThrowable(List<Consumer<BaseResponse>> nextConsumers, List<ISelfProcessError> errorConsumers, Observable observable, int j) {
        // Each call starts a fresh config. When errorConsumers has no entry at index j, the
        // default handler is built, so short or empty lists are allowed.
        rxManager.createRxConfig();
        if (errorConsumers.size() <= j) {
            rxConfig = rxManager.build();
        } else {
            rxConfig = rxManager.addSelfProcessError(errorConsumers.get(j)).build();
        }
        // The consumer and error handler run on the main thread. The stream then hops back to io
        // so that the following flatMap and the next request run off the main thread.
        observable = observable.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(nextConsumers.get(j)).doOnError(rxConfig.onError)
                .observeOn(Schedulers.io());
        return observable;
    }

    /**
     * Sequential execution of request
     */
    public void chainRequest(final List<Observable<?>> requestObservables,
                             List<Consumer<BaseResponse>> nextConsumers) {
        // Same sequence as the overload above, but every stage uses the default error handler and
        // there is no special case for a single request.
        Observable observable = requestObservables.get(0).subscribeOn(Schedulers.io());
        //requestObservable 有一个失败将导致整个请求链中断，以后可试试判断error传递问题
        int len = requestObservables.size();
        for (int i = 1; i < len; i++) {
            final int j = i;
            // A separate RxManager is created for each stage and only its default config is used.
            RxConfig rxConfig1 = new RxManager(mContext).createRxConfig().build();
            observable = observable.observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(nextConsumers.get(j - 1)).doOnError(rxConfig1.onError)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Object, Observable>() {
                        @Override
                        public Observable apply(Object o) throws Exception {
                            return requestObservables.get(j);
                        }
                    });
        }
        // The final response is delivered on the main thread before it reaches the last consumer.
        observable = observable.observeOn(AndroidSchedulers.mainThread());
        super.toSubscribeChain(observable, nextConsumers.get(nextConsumers.size() - 1));
    }

}
