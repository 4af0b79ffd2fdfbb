// Stand-in for the Facebook SDK authorization error. Not the real SDK.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
