// Stand-in for bizsocket (bizsocket.base), which no registry serves: only what this app uses.
package bizsocket.base;

import bizsocket.tcp.Packet;

import java.lang.reflect.Type;

import okio.ByteString;

/**
 * Turns an answer packet into the value a service method's Observable emits; type is that
 * Observable's type argument.
 */
public interface ResponseConverter {

    Object convert(int command, ByteString requestBody, Type type, Packet packet) throws Exception;
}
