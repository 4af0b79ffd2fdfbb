package presenter;

import com.zalredor.secretshoot.base.BasePresenter;

import bus.EventBus;
import bus.RxSubscriber;
import callbacks.FloatBallPresenter;
import callbacks.ToggleView;
import event.ToggleEvent;

/**
 * Forwards every ToggleEvent state from the event bus to the view.
 */
public class EventPresenter extends BasePresenter<ToggleView> implements FloatBallPresenter {

    public EventPresenter(ToggleView statusView) {
        // Subscribes in the constructor, so events can arrive as soon as the presenter exists.
        subscribeEvents();
    }

    private void subscribeEvents() {
        EventBus.getInstance().toFlowable(ToggleEvent.class)
                .f(fj.a_2.a())
                .n(new RxSubscriber<ToggleEvent>() {
                    @Override
                    public void onEvent(ToggleEvent event) {
                        handleEvents(event);
                    }

                    @Override
                    public void onSubscribe(zl.c_2 s) {
                        // The subscription is handed to the presenter so it can be cancelled with
                        // it.
                        addSubscription(s);
                    }
                });
    }

    private void handleEvents(ToggleEvent event) {
        getView().onToggle(event.getState());
    }

}
