/*
 * Stand-in for com.google.android.gms.common.api.Result of Google Play services
 * (not served by Maven Central): the result of a Play services call.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
