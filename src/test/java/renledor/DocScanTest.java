/*
 * Drives the scan flow through Robolectric activities: pictures are cropped in ImageAdjustActivity
 * into the ScanDocumentList pages, PictureViewPagerActivity names and exports them as a PDF, and
 * SignatureActivity stamps a page. The helpers build an activity, wait until its image or state is
 * ready, and tap confirm or finish, so each test moves through the screens in the order the app
 * does. Two failure tests raise DocHost.ShadowPdfDocument.full before the save step and then check
 * that the pages stay. Results are read back from private bitmaps, the file DocHost.download
 * names, PdfInfoManager rows and toasts.
 */
package renledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Color;
import android.net.Uri;

import com.transsion.scanningrecharger.renledor.view.activity.ImageAdjustActivity;
import com.transsion.scanningrecharger.renledor.view.widget.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Matrix;
import android.widget.TextView;

import com.transsion.scanningrecharger.dao.PdfInfo;
import com.transsion.scanningrecharger.renledor.view.activity.PdfListActivity;
import com.transsion.scanningrecharger.renledor.view.activity.PictureViewPagerActivity;
import com.transsion.scanningrecharger.renledor.view.activity.SignatureActivity;

import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.log.FileUtil;
import app.ui.dialog2.ConfirmDialog;
import res.IdRes;
import res.StringIds;
import res.ViewIds;

