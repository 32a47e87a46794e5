/*
 * Parses a JSON object with Gson into a single Quote and wraps it in a list, so the result holds
 * exactly one element.
 */
package com.garviria.qxtquote.utils;

import com.google.gson.Gson;
import com.garviria.qxtquote.bean.Quote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 各种小工具集合
 *
 */

public class Utils {

    public static List<Quote> parseQuoteList(JSONObject json){
        List<Quote> quotes = new ArrayList<>();
        // The JSONObject is turned back into text because Gson reads the string form, not org.json
        // objects.
        Quote quote = new Gson().fromJson(json.toString(),Quote.class);

        quotes.add(quote);
        return quotes;
    }

    private static void syncFieldsVal(Quote quote){
    }
}
