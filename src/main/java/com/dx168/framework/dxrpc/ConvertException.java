package com.dx168.framework.dxrpc;

/**
 * A response text could not be converted to the wanted type.
 */
public class ConvertException extends Exception {

    public ConvertException(Throwable cause) {
        super(cause);
    }
}
