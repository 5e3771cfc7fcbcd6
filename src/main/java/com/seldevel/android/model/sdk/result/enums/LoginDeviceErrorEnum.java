package com.seldevel.android.model.sdk.result.enums;

/**
 * Device states that stop a login until the device is activated or registered
 */
public enum LoginDeviceErrorEnum {
	DEVICE_REQUIRES_ACTIVATION,
	DEVICE_REQUIRES_REGISTRATION
}
