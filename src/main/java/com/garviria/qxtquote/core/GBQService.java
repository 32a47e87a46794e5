package com.garviria.qxtquote.core;

import bizsocket.rx2.Body;
import bizsocket.rx2.Request;
import bizsocket.rx2.Tag;

import com.dx168.framework.dxrpc.Response;
import com.garviria.qxtquote.core.internal.GBQConstants;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Requests to the quote server. Each Observable sends its request when subscribed and emits the
 * server's answer.
 */
public interface GBQService {

    /** 登录认证 */
    @Request(cmd = GBQConstants.CMD_AUTHOR)
    Observable<String> Authority(@Tag Object tag, @Body JSONObject params);

    /** 订阅行情 */
    @Request(cmd = GBQConstants.CMD_SUBSCRIBE_QUOTE)
    Observable<Response<String>> subscribeQuote(@Tag Object tag, @Body JSONObject params);

    /** 取消订阅行情 */
    @Request(cmd = GBQConstants.CMD_SUBSCRIBE_QUOTE)
    Observable<Response<String>> unsubscribeSnapshoot(@Tag Object tag, @Body JSONObject params);
}
