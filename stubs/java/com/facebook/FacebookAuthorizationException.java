/*
 * Stand-in for com.facebook.FacebookAuthorizationException of the Facebook SDK
 * 3.x (not served by Maven Central): the login was refused.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
