/*
 * Stand-in for com.facebook.FacebookOperationCanceledException of the Facebook
 * SDK 3.x (not served by Maven Central): the user canceled the operation
 * (e.g. the login dialog).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
