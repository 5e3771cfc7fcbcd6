/*
 * Maps sign-up failures to int codes. getErrorCode picks a handler by the stored enum's class:
 * domain device responses, API transport errors, or registration responses. Each handler switches
 * over its constants, leaving unmatched ones as UNKNOWN (-1). A null error or an enum of another
 * class matches no branch and also gives -1.
 */
package com.seldevel.android.model.sdk.result;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse;

public class ResultSignUp<T extends Enum> extends ResultError {
	public static final int UNKNOWN = -1;
    // Device, domain and user errors.
    public static final int DEVICE_ALREADY_EXIST = 1;
    public static final int DEVICE_NOT_EXIST = 2;
    public static final int DEVICE_NOT_IN_DOMAIN = 3;
    public static final int DEVICE_NOT_REGISTERED = 4;
    public static final int DEVICE_TYPE_NOT_ALLOWED = 5;
    public static final int DOMAIN_ALREADY_EXIST = 6;
    public static final int EXCEEDED_LIMIT = 7;
    public static final int INSIDE_LOCK_TIME = 8;
    public static final int LIMITATION_PERIOD = 9;
    public static final int SESSION_LOGGED_OUT = 9;
    public static final int USER_ALREADY_LOGGED_IN = 10;
    public static final int USER_DOUBLE_LOG_IN = 11;
    public static final int USER_EXISTS = 12;
    public static final int USER_NOT_EXIST_IN_DOMAIN = 13;

    // General request errors.
    public static final int NETWORK_ERROR = 6;
    public static final int REQUEST_ERROR = 7;
    public static final int RESPONSE_ERROR = 8;

    public static final int FACEBOOK_USER_SUCCESSFULLY_REGISTERED = 14;
    
    public ResultSignUp(Enum erroeType) {
    	super(erroeType);
    }

    @Override
    public int getErrorCode() {
        // The instanceof checks run before the casts, so each handler only receives its own enum
        // type and never null, which would make its switch throw.
        int errorCode = UNKNOWN;
        if (mErrorType instanceof DomainResponse.DeviceRegistrationResponseEnum) {
        	errorCode = handleDomainResponse((DomainResponse.DeviceRegistrationResponseEnum)mErrorType);
        } else if (mErrorType instanceof SeldevelAPIManagerV2.APIErrorTypes) {
        	errorCode = handleAPIErrorResponse((SeldevelAPIManagerV2.APIErrorTypes)mErrorType);
        } else if (mErrorType instanceof SeldevelRegistrationResponse.RegistrationResponseEnum) {
        	errorCode = handleRegistrationResponse((SeldevelRegistrationResponse.RegistrationResponseEnum)mErrorType);
        }

        return errorCode;
    }
    
    /**
     * As in ResultApiError, case labels name APIErrorTypes constants while assignments use this
     * class's fields. The same enum constant therefore gives a different number here:
     * REQUEST_ERROR yields 7 rather than 9.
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
    
    /**
     * Eight device and domain constants map here. For example, DeviceNotInDomin gives 3 and
     * UserNotExistsInDomain gives 13. With no default, the switch leaves other constants at -1.
     */
    private int handleDomainResponse(DomainResponse.DeviceRegistrationResponseEnum responseEnum) {
        int code = UNKNOWN;

        switch (responseEnum) {
            case DeviceAlreadyExists:
            	code = DEVICE_ALREADY_EXIST;
                break;
            case DeviceNotExists:
            	code = DEVICE_NOT_EXIST;
                break;
            case DeviceTypeNotAllowed:
            	code = DEVICE_TYPE_NOT_ALLOWED;
                break;
            case LimitationPeriod:
            	code = LIMITATION_PERIOD;
                break;
            case DeviceNotInDomin:
            	code = DEVICE_NOT_IN_DOMAIN;
                break;
            case DomainAlreadyExists:
            	code = DOMAIN_ALREADY_EXIST;
                break;
            case ExceededLimit:
            	code = EXCEEDED_LIMIT;
                break;
            case UserNotExistsInDomain:
            	code = USER_NOT_EXIST_IN_DOMAIN;
                break;
        }

        return code;
    }
    
    /**
     * The default label sits first, but Java still tries every case label before falling to it, so
     * its position changes nothing. For example, UserExists gives 12, and an unlisted constant
     * stays -1.
     */
    private int handleRegistrationResponse(SeldevelRegistrationResponse.RegistrationResponseEnum mErrorType) {
        int code = UNKNOWN;

        switch (mErrorType) {
            default:
                break;
            case UserDoubleLogIn:
            	code = USER_DOUBLE_LOG_IN;
                break;
            case DeviceNotRegistered:
            	code = DEVICE_NOT_REGISTERED;
                break;
            case InsideLockTime:
            	code = INSIDE_LOCK_TIME;
                break;
            case SessionLoggedOut:
            	code = SESSION_LOGGED_OUT;
                break;
            case UserAllreadyLoggedIn:
            	code = USER_ALREADY_LOGGED_IN;
                break;
            case UserExists:
            	code = USER_EXISTS;
                break;
        }

        return code;
    }

}
