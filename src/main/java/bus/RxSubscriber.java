package bus;

import com.zalredor.secretshoot.utils.Logger;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Subscriber for EventBus streams. Subclasses handle events in onEvent or onNext. A subclass
 * that overrides onSubscribe must request events itself (s.request(Long.MAX_VALUE)).
 */
public abstract class RxSubscriber<T> implements FlowableSubscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T event) {
        onEvent(event);
    }

    public void onEvent(T event) {
    }

    @Override
    public void onError(Throwable t) {
        Logger.logException(t);
    }

    @Override
    public void onComplete() {
    }
}
