package com.gardelia.exceptions;

/**
 * Thrown when a cast command is given while no cast device is connected.
 */
public class NoConnectionException extends Exception {

    public NoConnectionException() {
        super("Not connected to a cast device");
    }
}
