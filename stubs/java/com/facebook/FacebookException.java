/*
 * Stand-in for com.facebook.FacebookException of the Facebook SDK 3.x (not
 * served by Maven Central): base of the SDK's errors.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
