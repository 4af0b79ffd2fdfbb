/*
 * Carries email/password sign-in data with two flags that default to false. isComplete is true
 * only when both email and password are non-null, so empty strings still count as present.
 */
package auth.internal;

import auth.CredentialBase;

public final class SignInCredential extends CredentialBase {
    public String email;
    public String password;
    public boolean emailVerified = false;
    public boolean newUser = false;

    public final String getEmail() {
        return this.email;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    public final boolean isComplete() {
        if (this.email == null || this.password == null) {
            return false;
        }
        return true;
    }

    public final boolean isEmailVerified() {
        return this.emailVerified;
    }
}
