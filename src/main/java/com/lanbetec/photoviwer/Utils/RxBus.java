package com.lanbetec.photoviwer.Utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * One app-wide event bus: every posted event goes to the current subscribers.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final PublishSubject<Object> subject = PublishSubject.create();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
