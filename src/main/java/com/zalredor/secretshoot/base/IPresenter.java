package com.zalredor.secretshoot.base;

/**
 * A presenter bound to one view between attachView and detachView.
 */
public interface IPresenter<T> {
    void attachView(T view);

    void detachView();
}
