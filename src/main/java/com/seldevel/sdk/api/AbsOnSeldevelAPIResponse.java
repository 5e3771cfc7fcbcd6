/*
 * A request callback with one method for parsed data and one for errors.
 */
package com.seldevel.sdk.api;

public interface AbsOnSeldevelAPIResponse<T> {
	void onData(SeldevelAPIManagerV2.APIResponse<T> response);
	void onError(SeldevelAPIManagerV2.APIErrorTypes errorType);
}
