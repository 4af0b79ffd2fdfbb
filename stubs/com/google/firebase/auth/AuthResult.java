// Stand-in for the Firebase Auth sign-in result; the stand-in never produces one. Not the real SDK.
package com.google.firebase.auth;

public interface AuthResult {
}
