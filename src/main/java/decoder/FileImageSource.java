/*
 * Reads a picture from the path of a file uri.
 */
package decoder;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file:// picture. */
public class FileImageSource extends StreamImageSource {
    private final Uri uri;

    public FileImageSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    InputStream open() throws IOException {
        // A missing file throws FileNotFoundException, which decode catches as an IOException.
        return new FileInputStream(uri.getPath());
    }
}
