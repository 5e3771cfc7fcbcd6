/*
 * Gson model for the reply to an external user data request. It holds a sign-in status, a status
 * code string and a message, each read through a plain getter.
 */
package com.seldevel.sdk.api;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.catalog.SignInResponse;

public class ExtUserDataResponse {

	@SerializedName("ResponseStatus")
	private SignInResponse.UserSignInStatus mResponseStatus;

	@SerializedName("StatusCode")
	private String mStatusCode;

	@SerializedName("Message")
	private String mMessage;

	public SignInResponse.UserSignInStatus getmResponseStatus() {
		return mResponseStatus;
	}

	public String getmStatusCode() {
		return mStatusCode;
	}

	public String getmMessage() {
		return mMessage;
	}
}
