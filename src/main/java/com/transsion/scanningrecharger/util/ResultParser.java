package com.transsion.scanningrecharger.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the feedback server's JSON reply; null when the body is not such a reply.
 */
public class ResultParser {
    public static ResultEntry parse(String body) {
        try {
            return new Gson().fromJson(body, ResultEntry.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
