package com.garviria.qxtquote.utils;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing of the quote servers: sign = encode(aesEncrypt(APPID + ":" + timestamp, APPKEY)).
 */
public class SignUtils {

    /** AES (ECB, PKCS5 padding) of the UTF-8 text with the key's UTF-8 bytes, as Base64 without line breaks. */
    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** URL-encodes the text (UTF-8), so a Base64 sign travels in a header or a query unchanged. */
    public static String encode(String content) throws Exception {
        return URLEncoder.encode(content, "UTF-8");
    }
}
