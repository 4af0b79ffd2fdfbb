package com.zalredor.secretshoot.http;

import com.google.gson.Gson;
import com.zalredor.secretshoot.bean.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Common handling of every server call: the request runs on the io scheduler and its answer
 * arrives on the main thread. An HTTP error whose body is the server's envelope becomes a
 * ResponseException with the server's code and message.
 */
public class CommonHandleResponse {

    public static <T> Observable<T> handle(Observable<T> call) {
        return call.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable e) {
                        return Observable.error(toResponseException(e));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Throwable toResponseException(Throwable e) {
        if (!(e instanceof HttpException) || ((HttpException) e).response() == null) {
            return e;
        }
        ResponseBody body = ((HttpException) e).response().errorBody();
        try {
            BaseBean bean = body == null ? null : new Gson().fromJson(body.string(), BaseBean.class);
            if (bean != null && bean.message != null) {
                return new ResponseException(bean.code, bean.message);
            }
        } catch (Exception ignore) {
            // Not an envelope: the HTTP error itself is reported.
        }
        return e;
    }

    /**
     * A refusal the server sent with an HTTP error status.
     */
    public static class ResponseException extends RuntimeException {
        public int code;
        public String message;

        public ResponseException(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
