/*
 * Turns JSON strings into the accessories-result and translation-support model objects, building a
 * new Gson for each call.
 */
package app.log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.transsion.scanningrecharger.util.AccessoriesResultEntry;
import com.transsion.scanningrecharger.util.TranslateSupportModels;

public class GsonUtil {

    /**
     * Malformed JSON throws JsonSyntaxException from either method, whether declared or not.
     */
    public static AccessoriesResultEntry parseAccessoriesResult(String json) throws JsonSyntaxException {
        Gson gson = new Gson();
        AccessoriesResultEntry results = gson.fromJson(json, AccessoriesResultEntry.class);
        return results;
    }

    public static TranslateSupportModels parseTranslateSupport(String json) {
        Gson gson = new Gson();
        TranslateSupportModels models = gson.fromJson(json, TranslateSupportModels.class);
        return models;
    }
}
