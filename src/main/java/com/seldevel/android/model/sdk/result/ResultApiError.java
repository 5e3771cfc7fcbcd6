/*
 * Turns an API error enum into a fixed int code. getErrorCode casts the stored enum to
 * SeldevelAPIManagerV2.APIErrorTypes and maps its three known constants, and any other constant
 * stays UNKNOWN (-1).
 */
package com.seldevel.android.model.sdk.result;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;

public class ResultApiError<T extends Enum> extends ResultError {
	
	public static final int UNKNOWN = -1;
    public static final int NETWORK_ERROR = 8;
    public static final int REQUEST_ERROR = 9;
    public static final int RESPONSE_ERROR = 10;
    
    public ResultApiError(Enum erroeType) {
    	super(erroeType);
    }
    
    @Override
    public int getErrorCode() {
    	return handleAPIErrorResponse((SeldevelAPIManagerV2.APIErrorTypes)(this.mErrorType));
    }
    
    /**
     * Case labels name the enum constants, while the assigned names resolve to this class's int
     * fields, so APIErrorTypes.REQUEST_ERROR yields 9.
     */
    private int handleAPIErrorResponse(SeldevelAPIManagerV2.APIErrorTypes mErrorType) {
        int code = UNKNOWN;

        switch (mErrorType) {
            case NETWORK_ERROR:
            	code = NETWORK_ERROR;
                break;
            case REQUEST_ERROR:
            	code = REQUEST_ERROR;
                break;
            case RESPONSE_ERROR:
            	code = RESPONSE_ERROR;
                break;
        }

        return code;
    }

}
