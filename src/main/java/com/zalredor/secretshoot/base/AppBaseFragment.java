/*
 * Provides a plain fragment base with the same presenter lifetime as the dialog base: created and
 * attached in onViewCreated, detached and dropped in onDestroyView. Loading, toast, error-hint and
 * status-bar-height calls go to the hosting AppBaseActivity. While detached, most of them fall
 * back to a default, such as a height of 0 or visibility reported as true.
 */
package com.zalredor.secretshoot.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.weidai.androidlib.base.BaseFragment;

public abstract class AppBaseFragment<T> extends BaseFragment implements IBaseView {

    private Handler mHandler;
    private T mBasePresenter;

    /**
     * Casts the host; the result is null while detached, and a host of another type throws
     * ClassCastException.
     */
    public AppBaseActivity getBaseActivity() {
        return ((AppBaseActivity) getActivity());
    }

    @Override
    public Handler getHandler() {
        if (mHandler == null)
            mHandler = new Handler();
        return mHandler;
    }

    public T getPresenter() {
        return mBasePresenter;
    }

    public abstract T createPresenter();

    /**
     * 顶部状态栏高度
     */
    public int getSystemBarHeight() {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            return ctx.getSystemBarHeight();
        }
        return 0;
    }

    /**
     * The result is always this fragment's child fragment manager; the host's manager is fetched
     * but not returned.
     */
    @Override
    public FragmentManager getViewFragmentManager() {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            ctx.getViewFragmentManager();
        }
        return getChildFragmentManager();
    }

    @Override
    public boolean hideLoadingDialog() {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            return ctx.hideLoadingDialog();
        }
        return false;
    }

    /**
     * Needs an attached host.
     */
    @Override
    public void hideToast() {
        getBaseActivity().hideToast();
    }

    @Override
    public boolean isActivityVisible() {
        if (getBaseActivity() == null)
            return true;
        return getBaseActivity().isActivityVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the host's shared loading dialog when this view goes away, whoever opened it.
        hideLoadingDialog();

        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the view exists; a result that is not a BasePresenter is kept but not
        // attached.
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    public void showErrorHintDialog(String text, View.OnClickListener listener) {
        // Forwards to the host, which must be attached here.
        getBaseActivity().showErrorHintDialog(text, listener);
    }

    @Override
    public void showLoadingDialog(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            ctx.showLoadingDialog(message);
        }
    }

    @Override
    public void showToast(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            ctx.showToast(message);
        }
    }

    @Override
    public void showToastCenter(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            ctx.showToastCenter(message);
        }
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String message, boolean delay) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null) {
            ctx.showLoadingDialog(message, delay);
        }
    }

    @Override
    public void showToast(int id) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null)
            ctx.showToast(id);
    }

}
