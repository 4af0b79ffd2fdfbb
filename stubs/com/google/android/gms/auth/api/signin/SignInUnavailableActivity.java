// Part of the Google Sign-In stand-in (no real library class): the "sign-in screen" opened by
// GoogleSignInClient.getSignInIntent(). It shows nothing and returns RESULT_CANCELED at once, so the
// caller's onActivityResult gets the failure. Declare it in the manifest (theme @android:style/Theme.NoDisplay).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInUnavailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
