package com.dx168.framework.dxrpc;

import java.lang.reflect.Type;

/**
 * Converts a response text to a type given directly or through a {@link TypeContainer}.
 */
public interface ResponseConverter {

    Object convert(Type clazz, String response) throws ConvertException;

    Object convert(TypeContainer type, String response) throws ConvertException;
}
