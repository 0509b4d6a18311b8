package app.log;

import android.os.Bundle;

import com.transsion.privacy.MarkPointUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the text panel: the text shown under a key is reported when the panel shows and
 * when it is copied.
 */
public class TextPanelReporter {
    private static final Map<String, String> texts = new HashMap<>();

    public static void putText(String key, String text) {
        texts.put(key, text);
    }

    public static void reportShown(String key) {
        report("text_panel_ex", key, 399960000017L);
    }

    public static void reportCopied(String key) {
        report("text_panel_copy_cl", key, 399960000018L);
    }

    private static void report(String event, String key, long id) {
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString(key, texts.get(key));
        MarkPointUtil.reportEvent(event, bundle, id);
    }
}
