package com.zenvora.qzx;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.garviria.qxtquote.QuoteConfig;
import com.garviria.qxtquote.QuoteProvider;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.utils.SignUtils;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zenvora.qzx.commen.AccountKt;
import com.zenvora.qzx.commen.ActivityManager;
import com.zenvora.qzx.commen.CategorySQLiteHelper;
import com.zenvora.qzx.model.InstCode;
import com.zenvora.qzx.model.User;
import com.zenvora.qzx.ui.service.WsNotifyService;
import com.zenvora.qzx.util.ConfigCenter;
import com.zenvora.qzx.util.EmptyCallback;
import com.zenvora.qzx.util.ErrorCallback;
import com.zenvora.qzx.util.LoadingCallback;
import com.zenvora.qzx.util.RetrofitManager;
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

    /** Hawk key: the version of the quote server's instruments that the contracts table holds. */
    private static final String INST_CODE_VER = "INST_CODE_VER";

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
        // the user saved at the last login, signed in again
        AccountKt.initSync(User.Companion);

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
        fillCategories(app);

        // the quote server (TCP) of config_center.json
        QuoteConfig.QuoteConfigBuilder quoteConfig = new QuoteConfig.QuoteConfigBuilder();
        quoteConfig.host(ConfigCenter.INSTANCE.getString("quote_host"));
        quoteConfig.port(ConfigCenter.INSTANCE.getInt("quote_port"));
        QuoteProvider.getInstance().init(app, quoteConfig.build());
        // connected and signed in, then kept connected (reconnects after a loss)
        QuoteProvider.getInstance().connectAndStartWatch().subscribe(json -> { }, Throwable::printStackTrace);

        // order and trade events of the trade gateway's websocket
        WsNotifyService.INSTANCE.init();

        // the X5 web view core, loaded in the background
        QbSdk.initX5Environment(app, null);
    }

    /**
     * Asks the quote server for its instruments (signed as the other quote_http calls are), naming
     * the version the table holds: rows come only for a newer one, and replace the table's.
     */
    private static void fillCategories(Context context) {
        long timestamp = System.currentTimeMillis() / 1000;
        String sign;
        try {
            sign = SignUtils.encode(SignUtils.aesEncrypt(Category.APPID + ":" + timestamp, Category.APPKEY));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RetrofitManager.INSTANCE.getModel()
                .queryInstCode(sign, Category.APPID, String.valueOf(timestamp), new InstCode(Hawk.get(INST_CODE_VER, "")))
                .subscribe(instCodes -> {
                    if (instCodes.getData() == null || instCodes.getData().isEmpty()) {
                        return;
                    }
                    CategorySQLiteHelper.clearTables();
                    CategorySQLiteHelper.init(context);
                    CategorySQLiteHelper.insertCategories(instCodes.getData());
                    Hawk.put(INST_CODE_VER, instCodes.getVer());
                }, Throwable::printStackTrace);
    }
}
