/*
 * Opens a picture from the app's assets by the path of its uri, for StreamImageSource to decode.
 */
package decoder;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** An asset:///path picture from the app's assets. */
public class AssetImageSource extends StreamImageSource {
    private final Context context;
    private final Uri uri;

    public AssetImageSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    InputStream open() throws IOException {
        String path = uri.getPath();
        // Asset paths are relative to the assets root, so "/icons/a.png" becomes "icons/a.png".
        return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    }
}
