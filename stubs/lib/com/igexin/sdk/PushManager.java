// Stand-in for the Getui push SDK (com.igexin.sdk): push is not rebuilt. initialize gives the
// device a client id (kept in the app's preferences) that reaches the registered GTIntentService;
// a message reaches it only when a test hands one to deliverTransmitMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String clientId;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService liveService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the stand-in: the device gets its client id, which the registered service then receives. */
    public synchronized void initialize(Context context, Class<?> pushServiceClass) {
        if (clientId == null) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            clientId = preferences.getString(KEY_CLIENT_ID, null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_CLIENT_ID, clientId).apply();
            }
        }
        deliverClientId(context);
    }

    /** The service that receives the client id and the messages. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        deliverClientId(context);
    }

    /** The client id, or null before initialize. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Acknowledges a message; the stand-in has no server to tell. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /**
     * For tests: hands the message to the registered GTIntentService's onReceiveMessageData, on
     * the main thread. A created instance gets it at once; otherwise the service is started with
     * it. False when no service is registered.
     */
    public boolean deliverTransmitMessage(Context context, final GTTransmitMessage message) {
        final GTIntentService service;
        Class<? extends GTIntentService> serviceClass;
        synchronized (this) {
            service = liveService;
            serviceClass = intentServiceClass;
        }
        if (serviceClass == null) {
            return false;
        }
        if (service != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    service.onReceiveMessageData(service, message);
                }
            });
        } else {
            startService(context, new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_TRANSMIT_MESSAGE, message));
        }
        return true;
    }

    synchronized void attach(GTIntentService service) {
        if (intentServiceClass == null || intentServiceClass.isInstance(service)) {
            liveService = service;
        }
    }

    synchronized void detach(GTIntentService service) {
        if (liveService == service) {
            liveService = null;
        }
    }

    private void deliverClientId(Context context) {
        final String id = clientId;
        if (id == null || intentServiceClass == null) {
            return;
        }
        final GTIntentService service = liveService;
        if (service != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    service.onReceiveClientId(service, id);
                }
            });
        } else {
            startService(context, new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, id));
        }
    }

    private static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (RuntimeException notAllowed) {
            // Not declared, or the app is in the background: nothing is delivered.
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
