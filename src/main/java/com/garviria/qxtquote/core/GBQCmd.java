/*
 * Names the four server commands by their protocol numbers: getValue gives the number to send, and
 * fromValue maps a received number back to its command.
 */
package com.garviria.qxtquote.core;

import com.garviria.qxtquote.core.internal.GBQConstants;

/**
 * Commands of the quote server.
 */
public enum GBQCmd {
    heartbeat(GBQConstants.CMD_HEARTBEAT),
    author(GBQConstants.CMD_AUTHOR),
    subscribe_quote(GBQConstants.CMD_SUBSCRIBE_QUOTE),
    NOTIS_SNAPSHOOT(GBQConstants.CMD_NOTIS_SNAPSHOOT);

    private final int value;

    GBQCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The command with this value, or null. */
    public static GBQCmd fromValue(int value) {
        // A linear scan; an unknown number such as 5 gives null, which QuoteResponseHandler passes
        // on as cmd.
        for (GBQCmd cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return null;
    }
}
