package decoder;

import android.net.Uri;

import com.transsion.scanningrecharger.application.BaseApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** A picture opened through the content resolver, such as a gallery pick. */
public class ContentImageSource extends StreamImageSource {
    private final Uri uri;

    public ContentImageSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    InputStream open() throws FileNotFoundException {
        return BaseApplication.getAppContext().getContentResolver().openInputStream(uri);
    }
}
