// Stand-in for Firebase Auth: there is no sign-in service, so no user is ever signed in and every
// sign-in fails with "Sign-in service not available". Not the real SDK.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: the stand-in never signs anyone in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Log.d("FirebaseAuth", "sign-in with " + credential.getProvider() + " refused: no sign-in service");
        return Tasks.forException(new Exception("Sign-in service not available"));
    }

    public void signOut() {
    }
}
