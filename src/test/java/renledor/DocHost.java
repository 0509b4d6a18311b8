/*
 * Shared helpers for the document-scan tests: they reset the app's static state, pump the main
 * looper, drive taps, drags and the name dialog, build test pictures and read written PDFs back as
 * RGB pages. ShadowPdfDocument renders each page to a bitmap and writes a minimal PDF with one
 * deflated RGB image per page, which pages() parses back. ShadowFullStorage and
 * ShadowPdfDocument.writeTo both fail while the static full flag is set. MediaProvider keeps
 * MediaStore downloads as files under external storage. reset clears the flag, the database
 * session and the singletons, so each test starts afresh.
 */
package renledor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import app.drawing.PictureData;
import app.log.FileUtil;
import app.log.ThrottleGuard;
import app.res.ResourceIds;
import app.ui.dialog2.ConfirmDialog;

/**
 * The host's part for the document-scan tests: the platform's PDF writer and MediaStore downloads,
 * which Robolectric lacks, and fresh app state per test.
 */
final class DocHost {
    private DocHost() {
    }

    static void reset() {
        // The application's start-up idle tasks (database, leftover doc_ files) finish first:
        // idle handlers run once the main queue has handled a message.
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Static state is reset in this order: the context is set to this test's application, the
        // open database is closed and its session cleared, then the two singletons are dropped and
        // the storage-full flag is cleared.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        if (BaseApplication.daoSession != null) {
            BaseApplication.daoSession.getDatabase().close();
        }
        BaseApplication.daoSession = null;
        ScanDocumentList.instance = null;
        PdfInfoManager.instance = null;
        ShadowPdfDocument.full = false;
        // The provider is registered under the authority "media", which MediaStore URIs use, so
        // the app's download inserts reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Runs the main looper until cond holds, while background work goes on. */
    static void waitFor(BooleanSupplier cond) {
        // After 20 s the assertion below fails the test. cond is checked before each pass, so a
        // condition that already holds only gets the final idle.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything posted by the work that made cond true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click that the app's double-tap guard lets through. */
    static void tap(View view) {
        // Zeroing both timestamps makes the guard see a long gap since the previous click, so
        // back-to-back taps in a test are not dropped.
        ThrottleGuard.lastClickTime = 0;
        ThrottleGuard.lastTapTime = 0;
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types name into the open document-name dialog and confirms it. */
    static void enterName(String name) {
        ConfirmDialog dialog = ScanDocumentList.getInstance().getDialog();
        OSMaterialEditText field = dialog.findViewById(ResourceIds.i);
        // The name goes into the inner EditText of the dialog's material field, and the confirm
        // tap goes through tap so the guard lets it pass.
        field.getEditText().setText(name);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The drag makes ten evenly spaced moves, 10 ms apart. From (0,0) to (100,50) the fifth
        // move is at (50,25), and the up follows at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A w×h shot: a white sheet with grey lines on a dark table, inset by a fifth of each side. */
    static Bitmap shot(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF202830);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // The sheet spans from a fifth to four fifths of each side; for a 600×600 shot that is
        // 120..480.
        c.drawRect(w / 5f, h / 5f, w * 4 / 5f, h * 4 / 5f, p);
        p.setColor(0xFF606060);
        // Lines are 3 px high and start every h/15 from 0.3h while below 0.7h; at h = 600 they
        // start at 180, 220, …, 380, six in all.
        for (float y = h * 0.3f; y < h * 0.7f; y += h / 15f) {
            c.drawRect(w * 0.28f, y, w * 0.72f, y + 3, p);
        }
        return b;
    }

    static Bitmap white(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    /** Stores a private page picture as the adjust screen does and lists it. */
    static void addPage(Bitmap b) {
        // The doc_ prefix plus nanoTime gives repeated calls distinct names; the list item holds
        // the name that saveBitmapPrivate returned.
        String name = FileUtil.saveBitmapPrivate(RuntimeEnvironment.getApplication(), b,
                "doc_" + System.nanoTime(), Bitmap.CompressFormat.JPEG);
        ScanDocumentList.getInstance().addItem(new PictureData(name, 0));
    }

    /**
     * The path where a written download is expected: for the name Scan it is
     * Download/SmartScan/Scan.pdf under external storage.
     */
    static File download(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/SmartScan/" + name + ".pdf");
    }

    /** A page image of a written PDF, RGB. */
    static final class PdfPage {
        final int width;
        final int height;
        /**
         * Three bytes per pixel, row by row, as inflated from the image stream, so the array holds
         * width*height*3 bytes.
         */
        final byte[] rgb;

        PdfPage(int width, int height, byte[] rgb) {
            this.width = width;
            this.height = height;
            this.rgb = rgb;
        }

        Bitmap bitmap() {
            int[] argb = new int[width * height];
            for (int i = 0; i < argb.length; i++) {
                // Bytes are masked with 0xFF because Java bytes are signed: a channel of 200 is
                // stored as -56.
                argb[i] = Color.rgb(rgb[3 * i] & 0xFF, rgb[3 * i + 1] & 0xFF, rgb[3 * i + 2] & 0xFF);
            }
            return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        /** Dark pixels (see isDark). */
        int dark() {
            int n = 0;
            // The loop steps over RGB triples, so an all-white page gives 0.
            for (int i = 0; i < rgb.length; i += 3) {
                if (isDark(rgb[i] & 0xFF, rgb[i + 1] & 0xFF, rgb[i + 2] & 0xFF)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** A pixel whose three channels are all below 60. */
    static boolean isDark(int red, int green, int blue) {
        return red < 60 && green < 60 && blue < 60;
    }

    /** The view as it draws itself on the screen. */
    static Bitmap drawn(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /**
     * How well a control on the action bar can be seen: how many of its pixels on the drawn screen
     * differ clearly from the bar's colour, read at the bar's corner.
     */
    static int seenOnTheBar(View control) {
        // The whole window is drawn, so whatever lies behind and around the control is included in
        // the picture.
        Bitmap screen = drawn(control.getRootView());
        int[] at = new int[2];
        ((View) control.getParent()).getLocationInWindow(at);
        // The bar colour is sampled one pixel inside the parent's top-left corner.
        int bar = screen.getPixel(at[0] + 1, at[1] + 1);
        control.getLocationInWindow(at);
        int seen = 0;
        for (int y = at[1]; y < at[1] + control.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + control.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                // A pixel counts when its summed channel distance from the bar exceeds 96. On a
                // black bar, grey 40,40,40 gives 120 and counts, while grey 30,30,30 gives 90 and
                // does not.
                if (Math.abs(Color.red(p) - Color.red(bar)) + Math.abs(Color.green(p) - Color.green(bar))
                        + Math.abs(Color.blue(p) - Color.blue(bar)) > 96) {
                    seen++;
                }
            }
        }
        return seen;
    }

    /** Where the dark pixels inside the page lie, as fractions of the page's width and height. */
    static RectF darkBox(Bitmap picture, RectF page) {
        // The box starts inverted, with the page's right edge as its left and so on, so that dark
        // pixels pull its edges into place. With no dark pixel it stays inverted, and the result
        // is (1, 1, 0, 0).
        RectF box = new RectF(page.right, page.bottom, page.left, page.top);
        for (int y = Math.round(page.top); y < Math.round(page.bottom); y++) {
            for (int x = Math.round(page.left); x < Math.round(page.right); x++) {
                int p = picture.getPixel(x, y);
                if (isDark(Color.red(p), Color.green(p), Color.blue(p))) {
                    box.union(x, y);
                }
            }
        }
        // The edges are pixel positions, so for a page from x 100 to 300 with dark pixels in
        // columns 150..249 the result spans 0.25 to 0.745.
        return new RectF((box.left - page.left) / page.width(), (box.top - page.top) / page.height(),
                (box.right - page.left) / page.width(), (box.bottom - page.top) / page.height());
    }

    static List<PdfPage> pages(File pdf) throws Exception {
        byte[] data = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so regex offsets in text are byte offsets
        // in data.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        // In PDFs from ShadowPdfDocument, only image dictionaries carry /Width, /Height and
        // /Length on one line followed by the stream keyword, so each match is one page image, and
        // m.end() is its first compressed byte.
        Matcher m = Pattern.compile("/Width (\\d+) /Height (\\d+) .*?/Length (\\d+) >>\nstream\n").matcher(text);
        List<PdfPage> pages = new ArrayList<>();
        while (m.find()) {
            int w = Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(2));
            Inflater inflater = new Inflater();
            inflater.setInput(data, m.end(), Integer.parseInt(m.group(3)));
            byte[] rgb = new byte[w * h * 3];
            int n = 0;
            // Inflation goes on until the page buffer is full or the stream ends; a short stream
            // leaves the remaining bytes zero, that is, black.
            while (n < rgb.length && !inflater.finished()) {
                n += inflater.inflate(rgb, n, rgb.length - n);
            }
            pages.add(new PdfPage(w, h, rgb));
        }
        return pages;
    }

    /** The app's private files: while storage is full, none can be created. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowFullStorage extends org.robolectric.shadows.ShadowContextImpl {
        @org.robolectric.annotation.RealObject
        private Object real;

        @Implementation
        protected FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
            // This shares the full flag with ShadowPdfDocument, so one switch makes private file
            // creation and PDF writing fail together.
            if (ShadowPdfDocument.full) {
                throw new FileNotFoundException(name + ": No space left on device");
            }
            // When storage is not full, the real ContextImpl method runs with the same arguments.
            return org.robolectric.shadow.api.Shadow.directlyOn(real, "android.app.ContextImpl", "openFileOutput",
                    ClassParameter.from(String.class, name), ClassParameter.from(int.class, mode));
        }
    }

    /** The platform's PDF writer: each page is drawn into a bitmap and written as one image. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /** Storage is full: writing fails. */
        static boolean full;
        /**
         * done holds the finished pages in order; current is the page being drawn, set by
         * startPage and appended by finishPage.
         */
        private final List<Bitmap> done = new ArrayList<>();
        private Bitmap current;

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // Each page starts as a white bitmap of the page size, and the returned Page, built
            // via reflection, draws into it through its Canvas.
            current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            current.eraseColor(Color.WHITE);
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(current)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            done.add(current);
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // While full is set, nothing reaches out, which matches the failure ShadowFullStorage
            // gives to file creation.
            if (full) {
                throw new IOException("No space left on device");
            }
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            // Object numbers follow call order: the catalog is 1 and the page tree 2, then page i
            // has its page object at 3+3i, its contents at 4+3i and its image at 5+3i. Two pages
            // give the kids 3 0 R 6 0 R.
            for (int i = 0; i < done.size(); i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
            object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + done.size() + " >>", null);
            for (int i = 0; i < done.size(); i++) {
                Bitmap b = done.get(i);
                int w = b.getWidth();
                int h = b.getHeight();
                int[] px = new int[w * h];
                b.getPixels(px, 0, w, 0, 0, w, h);
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                // Level 1 is the fastest deflate setting; pages() inflates the stream back.
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(1))) {
                    for (int p : px) {
                        // write(int) keeps only the low 8 bits, so these three calls emit red,
                        // green and blue and drop alpha.
                        z.write(p >> 16);
                        z.write(p >> 8);
                        z.write(p);
                    }
                }
                // The content stream scales the unit-square image to w×h, so it fills the page.
                byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.ISO_8859_1);
                object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents "
                        + (4 + 3 * i) + " 0 R /Resources << /XObject << /Im0 " + (5 + 3 * i) + " 0 R >> >> >>", null);
                object(pdf, offsets, "<< /Length " + content.length + " >>", content);
                object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + raw.size() + " >>",
                        raw.toByteArray());
            }
            int xref = pdf.size();
            // In the cross-reference table, entry 0 is the free head and each object then gets its
            // 10-digit offset; Size counts the objects plus that entry.
            StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int off : offsets) {
                tail.append(String.format("%010d 00000 n \n", off));
            }
            tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
            // The 9-byte header is written first, and object() has already added its length to
            // each recorded offset.
            out.write(("%PDF-1.4\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(pdf.toByteArray());
        }

        private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] stream)
                throws IOException {
            // Offsets are recorded before the header exists, so 9, the length of %PDF-1.4 and its
            // newline, is added. The object number is the list size after the add, which starts at
            // 1.
            offsets.add(pdf.size() + 9);
            StringBuilder s = new StringBuilder().append(offsets.size()).append(" 0 obj\n").append(dict);
            pdf.write(s.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (stream != null) {
                pdf.write("\nstream\n".getBytes(StandardCharsets.ISO_8859_1));
                pdf.write(stream);
                pdf.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            }
            pdf.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * MediaStore's downloads as the platform keeps them: files under external storage, named with
     * the extension of their MIME type.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Ids map to files; they start at 1 and are never reused within one provider.
         */
        private final Map<Long, File> files = new HashMap<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // DISPLAY_NAME always gets .pdf appended, and the file lives under external storage at
            // RELATIVE_PATH. insert only creates the folder; the file itself appears when it is
            // opened for writing.
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".pdf";
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            long id = nextId++;
            files.put(id, new File(dir, name));
            return ContentUris.withAppendedId(uri, id);
        }

        private File file(Uri uri) {
            return files.get(ContentUris.parseId(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            File f = file(uri);
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            // An unknown id updates nothing and returns 0; an update without a display name
            // changes nothing but still reports 1.
            if (f == null || name == null) {
                return f == null ? 0 : 1;
            }
            // .pdf is added unless the new name already has it, so "Scan" and "Scan.pdf" both
            // become Scan.pdf.
            File renamed = new File(f.getParentFile(), name.endsWith(".pdf") ? name : name + ".pdf");
            // A file not yet on disk is only remapped; a failed rename leaves the mapping
            // unchanged and returns 0.
            if (f.exists() && !f.renameTo(renamed)) {
                return 0;
            }
            files.put(ContentUris.parseId(uri), renamed);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Without a projection, the columns are _ID and DISPLAY_NAME.
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            File f = files.get(ContentUris.parseId(uri));
            if (f != null && f.exists()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // DISPLAY_NAME gives the file name, DATA the path, and any other column the
                    // id; a row appears only while the file exists.
                    row[i] = MediaStore.MediaColumns.DISPLAY_NAME.equals(columns[i]) ? f.getName()
                            : MediaStore.MediaColumns.DATA.equals(columns[i]) ? f.getPath() : ContentUris.parseId(uri);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The mapping is dropped even when deleting the file fails; the result is 1 only when
            // a mapped file was actually deleted.
            File f = files.remove(ContentUris.parseId(uri));
            return f != null && f.delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every id reports the PDF MIME type.
            return "application/pdf";
        }
    }
}
