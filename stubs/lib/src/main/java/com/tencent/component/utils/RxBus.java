// Stand-in for the event bus of Tencent's component utility library (com.tencent.component.utils),
// which can't be had; written from the callers in 001_live and 002_livesdk.
package com.tencent.component.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus. An event posted reaches every subscriber currently subscribed to its
 * class, synchronously on the posting thread; nothing is replayed to later subscribers.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /** Serialized, because events are posted from several threads. */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Events that are instances of the given class, from subscription on.
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return mBus.ofType(type);
    }
}
