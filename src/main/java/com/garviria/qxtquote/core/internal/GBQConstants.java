package com.garviria.qxtquote.core.internal;

/**
 * Constants of the quote server protocol.
 * <p>
 * A packet is an 11-byte header followed by a UTF-8 JSON body, all numbers big-endian:
 * wLen (body length in bytes), wCmd (command), wSeq (sequence), bFrag (1 if the body is split),
 * wTotal (number of pieces), wCurSeq (index of this piece, from 0). An answer carries its
 * request's command and sequence; the pieces of one body share command and sequence.
 */
public interface GBQConstants {

    int CMD_HEARTBEAT = 1;
    /** Sign-in; body: sign, appId, timeStamp and the app and device fields. */
    int CMD_AUTHOR = 2;
    /** Subscribe (body SubAry.fu) or unsubscribe (body UnSubAry.fu) instruments. */
    int CMD_SUBSCRIBE_QUOTE = 3;
    /** Pushed by the server: the snapshot of one subscribed instrument. */
    int CMD_NOTIS_SNAPSHOOT = 100;
}
