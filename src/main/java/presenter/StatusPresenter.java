/*
 * Listens from construction for StatusChangeEvent posts on the EventBus and switches delivery to
 * the Android main thread. It forwards each event's type and status to onStatusChange on the
 * StatusView. The Subscription is stored with addSubscription and requests Long.MAX_VALUE, which
 * in Reactive Streams means unbounded demand, so no event waits on a further request.
 */
package presenter;

import com.zalredor.secretshoot.base.BasePresenter;

import bus.EventBus;
import bus.RxSubscriber;
import callbacks.BasePresenter2;
import callbacks.StatusView;
import event.StatusChangeEvent;

public class StatusPresenter extends BasePresenter<StatusView> implements BasePresenter2 {

    public StatusPresenter(StatusView statusView) {
        subscribeStatusChanges();
    }

    private void subscribeStatusChanges() {
        EventBus.getInstance().toFlowable(StatusChangeEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<StatusChangeEvent>() {
                    @Override
                    public void onEvent(StatusChangeEvent event) {
                        handleStatusChange(event);
                    }

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        addSubscription(s);
                        s.request(Long.MAX_VALUE);
                    }
                });
    }

    private void handleStatusChange(StatusChangeEvent event) {
        // getView() is read for each event, so a view must be attached whenever an event can
        // arrive.
        getView().onStatusChange(event.getType(), event.getStatus());
    }

}
