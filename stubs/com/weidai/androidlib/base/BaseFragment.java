// Stand-in for the in-house com.weidai.androidlib base fragment (not served): inflates the layout,
// runs the hooks and tells the subclass when it first becomes, and again becomes, visible to the user.
package com.weidai.androidlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected Activity mContext;
    private boolean mFirstVisible = true;

    public abstract int getContentViewLayoutID();

    public abstract void initVariables();

    public abstract void initViews(View view, Bundle savedInstanceState);

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariables();
        initViews(view, savedInstanceState);
    }

    /** In a pager only the current page is resumed, so resume is when the user sees the fragment. */
    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }
}
