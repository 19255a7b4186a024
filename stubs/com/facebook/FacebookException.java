// Stand-in for the Facebook SDK's com.facebook.FacebookException (Facebook login is not on the
// class path here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
