/*
 * A generic holder that pairs a payload of type T with an APIResponseTypes value; both fields are
 * null until set.
 */
package com.seldevel.sdk.api;

public abstract class AbsAPIResponse<T> {
	private SeldevelAPIManagerV2.APIResponseTypes mType;
	private T mReponse;
	
	public SeldevelAPIManagerV2.APIResponseTypes getType() {
		return mType;
	}
	
	public void setType(SeldevelAPIManagerV2.APIResponseTypes type) {
		mType = type;
	}
	
	public T getResponse() {
		return mReponse;
	}
	
	public void setResponse(T response) {
		this.mReponse = response;
	}
}
