// Stand-in for Firebase Remote Config: nothing is fetched; every key answers the in-app default
// (empty string, 0, false). Not the real SDK.
package config;

public final class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }

    public long getLong(String key) {
        return 0L;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
