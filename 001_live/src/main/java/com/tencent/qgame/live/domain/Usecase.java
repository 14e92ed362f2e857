/*
 * Base type for one-shot operations. Each subclass builds an Observable in execute(), and
 * applySchedulers() supplies a single static transformer that subscribes on the io scheduler and
 * observes on the Android main thread.
 */
package com.tencent.qgame.live.domain;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class Usecase<T> {

    abstract public Observable<T> execute();

    // Runs the work on the io scheduler and delivers results on the main thread
    static final Observable.Transformer<Object, Object> schedulersTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * The unchecked cast holds because the transformer only switches threads and passes each item
     * through unchanged.
     */
    @SuppressWarnings("unchecked")
    public Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
}
