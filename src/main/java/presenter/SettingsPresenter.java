package presenter;

import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.EmptyView;
import callbacks.KeyCallback;

/**
 * Stores the drawn gesture as the local gesture password.
 */
public class SettingsPresenter extends BasePresenter<EmptyView> implements KeyCallback {

    public SettingsPresenter(EmptyView resetView) {
    }

    @Override
    public void saveGesturePsd(String psd) {
        // The gesture is saved as given, with no checks here.
        PreferenceManager.getInstance().setLocalGesturePsd(psd);
    }


}
