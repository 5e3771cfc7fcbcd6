/*
 * Maps login failures into one numeric code space. getErrorCode checks which of three enum
 * families the stored error belongs to: device registration responses, local device errors, or
 * sign-in statuses. It then translates known constants through a switch. Anything else, including
 * a null error, falls back to UNKNOWN (-1).
 */
package com.seldevel.android.model.sdk.result;

import com.seldevel.android.model.sdk.result.enums.LoginDeviceErrorEnum;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.SignInResponse;

public class ResultLogin<T extends Enum> extends ResultError {
	/**
	 * Codes 1 to 18 are distinct and follow alphabetical order of their names. They do not depend
	 * on the enums' ordinals, because each mapping is made by constant name, so reordering an enum
	 * does not change a code.
	 */
	public static final int UNKNOWN = -1;
    public static final int DEVICE_ALREADY_EXIST = 1;
    public static final int DEVICE_NOT_EXIST = 2;
    public static final int DEVICE_NOT_IN_DOMAIN = 3;
    public static final int DEVICE_NOT_REGISTERED = 4;
    public static final int DEVICE_REQUIRES_ACTIVATION = 5;
    public static final int DEVICE_REQUIRES_REGISTRATION = 6;
    public static final int DEVICE_TYPE_NOT_ALLOWED = 7;
    public static final int DOMAIN_ALREADY_EXIST = 8;
    public static final int EXCEEDED_LIMIT = 9;
    public static final int INSIDE_LOCK_TIME = 10;
    public static final int LIMITATION_PERIOD = 11;
    public static final int SESSION_LOGGED_OUT = 12;
    public static final int USER_ALREADY_LOGGED_IN = 13;
    public static final int USER_DOES_NOT_EXIST = 14;
    public static final int USER_DOUBLE_LOG_IN = 15;
    public static final int USER_NOT_ACTIVATED = 16;
    public static final int USER_NOT_EXIST_IN_DOMAIN = 17;
    public static final int WRONG_PASSWORD_OR_USERNAME = 18;
    
	public ResultLogin(Enum errorType) {
		super(errorType);
	}

	@Override
	public int getErrorCode() {
		// Starts as UNKNOWN so every path that matches no family or no case returns -1. instanceof
		// is false for null, so a null error also ends here without reaching a switch, which would
		// throw on null.
		int errorCode = UNKNOWN;
        // Eight device registration constants map here. For example, ExceededLimit gives 9 and
        // DeviceNotInDomin gives 3, while any other constant of this enum keeps -1.
        if (mErrorType instanceof DomainResponse.DeviceRegistrationResponseEnum) {
            DomainResponse.DeviceRegistrationResponseEnum errorEnum = (DomainResponse.DeviceRegistrationResponseEnum)mErrorType;
            switch (errorEnum) {
                case DeviceAlreadyExists:
                    errorCode = DEVICE_ALREADY_EXIST;
                    break;
                case DeviceNotExists:
                    errorCode = DEVICE_NOT_EXIST;
                    break;
                case DeviceTypeNotAllowed:
                    errorCode = DEVICE_TYPE_NOT_ALLOWED;
                    break;
                case LimitationPeriod:
                    errorCode = LIMITATION_PERIOD;
                    break;
                case DeviceNotInDomin:
                    errorCode = DEVICE_NOT_IN_DOMAIN;
                    break;
                case DomainAlreadyExists:
                    errorCode = DOMAIN_ALREADY_EXIST;
                    break;
                case ExceededLimit:
                    errorCode = EXCEEDED_LIMIT;
                    break;
                case UserNotExistsInDomain:
                    errorCode = USER_NOT_EXIST_IN_DOMAIN;
                    break;
                default:
                    break;
            }
        } else if (mErrorType instanceof LoginDeviceErrorEnum) {
            LoginDeviceErrorEnum errorEnum = (LoginDeviceErrorEnum) mErrorType;
            switch (errorEnum) {
                case DEVICE_REQUIRES_ACTIVATION:
                    errorCode = DEVICE_REQUIRES_ACTIVATION;
                    break;
                case DEVICE_REQUIRES_REGISTRATION:
                    errorCode = DEVICE_REQUIRES_REGISTRATION;
                    break;
                default:
                    break;
            }
        } else if (mErrorType instanceof SignInResponse.UserSignInStatus) {
            SignInResponse.UserSignInStatus errorEnum =
                    (SignInResponse.UserSignInStatus)mErrorType;

            switch (errorEnum) {
                case UserDoesNotExist:
                    errorCode = USER_DOES_NOT_EXIST;
                    break;
                case WrongPasswordOrUserName:
                    errorCode = WRONG_PASSWORD_OR_USERNAME;
                    break;
                case InsideLockTime:
                    errorCode = INSIDE_LOCK_TIME;
                    break;
                case UserNotActivated:
                    errorCode = USER_NOT_ACTIVATED;
                    break;
                case UserAllreadyLoggedIn:
                    errorCode = USER_ALREADY_LOGGED_IN;
                    break;
                case UserDoubleLogIn:
                    errorCode = USER_DOUBLE_LOG_IN;
                    break;
                case SessionLoggedOut:
                    errorCode = SESSION_LOGGED_OUT;
                    break;
                case DeviceNotRegistered:
                    errorCode = DEVICE_NOT_REGISTERED;
                    break;
                default:
                    break;
            }
        }

        return errorCode;
	}

}
