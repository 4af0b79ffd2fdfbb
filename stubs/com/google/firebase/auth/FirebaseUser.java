// Stand-in for the Firebase Auth user type; the stand-in FirebaseAuth never has one. Not the real SDK.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
