package com.transsion.scanningrecharger.network;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * Posts form fields to a url; the reply goes to the callback on OkHttp's thread.
 */
public class HttpRequester {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void send(String url, Callback callback, FormField... fields) throws IOException {
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (FormField field : fields) {
            body.add(field.key, field.value);
        }
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
