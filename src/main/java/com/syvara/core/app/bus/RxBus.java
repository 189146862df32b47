package com.syvara.core.app.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. Posted objects reach the subscribers that are subscribed at that moment,
 * on the posting thread, filtered by type.
 */
public class RxBus {

    private static volatile RxBus sDefault;

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * The posted events that are instances of eventType.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    /**
     * The bus keeps no events between posts and its subscriptions belong to (and are disposed by)
     * their screens, so there is nothing to clear: other screens keep receiving events.
     */
    public void reset() {
    }
}