/**
 * Native graphics mode gives real pixel data, which assertSheet and the dark-box checks read; the
 * two shadows apply to every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DocHost.ShadowPdfDocument.class, DocHost.ShadowFullStorage.class})
public class DocScanTest {

    @Before
    public void setUp() {
        // The tests read singletons such as ScanDocumentList.getInstance() and
        // PdfInfoManager.getInstance() and expect them empty at the start, e.g. exactly one row
        // after one save, so the reset runs before each test.
        DocHost.reset();
    }

    // setup() takes the activity to resumed, and the wait lets the image load first, so later
    // matrix reads and the confirm tap act on a loaded picture.
    private ImageAdjustActivity adjust(Intent intent) {
        ImageAdjustActivity activity = Robolectric.buildActivity(ImageAdjustActivity.class, intent).setup().get();
        CropImageView crop = activity.findViewById(ViewIds.crop_image_view);
        DocHost.waitFor(() -> crop.getDrawable() != null);
        return activity;
    }

    // Returns only once the activity is finishing, so the caller can then read the saved result.
    private static void confirm(Activity activity) {
        DocHost.tap(activity.findViewById(ViewIds.btn_confirm));
        DocHost.waitFor(activity::isFinishing);
    }

    /** The page keeps the sheet only: white inside, about the sheet's size. */
    private static void assertSheet(Bitmap page, int w, int h) {
        // The size may be off by a tenth: for w = 300 any width from 270 to 330 passes.
        assertEquals(w, page.getWidth(), w / 10f);
        assertEquals(h, page.getHeight(), h / 10f);
        // OR with 0xFF0F0F0F fills the low four bits of each channel, so the sample at one tenth
        // in from the corner only needs every channel at 0xF0 or above: 0xFFF2F5FA becomes
        // 0xFFFFFFFF and passes, and 0xFFE0FFFF becomes 0xFFEFFFFF and fails.
        assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 10, page.getHeight() / 10) | 0xFF0F0F0F);
    }

    @Test
    public void shotAndImportedPictureAreCroppedToTheSheetIntoThePageList() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // This page comes in by private file name through IMAGE_NAME, while the second comes in by
        // URI through IMAGE_URI.
        String shot = FileUtil.saveBitmapPrivate(app, DocHost.shot(500, 400), "doc_1", Bitmap.CompressFormat.JPEG);
        confirm(adjust(new Intent(app, ImageAdjustActivity.class).putExtra("IMAGE_NAME", shot)));

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            DocHost.shot(400, 600).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        confirm(adjust(new Intent(app, ImageAdjustActivity.class).putExtra("IMAGE_URI", Uri.fromFile(picked))));

        ScanDocumentList pages = ScanDocumentList.getInstance();
        assertEquals(2, pages.getItemCount());
        // The older shot sits at index 1, so the newest page comes first. Both expected sizes are
        // 0.6 of the picture: 500 x 400 gives 300 x 240 and 400 x 600 gives 240 x 360.
        assertSheet(FileUtil.loadBitmapPrivate(pages.getItem(1).getFileName(), app, Bitmap.CompressFormat.JPEG), 300, 240);
        assertSheet(FileUtil.loadBitmapPrivate(pages.getItem(0).getFileName(), app, Bitmap.CompressFormat.JPEG), 240, 360);
        assertNotNull(pages.getHeadPath());
    }

    @Test
    public void codeCutSavesTheFrameDraggedOntoTheSheetAndReturnsOk() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            DocHost.shot(500, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The code_extra_image_uri extra starts the code-cut mode, which returns a result instead
        // of adding a page.
        Activity activity = adjust(new Intent(RuntimeEnvironment.getApplication(), ImageAdjustActivity.class)
                .putExtra("code_extra_image_uri", Uri.fromFile(picked)));
        CropImageView crop = activity.findViewById(ViewIds.crop_image_view);
        Matrix m = crop.getImageMatrix();
        // Four pairs in bitmap coordinates, each a corner of the 500 x 400 picture followed by the
        // point inset by (100, 80) toward the middle, so the four inset points bound a 300 x 240
        // frame. mapPoints turns them into view coordinates for the drags.
        float[] p = {0, 0, 100, 80, 500, 0, 400, 80, 500, 400, 400, 320, 0, 400, 100, 320};
        m.mapPoints(p);
        // Each step of 4 drags one corner handle from its image corner to its inset point.
        for (int i = 0; i < 16; i += 4) {
            DocHost.drag(crop, p[i], p[i + 1], p[i + 2], p[i + 3]);
        }
        confirm(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSheet(FileUtil.loadBitmapPrivate("SCAN_CODE_CUT", activity, Bitmap.CompressFormat.JPEG), 300, 240);
        // Code cut adds no page to the list.
        assertEquals(0, ScanDocumentList.getInstance().getItemCount());
    }

    @Test
    public void aRecropThatCannotBeSavedKeepsThePage() {
        DocHost.addPage(DocHost.shot(500, 400));
        String page = ScanDocumentList.getInstance().getItem(0).getFileName();
        ImageAdjustActivity activity = adjust(new Intent(RuntimeEnvironment.getApplication(), ImageAdjustActivity.class)
                .putExtra("position", 0));
        // Raised only after the page has loaded, so just the confirm step runs with it set.
        DocHost.ShadowPdfDocument.full = true;
        confirm(activity);

        // The page keeps its file name, and its bitmap can still be loaded.
        assertEquals(page, ScanDocumentList.getInstance().getItem(0).getFileName());
        assertNotNull(FileUtil.loadBitmapPrivate(page, activity, Bitmap.CompressFormat.JPEG));
    }

    private static ConfirmDialog nameDialog(PictureViewPagerActivity pager) {
        DocHost.tap(pager.findViewById(IdRes.finishButton));
        ConfirmDialog dialog = ScanDocumentList.getInstance().getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static PictureViewPagerActivity pager() {
        PictureViewPagerActivity pager = Robolectric.buildActivity(PictureViewPagerActivity.class).setup().get();
        // The pager is ready once it has set a display rect on the first page.
        DocHost.waitFor(() -> ScanDocumentList.getInstance().getItem(0).getRectF() != null);
        return pager;
    }

    @Test
    public void twoPagesSavedUnderATypedNameGiveATwoPagePdfAndAListRowAfterAnInvalidNameIsRefused() throws Exception {
        DocHost.addPage(DocHost.white(300, 400));
        DocHost.addPage(DocHost.shot(300, 400));
        PictureViewPagerActivity pager = pager();
        ConfirmDialog dialog = nameDialog(pager);

        DocHost.enterName("a/b");
        assertTrue(dialog.isShowing());
        // "a/b" has three characters against a limit of 30; the dialog stays open and the toast
        // begins with the invalid-name tip.
        assertEquals("3/30", ((TextView) dialog.findViewById(app.res.ResourceIds.nameCounter)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(pager.getString(app.res.StringIds.invalidFileNameTip)));

        DocHost.enterName("report");
        DocHost.waitFor(pager::isFinishing);
        assertEquals(pager.getString(StringIds.saveSuccess), ShadowToast.getTextOfLatestToast());
        // Both pages land in the PDF, one row is stored, and the page list is emptied.
        assertEquals(2, DocHost.pages(DocHost.download("report")).size());
        List<PdfInfo> rows = PdfInfoManager.getInstance().loadAll();
        assertEquals(1, rows.size());
        assertEquals("report", rows.get(0).getPdfName());
        assertEquals(2, rows.get(0).getPdfCounts());
        assertEquals(0, ScanDocumentList.getInstance().getItemCount());

        // After saving, the pager opens PdfListActivity, which must show the new row by name.
        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(PdfListActivity.class.getName(), next.getComponent().getClassName());
        PdfListActivity list = Robolectric.buildActivity(PdfListActivity.class, next).setup().get();
        DocHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        TextView name = list.getPdfList().getChildAt(0).findViewById(IdRes.tv_pdf_name);
        assertEquals("report", name.getText().toString());
    }

    @Test
    public void aPdfThatCannotBeWrittenKeepsThePagesAndAddsNoRow() throws Exception {
        DocHost.addPage(DocHost.white(300, 400));
        DocHost.addPage(DocHost.shot(300, 400));
        PictureViewPagerActivity pager = pager();
        nameDialog(pager);
        DocHost.ShadowPdfDocument.full = true;
        DocHost.enterName("full");
        DocHost.waitFor(pager::isFinishing);

        // The failed export shows the failure toast, stores no row and keeps both pages with
        // loadable bitmaps.
        assertEquals(pager.getString(StringIds.saveFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(PdfInfoManager.getInstance().loadAll().isEmpty());
        assertEquals(2, ScanDocumentList.getInstance().getItemCount());
        for (int i = 0; i < 2; i++) {
            String page = ScanDocumentList.getInstance().getItem(i).getFileName();
            assertNotNull(FileUtil.loadBitmapPrivate(page, pager, Bitmap.CompressFormat.JPEG));
        }
    }

    @Test
    public void strokesOnTheSignaturePadReachThePdfPageWhereAndAsLargeAsTheReviewShowsThem() throws Exception {
        DocHost.addPage(DocHost.white(300, 400));
        PictureViewPagerActivity pager = pager();
        DocHost.tap(pager.findViewById(IdRes.signButton));
        Intent signIntent = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(SignatureActivity.class.getName(), signIntent.getComponent().getClassName());

        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
        android.view.View pad = sign.findViewById(IdRes.signature_view);
        // Four strokes at y = 40, 80, 120 and 160, each running from x = 30 to 30 short of the
        // pad's right edge and dropping 20 px.
        for (int y = 40; y <= 160; y += 40) {
            DocHost.drag(pad, 30, y, pad.getWidth() - 30, y + 20);
        }
        android.view.View save = sign.findViewById(IdRes.iv_save);
        assertTrue(save.isEnabled());
        assertTrue(DocHost.seenOnTheBar(save) > 100);
        DocHost.tap(save);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // The signed state is set on the page before the pager gets the result.
        assertNotNull(ScanDocumentList.getInstance().getItemState(0));

        // Robolectric does not pass results between separately built activities, so the result is
        // handed to the pager here.
        shadowOf(pager).receiveResult(signIntent, Activity.RESULT_OK, new Intent());
        DocHost.waitFor(() -> ScanDocumentList.getInstance().getItemState(0).getMirrored());
        // The review: the page as the pager shows it.
        Bitmap review = DocHost.drawn(pager.findViewById(IdRes.imageEditView));
        RectF shown = ScanDocumentList.getInstance().getItem(0).getRectF();
        // The dark box of the signature inside the shown rect of the review.
        RectF onReview = DocHost.darkBox(review, shown);
        nameDialog(pager);
        DocHost.enterName("signed");
        DocHost.waitFor(pager::isFinishing);

        List<DocHost.PdfPage> pages = DocHost.pages(DocHost.download("signed"));
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).dark() > 200);
        // The exporter fits the signed page into 1080 x 1920 at (20, 50) of the PDF page.
        float scale = Math.min(1080 / shown.width(), 1920 / shown.height());
        float left = 20 + (1080 - shown.width() * scale) / 2;
        float top = 50 + (1920 - shown.height() * scale) / 2;
        RectF onPdf = DocHost.darkBox(pages.get(0).bitmap(),
                new RectF(left, top, left + shown.width() * scale, top + shown.height() * scale));
        // A tolerance of 0.03 fits coordinates relative to the given rect, so the signature must
        // sit at the same fraction of the page in the review and in the PDF.
        assertEquals(onReview.left, onPdf.left, 0.03f);
        assertEquals(onReview.top, onPdf.top, 0.03f);
        assertEquals(onReview.right, onPdf.right, 0.03f);
        assertEquals(onReview.bottom, onPdf.bottom, 0.03f);
    }
}
