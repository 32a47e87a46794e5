// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

import bizsocket.tcp.Packet;

import okio.ByteString;

/**
 * Receives the answer to a request (or a pushed packet of a subscribed command, with a null
 * request body), or the failure that ended the request.
 */
public interface ResponseHandler {

    void sendSuccessMessage(int command, ByteString requestBody, Packet response);

    void sendFailureMessage(int command, Throwable error);
}
