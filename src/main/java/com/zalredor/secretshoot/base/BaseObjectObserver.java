/*
 * Receives server responses from RxJava streams and routes them by result code. A code of 1 goes
 * to the success hooks, with the payload when the response is a BaseObjectBean and null otherwise;
 * any other code goes to onWrong with the server's code and message. Stream errors are turned into
 * user-facing messages and also end in onWrong. The base onSuccess and onWrong hide the view's
 * loading dialog, so overrides that skip super leave the dialog showing.
 */
package com.zalredor.secretshoot.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.bean.BaseBean;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.http.CommonHandleResponse;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.Logger;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import ii.NetworkUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.HttpException;

/**
 * Implements the raw Observer type, so onNext receives Object and casts it to BaseBean; any other
 * item type throws ClassCastException.
 */
public abstract class BaseObjectObserver<T> implements Observer {
    private static final String CLASS_NAME = "BaseObjectObserver";
    private IBaseView mBaseView;

    public BaseObjectObserver(IBaseView baseView) {
        this.mBaseView = baseView;
    }

    @Override
    public abstract void onSubscribe(Disposable d);



    @Override
    public void onNext(Object value) {
        BaseBean baseBean = (BaseBean) value;
        // Since value now has static type BaseBean, this resolves to the BaseBean overload below
        // rather than recursing.
        onNext(baseBean);
    }

    public void onNext(BaseBean baseBean) {
        // On success a plain BaseBean carries no data, so onSuccess gets null.
        if (baseBean.code == 1) {//如果code为1，则请求成功
            if (baseBean instanceof BaseObjectBean) {
                // The data type is not checked at runtime; a wrong payload type fails only where
                // the data is used as T.
                BaseObjectBean<T> obj = (BaseObjectBean<T>) baseBean;
                onSuccessHandle(obj);
            } else {
                onSuccess(null);
                onSuccessMsg(baseBean.message);
            }
        } else {
            onWrong(baseBean.code,baseBean.message);
        }
    }

    private void onSuccessHandle(BaseObjectBean<T> t) {
        onSuccess(t.data);
        onSuccessMsg(t.message);
    }

    public void onSuccessMsg(String message) {
    }

    public void onSuccess(T t) {
        // A successful single-object response stores 4 as the network-failure count before hiding
        // the dialog.
        PreferenceManager.getInstance().setNetworkFailedCount(4);
        mBaseView.hideLoadingDialog();
    }

    public void onSuccess(List<T> t, int count) {
        mBaseView.hideLoadingDialog();
    }

    public void onSuccess(List<T> t, int count, Object obj) {
        mBaseView.hideLoadingDialog();
    }


    public void onWrong(int errcode, String errmsg) {
        mBaseView.hideLoadingDialog();
        // TextUtils.isEmpty is also true for null, so a null or empty message hides the dialog
        // without a toast.
        if (!TextUtils.isEmpty(errmsg)) {
            mBaseView.showToast(errmsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        //主动抛出的请求错误异常
        Logger.logException(e);
        // Server-side errors raised as ResponseException keep their own code; every other branch
        // below passes code 0.
        if (e instanceof CommonHandleResponse.ResponseException) {
            CommonHandleResponse.ResponseException exception = (CommonHandleResponse.ResponseException) e;
            onWrong(exception.code, exception.message);
            return;
        }

        if (e instanceof ConnectException ||
                e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // The same connection failure gets a different message depending on whether the device
            // reports any network at all.
            if (NetworkUtils.isNetworkConnected(MyApplication.getGlobalContext())) {
                onWrong(0, "Network connection is abnormal. Please try again");
            } else {
                onWrong(0, "The network is not available, please check your network Settings");
            }
            //上传FirebaseAnalytics
            Bundle bundle = new Bundle();
            // Logs a "network_exception" event with the exception's simple class name and message.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, e.getClass().getSimpleName());
            bundle.putString("msg", e.getMessage());
            FirebaseAnalytics.getInstance(MyApplication.getGlobalContext())
                    .logEvent("network_exception", bundle);
            return;
        }

        if (e instanceof NullPointerException) {
            onWrong(0, "Null pointer exception");
            return;
        }

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // For example a 404 response shows "HTTP EXCEPTION, CODE:404".
            onWrong(0, "HTTP EXCEPTION, CODE:" + httpException.code());
            return;
        }

        // For example an IOException reaching here shows "An unknown error:IOException".
        onWrong(0, "An unknown error:"+e.getClass().getSimpleName());
}

    @Override
    public void onComplete() {

    }
}
