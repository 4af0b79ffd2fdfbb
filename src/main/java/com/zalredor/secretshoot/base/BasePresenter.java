/*
 * Base presenter that holds one view and gathers Reactive Streams subscriptions and RxJava
 * disposables so they can all be cancelled together. detachView cancels and clears both
 * collections but leaves the view reference in place, so isViewAttached and getView keep returning
 * it afterwards.
 */
package com.zalredor.secretshoot.base;

import com.zalredor.secretshoot.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class BasePresenter<T extends IBaseView> implements IPresenter<T> {
    private List<Subscription> mSubscriptionList = new ArrayList<>();
    private T mView;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BasePresenter() {

    }

    @Override
    public void attachView(T mvpView) {
        mView = mvpView;
    }

    @Override
    public void detachView() {
        //清除所有订阅
        clearSubscription();
    }

    private void clearSubscription() {
        // Null entries in the list are skipped; the list is emptied only after every entry has
        // been cancelled.
        if (AppUtils.isListNotEmpty(mSubscriptionList)) {
            for (Subscription subscription : mSubscriptionList) {
                if (subscription != null) {
                    subscription.cancel();
                }
            }
            mSubscriptionList.clear();
        }
        //取消注册所有的Disposables
        mCompositeDisposable.clear();
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            // Thrown when attachView was never called, or was called with null.
            throw new MvpViewNotAttachedException();
        }
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void unsubscribe(Disposable disposable) {
        // delete removes the disposable from the set without disposing it.
        mCompositeDisposable.delete(disposable);
    }

    public T getView() {
        return mView;
    }

    public void addSubscription(Subscription subscription) {
        if (mSubscriptionList != null) {
            mSubscriptionList.add(subscription);
        }
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" + " requesting data to the Presenter");
        }
    }
}
