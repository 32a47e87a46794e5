package com.dx168.framework.dxrpc;

/**
 * A response kept as its raw text; T names what the text holds.
 */
public class Response<T> {

    private final String responseString;

    public Response(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }

    @Override
    public String toString() {
        return responseString;
    }
}
