package com.drasavia.android.ptm.base.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An RxJava bus keyed by tag. {@link #observe} opens a stream under a tag, {@link #post} sends an
 * event to every stream under its class name, and {@link #unsubscribe} closes one stream.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    /**
     * Per tag, each returned stream with the subject that feeds it.
     */
    private final Map<String, Map<Observable<?>, Subject<Object, Object>>> streams = new HashMap<>();

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public synchronized <T> Observable<T> observe(String tag, Class<T> type) {
        Map<Observable<?>, Subject<Object, Object>> tagged = streams.get(tag);
        if (tagged == null) {
            tagged = new IdentityHashMap<>();
            streams.put(tag, tagged);
        }
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        Observable<T> observable = subject.ofType(type);
        tagged.put(observable, subject);
        return observable;
    }

    /**
     * Sends the event to the streams observed under its class name.
     */
    public void post(Object event) {
        ArrayList<Subject<Object, Object>> targets;
        synchronized (this) {
            Map<Observable<?>, Subject<Object, Object>> tagged = streams.get(event.getClass().getName());
            if (tagged == null) {
                return;
            }
            targets = new ArrayList<>(tagged.values());
        }
        for (Subject<Object, Object> subject : targets) {
            subject.onNext(event);
        }
    }

    /**
     * Closes the stream {@link #observe} returned under the tag.
     */
    public synchronized void unsubscribe(String tag, Observable<?> observable) {
        Map<Observable<?>, Subject<Object, Object>> tagged = streams.get(tag);
        if (tagged == null) {
            return;
        }
        Subject<Object, Object> subject = tagged.remove(observable);
        if (subject != null) {
            subject.onCompleted();
        }
        if (tagged.isEmpty()) {
            streams.remove(tag);
        }
    }
}
