/*
 * Base for operations that return an Observable; applySchedulers hands out one shared transformer
 * that subscribes on the RxJava io scheduler and delivers results on the Android main thread.
 */
package com.tencent.qgame.wns;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class Usecase<T> {
    public abstract Observable<T> execute();

    @SuppressWarnings("unchecked")
    final static Observable.Transformer schedulersTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable call(Observable observable) {
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings("unchecked")
    public Observable.Transformer<T,T> applySchedulers() {
        return schedulersTransformer;
    }
}
