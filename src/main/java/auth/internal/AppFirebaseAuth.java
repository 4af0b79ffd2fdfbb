/*
 * Subclass of FirebaseAuth that hands the given app and auth provider unchanged to the superclass
 * constructor.
 */
package auth.internal;

import com.google.firebase.auth.FirebaseAuth;

import firebase.FirebaseApp;
import inject.AuthProvider;

public final class AppFirebaseAuth extends FirebaseAuth {
    public AppFirebaseAuth(FirebaseApp firebaseApp, AuthProvider authProvider) {
        super(firebaseApp, authProvider);
    }
}
