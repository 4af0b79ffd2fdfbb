/*
 * Checks a drawn gesture against the one stored in preferences and reports the outcome to one
 * listener. A match resets the pattern view and calls onDismiss(true). A mismatch shows a red hint
 * and the wrong nodes, then restores a grey prompt after one second. The back icon resets the
 * pattern and calls onDismiss(false) when a listener is set.
 */
package com.zalredor.secretshoot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gesturepsd.Lock9View;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

public class GesturePsdVerifyView extends LinearLayout {
    /**
     * Null until setViewListener is called; both dismiss paths check it.
     */
    private OnViewListener mViewListener;

    private ImageView ivBack;
    private Lock9View lockGesturePsd;
    private TextView tvErrorHint;
    private TextView tvLoginName;

    public GesturePsdVerifyView(Context context) {
        super(context);
        init(context);
    }

    public GesturePsdVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GesturePsdVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Lock9View.OnFinishListener createGestureFinishListener() {
        return new Lock9View.OnFinishListener() {
            @Override
            public void onFinish(String gesturePsd) {
                // A correct gesture has no effect while no listener is set; neither reset() nor
                // onDismiss is called.
                if (gesturePsd.equals(PreferenceManager.getInstance().getLocalGesturePsd())) {
                    if (mViewListener != null) {
                        lockGesturePsd.reset();
                        mViewListener.onDismiss(true);
                    }
                } else {
                    // The hint resets after 1000ms, the same delay passed to showErrorNodes for the
                    // wrong gesture.
                    setErrGesturePsdHint("Incorrect password, please try again");
                    // Also reached when no gesture is stored, because equals returns false for a
                    // null argument.
                    lockGesturePsd.showErrorNodes(gesturePsd, 1000);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setNormalGesturePsdHint("Draw gesture password");
                        }
                    }, 1000);
                }
            }
        };
    }

    /**
     * All three constructors end here, so every instance has its views bound and the finish
     * listener installed.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.component_gesture_psd_verify, this, true);
        ivBack = view.findViewById(R.id.iv_Back);
        lockGesturePsd = findViewById(R.id.lock_GesturePsd);
        tvErrorHint = findViewById(R.id.tv_ErrorHint);
        tvLoginName = findViewById(R.id.tv_LoginName);
        tvLoginName.setText("Verify Gesture Password");
        lockGesturePsd.setOnFinishListener(createGestureFinishListener());
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewListener != null) {
                    // Reset before dismissing so the next showing starts with a clear pattern.
                    lockGesturePsd.reset();
                    mViewListener.onDismiss(false);
                }
            }
        });
    }

    private void setErrGesturePsdHint(String errorHint) {
        // Opaque ARGB color for the error state; setNormalGesturePsdHint switches back to the
        // resource gray.
        tvErrorHint.setTextColor(0xFFFC5830);
        tvErrorHint.setText(errorHint);
    }

    public void invisibleCloseBtn() {
        // INVISIBLE keeps the icon's layout space, unlike GONE.
        ivBack.setVisibility(INVISIBLE);
    }

    public void setNormalGesturePsdHint(String hint) {
        tvErrorHint.setTextColor(getResources().getColor(R.color.textGrayColor3));
        tvErrorHint.setText(hint);
    }

    public void setViewListener(OnViewListener viewListener) {
        mViewListener = viewListener;
    }

    public interface OnViewListener {
        void onDismiss(boolean isPsdVerifySuccess);
    }
}
