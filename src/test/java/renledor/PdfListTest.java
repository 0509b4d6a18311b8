/*
 * Tests PdfListActivity over two PDFs, "alpha" and "beta", that setUp exports from one page each
 * through ScanDocumentList.saveAsPdf. Rows are found by name in the adapter's items rather than by
 * fixed position, and the menu helper swipes a row open and taps one of its buttons. The tests
 * check rename and delete against the files and the PdfInfoManager rows, the empty state on normal
 * and Go phones, the open and share intents, select mode, and pull to refresh dropping a row whose
 * file is gone.
 */
package renledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.scanningrecharger.renledor.view.activity.PdfListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.drawing.PdfItem;
import app.res.IdRes;
import app.strings.StringIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DocHost.ShadowPdfDocument.class)
public class PdfListTest {
    private Application app;
    private PdfListActivity list;

    @Before
    public void setUp() {
        DocHost.reset();
        app = RuntimeEnvironment.getApplication();
        // Each pass adds one page and exports it, so every PDF has one page; the save must report
        // success before the list is built.
        for (String name : new String[]{"alpha", "beta"}) {
            DocHost.addPage(DocHost.shot(200, 300));
            assertTrue(ScanDocumentList.getInstance().saveAsPdf(app, name, false));
        }
        list = Robolectric.buildActivity(PdfListActivity.class).setup().get();
        // The rows load after setup, so the tests wait until both appear.
        DocHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Returns the adapter position of the row with this name, or throws an AssertionError carrying
     * the name when there is none.
     */
    private int row(String name) {
        ArrayList<PdfItem> items = list.getAdapter().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** Swipes the row open and taps its menu button: 0 share, 1 rename, 2 delete. */
    private void menu(String name, int button) {
        ViewGroup row = (ViewGroup) list.getPdfList().getLayoutManager().findViewByPosition(row(name));
        // The swipe runs from 10 px inside the right edge to x = 10 at mid-height; child 0 of the
        // row then holds the menu buttons in index order.
        DocHost.drag(row, row.getWidth() - 10, row.getHeight() / 2f, 10, row.getHeight() / 2f);
        DocHost.tap(((ViewGroup) row.getChildAt(0)).getChildAt(button));
    }

    private View content(String name) {
        // The row's content view is where taps open the PDF and long presses start select mode.
        return list.getPdfList().getLayoutManager().findViewByPosition(row(name)).findViewById(res.IdRes.cl_pdf_item);
    }

    @Test
    public void renameAndDeleteChangeTheFileAndTheRowAfterATakenNameIsRefused() {
        menu("alpha", 1);
        // "beta" is taken, so the dialog stays open and the toast ends with the name-exists text.
        DocHost.enterName("beta");
        assertTrue(ScanDocumentList.getInstance().getDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(StringIds.nameExists)));

        // The file is renamed on disk, and the row with the same id now carries the new name.
        DocHost.enterName("gamma");
        assertFalse(DocHost.download("alpha").exists());
        assertTrue(DocHost.download("gamma").exists());
        assertEquals("gamma", PdfInfoManager.getInstance().findById(list.getAdapter().getItems().get(row("gamma")).getId()).getPdfName());

        for (String name : new String[]{"beta", "gamma"}) {
            menu(name, 2);
            // Deleting asks for confirmation; the positive button removes the file.
            DocHost.tap(list.getAdapter().getDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertFalse(DocHost.download(name).exists());
        }
        assertEquals(0, PdfInfoManager.getInstance().loadAll().size());
        // With no rows left, the empty layout shows.
        assertTextBelowPicture(list, IdRes.empty_list);
        // A Go phone shows a still picture instead of the animation.
        ShadowSystemProperties.override("ro.os_go.support", "1");
        PdfListActivity go = Robolectric.buildActivity(PdfListActivity.class).setup().get();
        DocHost.waitFor(() -> go.findViewById(IdRes.pdf_empty_layout).getVisibility() == View.VISIBLE);
        assertTextBelowPicture(go, IdRes.empty_list_go);
    }

    /** The "no documents" text shows below the picture that shows. */
    private static void assertTextBelowPicture(PdfListActivity activity, int picture) {
        ViewGroup empty = activity.findViewById(IdRes.pdf_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(picture).getVisibility());
        // Child 2 of the empty layout is the text, and its top must not be above the picture's
        // bottom.
        assertTrue(empty.getChildAt(2).getTop() >= activity.findViewById(picture).getBottom());
    }

    @Test
    public void openAndShareFireTheirIntents() {
        Uri alpha = Uri.parse(list.getAdapter().getItems().get(row("alpha")).getPdfUri());
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        // Registers a handler for exactly this VIEW intent, so a package-manager lookup for it
        // resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(alpha, "application/pdf"), viewer);
        DocHost.tap(content("alpha"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(alpha, open.getData());
        assertEquals("application/pdf", open.getType());

        menu("alpha", 0);
        // Share goes through a chooser, so the SEND intent is read from EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(alpha, share.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(content("beta").performLongClick());
        // Idling 500 ms lets select mode finish showing before the bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Select mode: the exit button and the select-all box, checked once all are selected,
        // show on the bar.
        assertTrue(DocHost.seenOnTheBar(list.findViewById(IdRes.title_menu_button_left)) > 100);
        DocHost.tap(list.findViewById(IdRes.mSelectAll));
        assertTrue(DocHost.seenOnTheBar(list.findViewById(IdRes.mSelectAll)) > 100);
        ViewGroup bar = list.findViewById(IdRes.foot_opt_bar);
        // Child 0 of the footer bar is share; with both rows selected it sends two streams.
        DocHost.tap(bar.getChildAt(0));
        Intent shareAll = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shareAll.getAction());
        assertEquals(2, shareAll.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void pullToRefreshDropsTheRowOfAVanishedFile() {
        // The file is removed behind the list's back; its row stays until a refresh.
        assertTrue(DocHost.download("alpha").delete());
        View recycler = list.getPdfList();
        // Drags 400 px downward, starting 40 px above the list's bottom, then idles 600 ms for the
        // refresh.
        DocHost.drag(recycler, 100, recycler.getHeight() - 40f, 100, recycler.getHeight() - 40f + 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Only "beta" remains in the list and in PdfInfoManager.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("beta", list.getAdapter().getItems().get(0).getName());
        assertEquals(1, PdfInfoManager.getInstance().loadAll().size());
    }
}
