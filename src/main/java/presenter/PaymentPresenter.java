/*
 * Connects the payment screen to purchase checks and user-info refreshes. It listens on the event
 * bus for UserInfoEvent and PaymentResultEvent, handles both on the main thread and updates the
 * UserView. Because the base presenter is raw, the view is reached by casting getView. onStart
 * asks GooglePayService to query purchases, and onStop asks the application to refresh user info.
 */
package presenter;

import android.text.TextUtils;

import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.service.GooglePayService;

import callbacks.StateCallback;
import callbacks.UserView;
import event.PaymentResultEvent;
import event.UserInfoEvent;
import bus.EventBus;
import bus.RxSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.reactivestreams.Subscription;

public class PaymentPresenter extends BasePresenter implements StateCallback {
    public PaymentPresenter(UserView view) {
        // Both bus subscriptions open at construction and are registered through addSubscription
        // with unbounded demand.
        subscribePaymentEvents();
    }

    private void subscribePaymentEvents(){
        EventBus.getDefault().ofType(UserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfoEvent>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        addSubscription(s);
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UserInfoEvent e) {
                        handleUserInfo(e);
                    }
                });

        EventBus.getDefault().ofType(PaymentResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PaymentResultEvent>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        addSubscription(s);
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(PaymentResultEvent e) {
                        handlePayResult(e);
                    }
                });
    }

    private void handleUserInfo(UserInfoEvent event){
        // A null user info is shown as still loading, not as failure.
        if(event.getUserInfo() == null) {
            ((UserView)getView()).onUserLoading();
        } else {
            ((UserView)getView()).showUserInfo(event.getUserInfo());
        }
        ((UserView)getView()).hideLoadingDialog();
    }

    /**
     * Every result, code 0 included, ends with onUserFailed and the loading dialog hidden. Only
     * the toast depends on the code.
     */
    private void handlePayResult(PaymentResultEvent event){
        // code 0 shows nothing, code 1 shows no message, any other code shows the event's message
        if(event.getCode() != 0) {
            // Example: code 2 with a non-empty message shows that message. Code 1 shows nothing,
            // and so does any code whose message is empty.
            String error = "";
            if(event.getCode() != 1) {
                error = event.getMessage();
            }
            if(!TextUtils.isEmpty(error)) {
                ((UserView) getView()).showToast(error);
            }
        }

        ((UserView)getView()).onUserFailed();
        ((UserView)getView()).hideLoadingDialog();
    }

    @Override
    public void onStart() {
        // The query uses the view's context. Outcomes reach this presenter only as
        // PaymentResultEvent or UserInfoEvent, through the subscriptions above.
        GooglePayService.queryPurchase(((UserView)getView()).getContext());
    }

    @Override
    public void onStop() {
        // The refresh is delegated to the application object, and the presenter does nothing else
        // on stop.
        MyApplication.getInstance().refreshUserInfo();
    }
}
