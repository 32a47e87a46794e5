package com.dx168.framework.dxrpc;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolUtil {

    /**
     * A top-level field of a JSON response, as text. The response may be JSON text, a JSONObject or
     * a {@link Response}; a missing or null field, a null response or another type gives
     * defaultValue. Text that is not a JSON object throws.
     */
    public static String getStringProtocolFieldValue(Object response, String key, String defaultValue) throws JSONException {
        if (response instanceof Response) {
            response = ((Response) response).getResponseString();
        }
        JSONObject json;
        if (response instanceof JSONObject) {
            json = (JSONObject) response;
        } else if (response instanceof String) {
            json = new JSONObject((String) response);
        } else {
            return defaultValue;
        }
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.get(key).toString();
    }
}
