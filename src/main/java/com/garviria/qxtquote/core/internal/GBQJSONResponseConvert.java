package com.garviria.qxtquote.core.internal;

import bizsocket.base.ResponseConverter;
import bizsocket.tcp.Packet;

import com.dx168.framework.dxrpc.Response;
import com.dx168.framework.dxrpc.ResponseConverterFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okio.ByteString;

/**
 * Converts an answer's JSON text to what a GBQService method emits: Response wraps the raw text,
 * any other type goes through the default dxrpc converter (String, JSONObject, Gson beans).
 */
public class GBQJSONResponseConvert implements ResponseConverter {

    @Override
    public Object convert(int command, ByteString requestBody, Type type, Packet packet) throws Exception {
        String content = packet.getContent();
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Response.class) {
            return new Response<String>(content);
        }
        return ResponseConverterFactory.getDefaultConverter().convert(type, content);
    }
}
