/*
 * Runs the quote TCP connection: it plugs in the GBQ packet factory and fragment queue, opens the
 * socket and sends a signed login. It keeps mFlags bits 1, 2 and 4 for reconnecting, logged in and
 * logging in. connect(boolean) wraps the socket connect and login in an Observable that emits an
 * empty object once the socket is up and then the login response; connects, connectAndStartWatch
 * and doReconnect all go through it. A heartbeat watchdog on mHandler cuts the connection when no
 * reply comes within 20 seconds of a heartbeat send. request() runs QuoteResponseHandler.onStart
 * inline on the main thread or through mHandler before each request goes out.
 */
package com.garviria.qxtquote.core.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import bizsocket.android.AndroidBizSocket;
import bizsocket.core.AbstractBizSocket;
import bizsocket.core.RequestQueue;
import bizsocket.core.ResponseHandler;
import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.PacketListener;
import bizsocket.tcp.Request;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.dx168.framework.dxrpc.DXObserver;
import com.elvishew.xlog.XLog;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.core.GBQCmd;
import com.garviria.qxtquote.core.QuoteResponseHandler;
import com.garviria.qxtquote.utils.BizException;
import com.garviria.qxtquote.utils.SignUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;

import org.json.JSONObject;

public class GBQSocketClient extends AndroidBizSocket implements GBQConstants {

    private static final String TAG = "GBQSocketClient";

    private Context mContext;

    /**
     * Bound to the Looper of the thread that constructs the client, so construction must happen on
     * a Looper thread. It times the heartbeat, runs onStart calls made off the main thread, and is
     * handed to DXObserver handlers.
     */
    private final Handler mHandler = new Handler();

    /**
     * Records whether the last connect(boolean) ran in reconnect mode; the next call compares
     * against it to decide whether to unbind the reconnection manager.
     */
    private boolean fromReconnect;
    /**
     * Bit 1 reconnecting, 2 logged in, 4 logging in. A reconnect goes 1, then 5 when login starts,
     * 3 on login success, then 2 once the success runnable clears bit 1.
     */
    private int mFlags;

    private String mLoginacc;

    private onReconnectSuccessListerner mOnReconnectSuccessListerner;

    @Override
    protected PacketFactory createPacketFactory() {
        return new GBQPacketFactory();
    }
    @Override
    public RequestQueue createRequestQueue(AbstractBizSocket bizSocket) {
        return new GBQRequestQueue(bizSocket);
    }

    public GBQSocketClient() {
        //心跳包检测，20s没收到心跳回复就断开链接
        getSocketConnection().addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (packet.getCommand() == GBQCmd.heartbeat.getValue()) {
                    mHandler.removeCallbacks(mHeartBeatTraceRunnable);
                }
            }

