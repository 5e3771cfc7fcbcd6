package com.gardelia.manager;

/**
 * Told by {@link CastManager} (through {@link CastManagerRouterCallback}) when
 * the user picks a cast device, when the receiver application is connected,
 * and when the device is let go.
 */
public interface OnCastSelected {

    void onCastSelected();

    void onCastUnselected();

    void onCastConnected();
}
