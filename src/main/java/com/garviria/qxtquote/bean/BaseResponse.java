package com.garviria.qxtquote.bean;

/**
 * A quote-server answer: "ret" is the result code, "0" for success. T is the type of the payload
 * a subclass carries.
 */
public class BaseResponse<T> {

    private String ret;

    public String getRet() {
        return ret;
    }
}
