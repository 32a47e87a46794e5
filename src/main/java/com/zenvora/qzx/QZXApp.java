package com.zenvora.qzx;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The real application, started by Tinker through QZXApplication: holds the app context and does the
 * start-up work.
 */
public class QZXApp extends DefaultApplicationLike {

    /** Full-update check (MainActivity.queryFullUpdateInfo): the app's id and secret at the hotfix host. */
    public static final String APP_ID = "qzx-app";
    public static final String APP_SECRET = "qzx-app-secret";
    public static final String HOTFIX_BASE_URL = "https://hotfix.example";

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public QZXApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        context = getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplication();
    }
}
