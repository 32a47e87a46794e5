// Stand-in for bizsocket (bizsocket.android), which no registry serves: only what this app uses.
package bizsocket.android;

import android.os.Handler;
import android.os.Looper;

import bizsocket.core.AbstractBizSocket;

/**
 * A biz socket for Android: answers and pushed packets are handed to their handlers on the main
 * thread, so handlers may touch views.
 */
public abstract class AndroidBizSocket extends AbstractBizSocket {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void deliver(Runnable callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            mainHandler.post(callback);
        }
    }
}
