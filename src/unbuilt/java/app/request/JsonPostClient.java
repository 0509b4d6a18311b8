package app.request;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import yc.b0_2;
import yc.c0_2;
import yc.f_2;
import yc.x_2;
import yc.z_2;

public class JsonPostClient {
    public z_2 client;
    public z_2.a_2 clientBuilder;

    public JsonPostClient() {
        clientBuilder = new z_2.a_2();
        // Timeouts in milliseconds
        clientBuilder.c(2000L, TimeUnit.MILLISECONDS);
        clientBuilder.H(5000L, TimeUnit.MILLISECONDS);
        client = clientBuilder.a();
    }

    /**
     * Builds a new client for every call, so each post gets the fixed 2 s and 5 s timeouts.
     */
    public static void postJson(String url, f_2 callback, JsonField... fields) {
        new JsonPostClient().enqueue(url, callback, fields);
    }

    public final b0_2 buildRequest(String url, JsonField[] fields) {
        // A null varargs array is treated as no fields, and the body becomes "{}".
        if (fields == null) {
            fields = new JsonField[0];
        }
        String json;
        x_2 JSON = x_2.g("application/json; charset=utf-8");
        JSONObject jo = new JSONObject();
        try {
            for (JsonField field : fields) {
                // Values always go in as strings, so numbers are sent as JSON strings. A later
                // field with the same key replaces an earlier one.
                jo.put(field.key, field.value);
            }
        } catch (Exception ex) {
        }
        json = String.valueOf(jo);
        c0_2 body = c0_2.c(JSON, json);
        // POST request to the given url carrying the JSON body
        b0_2 request = new b0_2.a_2()
                .i(url)
                .f(body)
                .a();
        return request;
    }

    public final void enqueue(String url, f_2 callback, JsonField... fields) {
        b0_2 request = buildRequest(url, fields);
        client.a(request).c(callback);
    }

    public static class JsonField {
        public String key;
        public String value;

        public JsonField(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
