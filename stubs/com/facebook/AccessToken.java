// Stand-in for the Facebook access token; the stand-in never has one. Not the real SDK.
package com.facebook;

public final class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** Always null: nobody is signed in with Facebook. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}
