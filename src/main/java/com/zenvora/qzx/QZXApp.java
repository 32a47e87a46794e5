package com.zenvora.qzx;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.garviria.qxtquote.QuoteConfig;
import com.garviria.qxtquote.QuoteProvider;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zenvora.qzx.commen.ActivityManager;
import com.zenvora.qzx.commen.CategorySQLiteHelper;
import com.zenvora.qzx.ui.service.WsNotifyService;
import com.zenvora.qzx.util.ConfigCenter;
import com.zenvora.qzx.util.EmptyCallback;
import com.zenvora.qzx.util.ErrorCallback;
import com.zenvora.qzx.util.LoadingCallback;
import com.zenvora.qzx.util.TimeoutCallback;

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
        Application app = getApplication();
        context = app;

        Utils.init(app);
        Hawk.init(app).build();
        // picks the server environment that every ConfigCenter lookup uses
        ConfigCenter.INSTANCE.init();
        ActivityManager.init(app);
        ARouter.init(app);

        // the page states (loading, empty, error, timeout) of the lists; a page starts loading
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();

        // the contracts table of the quote screens
        CategorySQLiteHelper.init(app);

        // the quote server (TCP) of config_center.json
        QuoteConfig.QuoteConfigBuilder quoteConfig = new QuoteConfig.QuoteConfigBuilder();
        quoteConfig.host(ConfigCenter.INSTANCE.getString("quote_host"));
        quoteConfig.port(ConfigCenter.INSTANCE.getInt("quote_port"));
        QuoteProvider.getInstance().init(app, quoteConfig.build());

        // order and trade events of the trade gateway's websocket
        WsNotifyService.INSTANCE.init();

        // the X5 web view core, loaded in the background
        QbSdk.initX5Environment(app, null);
    }
}
