/*
 * Provides a dialog-fragment base whose presenter lives from onViewCreated to onDestroyView and
 * whose loading, toast and error-hint calls are forwarded to the hosting AppBaseActivity. Each
 * forwarding method first fetches the host, and most skip the call when it is null; the toast
 * calls also require isAdded. Showing and dismissing swallow exceptions, so a failed call leaves
 * the dialog unchanged without notice.
 */
package com.zalredor.secretshoot.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.weidai.androidlib.base.BaseDialogFragment;

public abstract class AppBaseDlgFrag<T> extends BaseDialogFragment implements IBaseView {

    private Handler mHandler;
    private T mBasePresenter;

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Casts the host activity, so a host that is not an AppBaseActivity throws ClassCastException;
     * the result is null while detached.
     */
    public AppBaseActivity getBaseActivity() {
        return ((AppBaseActivity) getActivity());
    }

    /**
     * Created lazily on first use.
     */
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

    @Override
    public FragmentManager getViewFragmentManager() {
        return getBaseActivity().getViewFragmentManager();
    }

    @Override
    public boolean hideLoadingDialog() {
        if (getBaseActivity() == null) {
            return false;
        }
        return getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void hideToast() {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null && isAdded()) {
            ctx.hideToast();
        }
    }

    /**
     * Reports true while detached, so callers proceed as if the screen were visible.
     */
    @Override
    public boolean isActivityVisible() {
        if (getBaseActivity() == null)
            return true;
        return getBaseActivity().isActivityVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the host's loading dialog, which is shared with the activity and any other
        // fragment, before the presenter is detached and dropped.
        hideLoadingDialog();

        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the view exists so an attached presenter can reach it at once; only
        // BasePresenter instances are attached.
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    public void setupWindowAttr(View rootView) {
        // Uses the root view's layout parameters as the window size, so MATCH_PARENT or
        // WRAP_CONTENT on the root carry over; the root must have layout parameters when this
        // runs.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(
                rootView.getLayoutParams().width,
                rootView.getLayoutParams().height);
    }

    /**
     * Tags the fragment with its class simple name.
     */
    public void show(FragmentManager fm) {
        try {
            super.show(fm, getClass().getSimpleName());
        } catch (Exception e) {
        }
    }

    @Override
    public void showErrorHintDialog(String text, View.OnClickListener listener) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx == null)
            return;
        ctx.showErrorHintDialog(text, listener);
    }

    @Override
    public void showLoadingDialog(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx == null)
            return;
        ctx.showLoadingDialog(message);
    }

    @Override
    public void showToast(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null && isAdded()) {
            ctx.showToast(message);
        }
    }

    @Override
    public void showToastCenter(String message) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null && isAdded()) {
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
        if (ctx == null) {
            return;
        }
        ctx.showLoadingDialog(message, delay);
    }

    @Override
    public void showToast(int id) {
        AppBaseActivity ctx = getBaseActivity();
        if (ctx != null && isAdded())
            ctx.showToast(id);
    }
}
