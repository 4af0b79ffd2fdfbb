package com.zalredor.secretshoot.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zalredor.secretshoot.activity.RegisterActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.reactivestreams.Subscription;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Test
    public void screenAttachesItsPresenterAndDetachingEndsItsCalls() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity screen = controller.get();
        BasePresenter<IBaseView> presenter = (BasePresenter<IBaseView>) screen.getPresenter();
        assertSame(screen, presenter.getView());
        presenter.checkViewAttached();

        // A call still running when the screen closes must not answer it any more.
        Disposable call = Observable.never().subscribe();
        presenter.addDisposable(call);
        controller.pause().stop().destroy();
        assertTrue(call.isDisposed());
        assertNull(screen.getPresenter());

        BasePresenter<IBaseView> unbound = new BasePresenter<>();
        assertFalse(unbound.isViewAttached());
        assertThrows(BasePresenter.MvpViewNotAttachedException.class, unbound::checkViewAttached);

        // Bus subscriptions are cancelled on detach, alongside the calls.
        List<String> cancelled = new ArrayList<>();
        unbound.addSubscription(new Subscription() {
            @Override
            public void request(long n) {
            }

            @Override
            public void cancel() {
                cancelled.add("bus");
            }
        });
        Disposable other = Observable.never().subscribe();
        unbound.addDisposable(other);
        unbound.detachView();
        assertEquals(List.of("bus"), cancelled);
        assertTrue(other.isDisposed());
    }
}
