/*
 * Subscribes at construction to ToggleEvent posts on the app EventBus and moves delivery to the
 * Android main thread. It then passes each event's state to onToggle on the ToggleView. The
 * Subscription is handed to addSubscription and asked for Long.MAX_VALUE items, so every posted
 * event is delivered without further requests.
 */
package presenter;

import com.zalredor.secretshoot.base.BasePresenter;

import bus.EventBus;
import bus.RxSubscriber;
import callbacks.FloatBallPresenter;
import callbacks.ToggleView;
import event.ToggleEvent;

public class EventPresenter extends BasePresenter<ToggleView> implements FloatBallPresenter {

    public EventPresenter(ToggleView statusView) {
        subscribeEvents();
    }

    private void subscribeEvents() {
        EventBus.getInstance().toFlowable(ToggleEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ToggleEvent>() {
                    @Override
                    public void onEvent(ToggleEvent event) {
                        handleEvents(event);
                    }

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        addSubscription(s);
                        s.request(Long.MAX_VALUE);
                    }
                });
    }

    private void handleEvents(ToggleEvent event) {
        // getView() is read for each event, so a view must be attached whenever an event can
        // arrive.
        getView().onToggle(event.getState());
    }

}
