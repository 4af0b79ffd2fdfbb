/*
 * Forwards service status changes from the event bus to a PermissionView. Each ServiceStatusEvent
 * is observed on the Android main thread, and its enabled and required flags are passed straight
 * to onPermissionResult.
 */
package presenter;

import com.zalredor.secretshoot.base.BasePresenter;

import callbacks.NotificationPresenter;
import callbacks.PermissionView;
import event.ServiceStatusEvent;
import bus.EventBus;
import bus.RxSubscriber;
import org.reactivestreams.Subscription;

public class SubscriptionPresenter extends BasePresenter implements NotificationPresenter {
    public SubscriptionPresenter(PermissionView view) {
        // The subscription is registered through addSubscription with unbounded demand, so
        // delivery is not limited by backpressure.
        subscribeEvents();
    }

    private void subscribeEvents(){
        EventBus.getDefault().ofType(ServiceStatusEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ServiceStatusEvent>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        addSubscription(s);
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(ServiceStatusEvent e) {
                        handle(e);
                    }
                });
    }


    /**
     * getView is cast to PermissionView because the base presenter is raw. Events are not
     * filtered, so each repeated event triggers its own callback.
     */
    private void handle(ServiceStatusEvent event){
        ((PermissionView)getView()).onPermissionResult(event.isEnabled(), event.isRequired());
    }
}
