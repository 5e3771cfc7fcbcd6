package com.seldevel.android.model.social;

import com.seldevel.android.model.sdk.result.Result;

/**
 * Result of a failed Facebook login, holds the exception the Facebook session ended with
 */
public class ResultFbError implements Result {

    private final Exception mException;

    public ResultFbError(Exception exception) {
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }
}
