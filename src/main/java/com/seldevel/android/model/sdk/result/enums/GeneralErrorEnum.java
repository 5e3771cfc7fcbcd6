package com.seldevel.android.model.sdk.result.enums;

/**
 * Errors that have no more specific SDK error type
 */
public enum GeneralErrorEnum {
	UNKNOWN
}
