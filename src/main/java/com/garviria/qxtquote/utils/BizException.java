/*
 * Unchecked exception for business errors, with the standard message and cause constructors plus
 * four untyped tag fields for extra context.
 */
package com.garviria.qxtquote.utils;

/**
 * 业务异常
 *
 */

public class BizException extends RuntimeException {

    public BizException() {
        super();
    }

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }

    public BizException(Throwable cause) {
        super(cause);
    }

    /**
     * Public and untyped; nothing in this class sets or reads them.
     */
    public Object tag1;
    public Object tag2;
    public Object tag3;
    public Object tag4;

}