            @Override
            public void onSendSuccessful(Packet packet) {
                if (packet.getCommand() == GBQCmd.heartbeat.getValue()) {
                    mHandler.postDelayed(mHeartBeatTraceRunnable, 20 * 1000);
                }
            }
        });
    }

    //--------------------------------------------------------------------//
    private Runnable mHeartBeatTraceRunnable = new Runnable() {
        @Override
        public void run() {
            XLog.d(TAG, "1分钟没收到心跳包响应断开连接");
            // Reports a SocketException as a read/write error, handing the connection to its own
            // error handling.
            if (getSocketConnection() != null) {
                getSocketConnection().handleReadWriteError(new SocketException("not recevie heartbeat"));
            }
        }
    };
    //--------------------------------------------------------------------//

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 建立连接并发送认证请求
     */
    public Observable<JSONObject> connects() {
        // Connect and login run on an io thread and results arrive on the main thread; nothing
        // happens until the Observable is subscribed.
        return connect(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 建立连接并发送认证请求，连接失败时触发断线重连
     */
    public Observable<JSONObject> connectAndStartWatch() {
        return connect(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     *
     * 建立连接并发送认证请求
     *
     * @param fromReconnect 为 true 时连接失败会触发重连，认证成功后不清除缓存
     *
     */
    private Observable<JSONObject> connect(final boolean fromReconnect) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // 4: 正在登录, 2: 登录成功
                mFlags |= 4;
                mFlags &= ~2;

                // Leaving reconnect mode unbinds the reconnection manager and entering it binds it
                // before the connect attempt; a successful connect binds it again in either mode.
                if (GBQSocketClient.this.fromReconnect && !fromReconnect) {
                    getSocketConnection().unbindReconnectionManager();
                }

                if (fromReconnect) {
                    getSocketConnection().bindReconnectionManager();
                }
                GBQSocketClient.this.fromReconnect = fromReconnect;

                try {
                    connect();
                    getSocketConnection().bindReconnectionManager();
                } catch (Exception e) {
                    e.printStackTrace();
                    // In reconnect mode a failed socket connect schedules the next attempt before
                    // the error reaches the subscriber.
                    if (fromReconnect) {
                        getSocketConnection().triggerReconnect();
                    }
                    emitter.onError(e);
                    return;
                }
                // The empty object tells subscribers the socket is up before the login answer
                // arrives.
                emitter.onNext(new JSONObject());
                JSONObject jsonObject = new JSONObject();
                // Same signed login body as GBQRequestQueue.author(); a failure while filling it
                // still sends the fields put so far.
                long timestamp = System.currentTimeMillis() / 1000;
                try {
                    String encryptedSign = SignUtils.aesEncrypt(Category.APPID + ":" + timestamp, Category.APPKEY);
                    String sign = SignUtils.encode(encryptedSign);
                    jsonObject.put("sign", sign);
                    jsonObject.put("appId", Category.APPID);
                    jsonObject.put("appName", AppUtils.getAppName());
                    jsonObject.put("appVersion", AppUtils.getAppVersionName());
                    jsonObject.put("appPackage", AppUtils.getAppPackageName());
                    jsonObject.put("channel", "official");
                    jsonObject.put("deviceID", DeviceUtils.getAndroidID());
                    jsonObject.put("osType", DeviceUtils.getModel());
                    jsonObject.put("osVersion", DeviceUtils.getSDKVersion() + "");
                    jsonObject.put("deviceType", "Android");
                    jsonObject.put("timeStamp", timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                getSocketConnection().clearWriteQuete();

                Request request = new Request.Builder()
                        .tag(GBQSocketClient.this)
                        .command(GBQCmd.author.getValue())
                        .utf8body(jsonObject.toString())
                        .build();
                request(request, new QuoteResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(GBQCmd cmd, JSONObject jsonObject) {
                        // Login success clears bit 4 and sets bit 2. A fresh connect also empties
                        // the response cache while a reconnect keeps it, and starting the
                        // heartbeat arms the watchdog on its first send.
                        mFlags &= ~4;
                        mFlags |= 2;
                        if (!fromReconnect) {
                            getCacheManager().removeAll();
                        }
                        getSocketConnection().startHeartBeat();
                        XLog.d("Connect success....");
                        emitter.onNext(jsonObject);
                        // onAuthSuccess runs after the login response is emitted and before
                        // completion.
                        onAuthSuccess();
                        emitter.onComplete();
                    }

                    @Override
                    public void onBizFailure(GBQCmd cmd, String code, String msg, JSONObject jsonObject) {
                        mFlags &= ~4;
                        // The RxJava emitter ignores onComplete after onError, so subscribers see
                        // only the error; bit 2 stays cleared from subscription.
                        emitter.onError(new BizException(msg));
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        mFlags &= ~4;
                        XLog.e("login sendFailureMessage: " + error.getMessage());
                        emitter.onError(error);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @Override
    public Object request(Request request, ResponseHandler responseHandler) {
        // DXObserver handlers get mHandler so their callbacks can be delivered through it.
        if (responseHandler != null && responseHandler instanceof DXObserver) {
            ((DXObserver) responseHandler).setHandler(mHandler);
        }

        if (responseHandler != null && responseHandler instanceof QuoteResponseHandler) {
            QuoteResponseHandler quoteHandler = (QuoteResponseHandler) responseHandler;

            // On the main thread onStart runs inline, and if it throws the request is dropped:
            // failure and finish are reported and the tag is returned without sending.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                try {
                    quoteHandler.onStart();
                } catch (Throwable e) {
                    quoteHandler.onFailure(e);
                    quoteHandler.onFinish();
                    return request.tag();
                }
            } else {
                // Off the main thread onStart is posted to mHandler and the request is sent at
                // once. onStart may therefore run after sending, and a throw there reports failure
                // and finish without stopping the request.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            quoteHandler.onStart();
                        } catch (Throwable e) {
                            quoteHandler.onFailure(e);
                            quoteHandler.onFinish();
                        }
                    }
                });
            }

        }

        return super.request(request, responseHandler);
    }

    @Override
    public void doReconnect() {
        // 1: 正在重连
        mFlags |= 1;
        connect(true).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                // The first onNext, the empty object emitted right after the socket connects, comes
                // before the login: the server takes subscriptions only once signed in (flag 2), so
                // the reconnect succeeds with the login's answer.
                if ((mFlags & 2) == 0) return;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mFlags &= ~1;
                        XLog.d(TAG, "reconnect success: " + jsonObject);
                    }
                };
                onReconnectSuccess(runnable);
            }

            @Override
            public void onError(Throwable e) {
                // Bit 1 is cleared on failure too; when the socket connect itself failed,
                // connect(true) has already triggered the next attempt.
                mFlags &= ~1;
                XLog.d(TAG, "reconnect fail");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    protected void onReconnectSuccess(Runnable r) {
        // The listener is told before the runnable clears the reconnecting bit, so getFlags still
        // shows bit 1 inside the callback.
        if (mOnReconnectSuccessListerner != null) {
            mOnReconnectSuccessListerner.onReconnectSuccess();
        }
        r.run();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setOnReconnectSuccessListerner(onReconnectSuccessListerner listerner) {
        this.mOnReconnectSuccessListerner = listerner;
    }

    public void removeReconnectSuccessListerner() {
        this.mOnReconnectSuccessListerner = null;
    }

    public static interface onReconnectSuccessListerner {
        void onReconnectSuccess();
    }

    //--------------------------------------------------------------------//

    public static String getCurrentVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    //--------------------------------------------------------------------//


    protected void onAuthSuccess() {}

}
