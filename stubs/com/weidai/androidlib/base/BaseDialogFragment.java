// Stand-in for the in-house com.weidai.androidlib base dialog fragment (not served): inflates the layout,
// runs the hooks and sizes the window after the subclass's views are set up.
package com.weidai.androidlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;
    private boolean mFirstVisible = true;

    public abstract int getContentViewLayoutID();

    public abstract void initViews(View view, Bundle savedInstanceState);

    public void initVariables() {
    }

    public void onFirstUserVisible() {
    }

    public void setupWindowAttr(View view) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewFromLayout(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parent gives the root view its layout params, which size the dialog window.
        ViewGroup parent = container != null ? container : new FrameLayout(inflater.getContext());
        return inflater.inflate(getContentViewLayoutID(), parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariables();
        initViews(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getView() != null) {
            setupWindowAttr(getView());
        }
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstUserVisible();
        }
    }
}
