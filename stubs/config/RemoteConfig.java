// Stand-in for Firebase Remote Config: nothing is fetched; every key answers the in-app default
// (empty string, 0, false), or a value a test set. Not the real SDK.
package config;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private final Map<String, Object> mValues = new HashMap<>();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** For tests only: the values that keys answer from now on (a null value clears the key). */
    @VisibleForTesting
    public void setValueForTest(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value == null ? "" : value.toString();
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(mValues.get(key));
    }
}
