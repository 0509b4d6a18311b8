/*
 * Sends asynchronous HTTP POST requests through OkHttp, with a JSON object built from string
 * key-value pairs as the body. Each instance builds its own client with a 2-second connect timeout
 * and a 5-second read timeout. buildRequest assembles the request, and enqueue hands it to that
 * client, which calls the callback later.
 */
package app.request;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonPostClient {
    public OkHttpClient client;
    /**
     * client is built once from this builder in the constructor, so later changes to the builder
     * do not change client.
     */
    public OkHttpClient.Builder clientBuilder;

    public JsonPostClient() {
        clientBuilder = new OkHttpClient.Builder();
        // Timeouts in milliseconds
        clientBuilder.connectTimeout(2000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
    }

    /**
     * Creates a new client for every call.
     */
    public static void postJson(String url, Callback callback, JsonField... fields) {
        new JsonPostClient().enqueue(url, callback, fields);
    }

    public final Request buildRequest(String url, JsonField[] fields) {
        // A null array gives an empty JSON object as the body.
        if (fields == null) {
            fields = new JsonField[0];
        }
        String json;
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        JSONObject jo = new JSONObject();
        try {
            // A duplicate key keeps the last value. If a put throws, the catch ends the loop, so
            // earlier fields stay and later ones are left out.
            for (JsonField field : fields) {
                jo.put(field.key, field.value);
            }
        } catch (Exception ex) {
        }
        json = String.valueOf(jo);
        RequestBody body = RequestBody.create(JSON, json);
        // POST request to the given url carrying the JSON body
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return request;
    }

    public final void enqueue(String url, Callback callback, JsonField... fields) {
        Request request = buildRequest(url, fields);
        client.newCall(request).enqueue(callback);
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
