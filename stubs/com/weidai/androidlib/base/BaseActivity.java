// Stand-in for the in-house com.weidai.androidlib base activity (not served): written from its subclasses' calls.
package com.weidai.androidlib.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mContext;
    protected Resources mRes;

    public abstract int getContentViewLayoutID();

    public abstract void initVariables();

    public abstract void initViews(Bundle savedInstanceState);

    public void setupBaseActivityOptions() {
    }

    /** Sets the layout, then runs the hooks: options, variables, views. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRes = getResources();
        setupBaseActivityOptions();
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        initVariables();
        initViews(savedInstanceState);
    }
}
