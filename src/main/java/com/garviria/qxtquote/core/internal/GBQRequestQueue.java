/*
 * Gives the base fragment queue each packet's sequence, piece index and piece count, and merges a
 * set of pieces into one packet. prepareDispatchPacket also inspects each JSON body before it is
 * handed on. A positive code in a body starts author(), which sends a signed login through the
 * quote API. The loginInProgress flag is set before that call and cleared when it terminates, and
 * it is checked so that packets dispatched meanwhile do not start another login.
 */
package com.garviria.qxtquote.core.internal;

import bizsocket.core.AbstractBizSocket;
import bizsocket.core.AbstractFragmentRequestQueue;
import bizsocket.tcp.Packet;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.elvishew.xlog.XLog;
import com.garviria.qxtquote.QuoteProvider;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.core.GBResponseHandler;
import com.garviria.qxtquote.utils.SignUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Reassembles fragmented GBQ packets and triggers a fresh login when a dispatched packet carries a
 * positive "code" and no login is already in progress.
 */
public class GBQRequestQueue extends AbstractFragmentRequestQueue {

    /**
     * True from the start of author() until its login call terminates, and read only by
     * prepareDispatchPacket.
     */
    private final AtomicBoolean loginInProgress = new AtomicBoolean(false);

    public GBQRequestQueue(AbstractBizSocket bizSocket) {
        super(bizSocket);
    }

    @Override
    public Packet mergeFragment(FragmentInfo fragmentInfo) {
        //组包
        List<Packet> pieces = fragmentInfo.getPackets();
        //首包
        GBQPacket fristPiecePacket = (GBQPacket) pieces.get(0);

        // Content is joined in list order, so the pieces must sit in that list in fragment order;
        // the first piece's object and header are reused as the merged packet.
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < pieces.size(); i++) {
            content.append(((GBQPacket) pieces.get(i)).getContent());
        }
        fristPiecePacket.content = content.toString();

        GBQPacket.Header header = fristPiecePacket.header;
        // The header is rewritten to describe one whole packet: three pieces of 100 characters
        // give bFrag 0, wTotal 1 and wLen 300. wLen counts characters, not bytes, and a length
        // above 32767 wraps when cast to short.
        header.bFrag = 0;
        header.wTotal = 1;
        header.wLen = (short) content.length();
        return fristPiecePacket;
    }

    @Override
    public int getFragmentCount(Packet packet) {
        GBQPacket gbqPacket = (GBQPacket) packet;
        // bFrag 1 with wTotal 3 gives 3, while bFrag 0 or a missing packet or header gives 1
        // whatever wTotal holds, so isFragment is true only when bFrag is set and wTotal exceeds
        // 1.
        return gbqPacket != null && gbqPacket.header != null && gbqPacket.header.bFrag != 0
                ? gbqPacket.header.wTotal : 1;
    }

    @Override
    public boolean isFragment(Packet packet) {
        GBQPacket gbqPacket = (GBQPacket) packet;
        boolean fragmented = getFragmentCount(packet) > 1;
        if (fragmented) {
            XLog.d("发现分片的数据包: " + gbqPacket.toString());
        }
        return fragmented;
    }

    @Override
    public int getSequence(Packet packet) {
        GBQPacket gbqPacket = (GBQPacket) packet;
        // A missing packet or header maps to sequence 0, as getFragmentIndex does for the index.
        return gbqPacket != null && gbqPacket.header != null ? gbqPacket.header.wSeq : 0;
    }

    @Override
    public int getFragmentIndex(Packet packet) {
        GBQPacket gbqPacket = (GBQPacket) packet;
        return gbqPacket != null && gbqPacket.header != null ? gbqPacket.header.wCurSeq : 0;
    }

    @Override
    public boolean prepareDispatchPacket(Packet packet) {
        if (packet != null) {
            try {
                GBQPacket gbqPacket = (GBQPacket) packet;
                // Content that is not a JSON object throws and is dispatched unchanged; otherwise
                // it is re-serialised from the parsed object, and a body without "code" reads as 0
                // and starts no login.
                JSONObject json = new JSONObject(packet.getContent());
                int code = json.optInt("code");
                //重新登录
                if (code > 0 && !loginInProgress.get()) {
                    //登录
                    author();
                }
                gbqPacket.setContent(json.toString());
            } catch (Exception e) {

            }
        }
        return super.prepareDispatchPacket(packet);
    }

    public void author() {
        // Set before the request is built, so packets dispatched while the login is in flight see
        // it and skip author().
        loginInProgress.set(true);
        JSONObject jsonObject = new JSONObject();
        long timestamp = System.currentTimeMillis() / 1000;
        try {
            // The sign is the AES encryption of "APPID:timestamp", with the timestamp in seconds
            // and APPKEY as key, passed through SignUtils.encode. If any step throws, the login is
            // still sent with the fields put so far.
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
        QuoteProvider.getApi().Authority(this, jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        // Runs after success or error on the main thread, so a later positive code
                        // can start another login.
                        loginInProgress.set(false);
                    }
                })
                .subscribe(new GBResponseHandler<String>() {
                    @Override
                    public void onBizFailure(String code, String msg, String rawData) {
                        super.onBizFailure(code, msg, rawData);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });

    }
}
