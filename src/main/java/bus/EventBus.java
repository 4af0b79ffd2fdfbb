package bus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * The app's one event bus. Callers that imported it as rxbus.EventBus (getDefault, ofType) or
 * bus.RxBus (toObservable) are pointed here, so an event posted anywhere reaches every listener
 * of its type.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final FlowableProcessor<Object> mProcessor = PublishProcessor.create().toSerialized();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        mProcessor.onNext(event);
    }

    /**
     * Events of the given type posted from now on. Buffered until the subscriber requests them.
     */
    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return mProcessor.ofType(eventType).onBackpressureBuffer();
    }

    public <T> Flowable<T> ofType(Class<T> eventType) {
        return toFlowable(eventType);
    }

    public <T> Flowable<T> toObservable(Class<T> eventType) {
        return toFlowable(eventType);
    }
}
