/*
 * Base of the stream-backed sources: decode gets a stream from open, hands it to BitmapFactory and
 * closes it afterwards.
 */
package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import app.log.IoUtils;

/**
 * Decodes the stream that open() gives; a stream that cannot be opened decodes to null.
 */
abstract class StreamImageSource implements ImageSource {

    /**
     * Each shown subclass returns a new stream per call. So decode can run twice, first for bounds
     * and then for pixels.
     */
    abstract InputStream open() throws IOException;

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = open();
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            // Open failures are logged and turned into a null bitmap instead of being thrown; a
            // missing permission counts as an open failure.
            Log.w("ImageSource", "decode failed: " + e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
