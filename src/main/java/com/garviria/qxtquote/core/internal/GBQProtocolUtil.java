/*
 * Reads the result code and error message out of GBQ responses: a BaseResponse gives its code
 * directly, a GBQPacket is unwrapped to its content, and anything else goes to ProtocolUtil's
 * field lookup.
 */
package com.garviria.qxtquote.core.internal;

import com.dx168.framework.dxrpc.ProtocolUtil;
import com.garviria.qxtquote.bean.BaseResponse;

public class GBQProtocolUtil {
    public static final String KEY_CODE = "ret";
    public static final String KEY_MSG = "msg";
    public static final String KEY_INFO = "info";

    public static String getResCode(Object response) {
        if (response != null && response instanceof BaseResponse) {
            return ((BaseResponse) response).getRet();
        }
        // Any failure in the lookup falls back to "0", so a response with no readable "ret" counts
        // as success in isSuccessResponse.
        try {
            if (response != null && response instanceof GBQPacket) {
                response = ((GBQPacket) response).getContent();
            }
            return ProtocolUtil.getStringProtocolFieldValue(response, KEY_CODE, "0");
        } catch (Exception e) {
        }
        return "0";
    }

    public static String getErrorMsg(Object response) {
        try {
            if (response != null && response instanceof GBQPacket) {
                response = ((GBQPacket) response).getContent();
            }
            return ProtocolUtil.getStringProtocolFieldValue(response, KEY_MSG, "");
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isSuccessResponse(Object response) {
        return "0".equals(getResCode(response));
    }

}
