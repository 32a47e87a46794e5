// Stand-in for the Getui push SDK (com.igexin.sdk): the app's receiver of push events. A created
// instance registers with PushManager, which then hands it the client id and the messages a test
// delivers; an intent carrying either (started by PushManager when no instance is alive) is
// dispatched the same way.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientid";
    static final String EXTRA_TRANSMIT_MESSAGE = "com.igexin.sdk.transmit";

    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        PushManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (clientId != null) {
                onReceiveClientId(this, clientId);
            }
            GTTransmitMessage message = (GTTransmitMessage) intent.getSerializableExtra(EXTRA_TRANSMIT_MESSAGE);
            if (message != null) {
                onReceiveMessageData(this, message);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
