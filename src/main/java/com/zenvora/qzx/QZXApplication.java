package com.zenvora.qzx;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker entry point; the TinkerLoader starts the real application, QZXApp.
 */
public class QZXApplication extends TinkerApplication {

    /**
     * The classes are named by string, so renaming either one must update it here.
     */
    public QZXApplication() {
        // 7: all Tinker patch types enabled
        super(7, "com.zenvora.qzx.QZXApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
