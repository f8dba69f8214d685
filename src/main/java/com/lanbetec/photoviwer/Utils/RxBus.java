package com.lanbetec.photoviwer.Utils;

import io.reactivex.subjects.PublishSubject;

/**
 * App-wide event bus: posted events go to whoever subscribes to the subject at that moment.
 */
public class RxBus {

    private static RxBus instance;

    private final PublishSubject<Object> bus = PublishSubject.create();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }
}
