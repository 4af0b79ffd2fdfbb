package auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device token the server knows this install by: made once, then kept.
 */
public class AuthTokenProvider {
    private static AuthTokenProvider sInstance;
    private final String mToken;

    private AuthTokenProvider(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_token", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        mToken = token;
    }

    public static synchronized AuthTokenProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthTokenProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
