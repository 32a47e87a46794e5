// Stand-in for Walle (com.meituan.android.walle): this build's package carries no channel block,
// so no channel is ever read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The package's channel: none, so null. */
    public static String getChannel(Context context) {
        return null;
    }

    /** The package's channel, or defaultChannel when it carries none (always, here). */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
