// Stand-in for the Google Sign-In client: its sign-in screen closes at once with RESULT_CANCELED. Not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInUnavailableActivity.class);
    }
}
