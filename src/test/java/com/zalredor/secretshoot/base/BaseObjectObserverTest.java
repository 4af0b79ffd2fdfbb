package com.zalredor.secretshoot.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalredor.secretshoot.activity.AboutUsActivity;
import com.zalredor.secretshoot.bean.BaseBean;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.http.CommonHandleResponse;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

/** What a real screen is told for each server answer and each thrown error. */
@RunWith(RobolectricTestRunner.class)
public class BaseObjectObserverTest {
    private AboutUsActivity screen;
    private final List<String> told = new ArrayList<>();
    private BaseObjectObserver<String> observer;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        observer = new BaseObjectObserver<String>(screen) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                told.add("data " + data);
            }

            @Override
            public void onSuccessMsg(String message) {
                told.add("message " + message);
            }

            @Override
            public void onWrong(int code, String message) {
                super.onWrong(code, message);
                told.add(code + " " + message);
            }
        };
    }

    private static BaseBean answer(int code, String message, String data) {
        BaseObjectBean<String> bean = new BaseObjectBean<>();
        bean.code = code;
        bean.message = message;
        bean.data = data;
        return bean;
    }

    @Test
    public void code1GivesTheDataAndOtherCodesAreToasted() {
        screen.showLoadingDialog("", false);
        observer.onNext(answer(1, "OK", "token"));
        assertEquals(List.of("data token", "message OK"), told);
        assertFalse(screen.mLoadingDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());

        observer.onNext(answer(2, "Wrong password", null));
        assertEquals("2 Wrong password", told.get(2));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        // A refusal without a message is still reported, but toasts nothing.
        observer.onNext(answer(3, "", null));
        assertEquals("3 ", told.get(3));
        assertEquals(1, ShadowToast.shownToastCount());

        // A plain success answer carries no data, and it still ends the loading.
        BaseBean done = new BaseBean();
        done.code = 1;
        done.message = "Done";
        screen.showLoadingDialog("", false);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.mLoadingDialog.isShowing());
        observer.onNext(done);
        assertFalse(screen.mLoadingDialog.isShowing());
        assertEquals(List.of("data null", "message Done"), told.subList(4, 6));
    }

    @Test
    public void thrownErrorsBecomeMessages() {
        observer.onError(new CommonHandleResponse.ResponseException(400, "Missing parameter: account"));
        observer.onError(new ConnectException("refused"));
        observer.onError(new HttpException(Response.error(502, ResponseBody.create(null, "down"))));
        observer.onError(new NullPointerException());
        observer.onError(new IllegalStateException("odd"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        observer.onError(new UnknownHostException("nowhere"));
        observer.onError(new SocketTimeoutException());
        String offline = "0 The network is not available, please check your network Settings";
        assertEquals(List.of("400 Missing parameter: account",
                "0 Network connection is abnormal. Please try again",
                "0 HTTP EXCEPTION, CODE:502",
                "0 Null pointer exception",
                "0 An unknown error:IllegalStateException",
                offline, offline), told);
        assertEquals(offline.substring(2), ShadowToast.getTextOfLatestToast());
    }
}
