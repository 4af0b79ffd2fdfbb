package presenter;

import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.GesturePsdView;
import callbacks.InputView;

/**
 * Gesture check for GesturePsdVerifyActivity. countFailedAttempt returns the attempts left.
 */
public class GesturePsdPresenter extends BasePresenter<GesturePsdView> implements InputView {
    private static final int MAX_ATTEMPTS = 5;

    private int mAttemptsLeft = MAX_ATTEMPTS;
    private Runnable mCountdown;

    public GesturePsdPresenter(GesturePsdView view) {
    }

    @Override
    public String getStoredGesture() {
        return PreferenceManager.getInstance().getLocalGesturePsd();
    }

    @Override
    public int countFailedAttempt() {
        mAttemptsLeft--;
        return mAttemptsLeft;
    }

    @Override
    public void resetAttempts() {
        mAttemptsLeft = MAX_ATTEMPTS;
    }

    @Override
    public void freeze(final int seconds) {
        final GesturePsdView view = getView();
        int freezeTime = view.getContext().getResources().getInteger(R.integer.GESTURE_PSD_FREEZE_TIME);
        // A full-length call starts a new freeze; its start is stored so that it also holds after
        // the screen is left. A shorter call continues a stored freeze.
        if (seconds >= freezeTime) {
            PreferenceManager.getInstance().setLocalGestureFreezeTime(System.currentTimeMillis());
        }
        view.setGesturePsdEnable(false);
        if (mCountdown != null) {
            view.getHandler().removeCallbacks(mCountdown);
        }
        mCountdown = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    mCountdown = null;
                    resetAttempts();
                    view.setNormalGesturePsdHint(view.getContext().getString(R.string.draw_gesture_password));
                    view.setGesturePsdEnable(true);
                    return;
                }
                view.setErrGesturePsdHint(view.getContext().getString(R.string.gesture_password_frozen, left));
                left--;
                view.getHandler().postDelayed(this, 1000);
            }
        };
        view.getHandler().post(mCountdown);
    }
}
