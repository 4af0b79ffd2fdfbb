package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import com.zalredor.secretshoot.utils.Logger;
import bus.EventBus;
import bus.RxSubscriber;
import event.CloseEvent;
import org.reactivestreams.Subscription;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * This is a full-screen blocking activity that ignores the back key and closes only when a
 * CloseEvent arrives on the bus.
 */
public class DlgActivity extends AppBaseActivity {

    public Subscription subscription;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_dlg;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void setupBaseActivityOptions() {
        hideSystemUi(getWindow());
    }

    public final void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        final View decor = window.getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so the LOW_PROFILE flag applied just
        // above does not remain.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //hide
                View decor = getWindow().getDecorView();
                // The check is an exact equality, so any change by the system (for example bars
                // revealed by a swipe) makes this re-apply the hidden state.
                if (decor.getSystemUiVisibility() != (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The subscription is kept so onDestroy can cancel it. Without the cancel, the subscriber
        // stays on the bus after the activity is gone.
        EventBus.getInstance().toObservable(CloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object event) {
                        Logger.logInfo(String.valueOf(event));
                        // Any event on this stream closes the activity. Its content is only
                        // logged.
                        onCloseEvent(null);
                    }

                    public void onCloseEvent(CloseEvent closeEvent) {
                        finish();
                    }
                });
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.cancel();
        }
        super.onDestroy();
    }

    /**
     * The body is left empty, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
