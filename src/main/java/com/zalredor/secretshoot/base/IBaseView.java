package com.zalredor.secretshoot.base;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * Screen-side operations that presenters and response observers call on a view: toasts, error and
 * loading dialogs, visibility checks, and access to the activity, its fragment manager and a
 * handler.
 */
public interface IBaseView {
    void showToastCenter(String message);
    void showToast(String message);
    void showToast(int messageId);
    void hideToast();
    void showErrorHintDialog(String errorMessage, View.OnClickListener onClickListener);
    boolean isActivityVisible();
    FragmentManager getViewFragmentManager();
    /**
     * @param delay whether the dialog shows only after a short delay
     */
    void showLoadingDialog(String message, boolean delay);
    void showLoadingDialog(String message);
    boolean hideLoadingDialog();
    Activity getContext();
    Handler getHandler();
}
