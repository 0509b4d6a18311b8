/*
 * Tests the SignatureView drawing pad by feeding it synthetic touch strokes and counting fully
 * opaque pixels of a given colour in its saved bitmap. The tests cover undo through last, redo
 * through next, clear and the pen colour, and also check the pen types that PenFactory returns.
 */
package com.transsion.tpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.pen.PenFactory;

import com.transsion.scanningrecharger.renledor.view.widget.SignatureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {
    private SignatureView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SignatureView(activity);
        // Each test gives the view a 400×200 measured size and layout before any touch is sent.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
    }

    /**
     * Draws a horizontal stroke from x 50 to 350 at height y, with a move every 10 px. Each move
     * lies 0 or 10 px below y depending on x % 20, and event times follow x.
     */
    private void stroke(float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int x = 60; x <= 350; x += 10) {
            view.onTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y + (x % 20), 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 350, y, 0));
    }

    /** Opaque pixels of the saved signature whose colour is rgb. */
    private int ink(int rgb) {
        Bitmap b = view.getPaintBitmap();
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Only fully opaque pixels with an exact RGB match are counted, so anti-aliased
                // edge pixels are left out.
                if (Color.alpha(p) == 255 && (p & 0xffffff) == (rgb & 0xffffff)) n++;
            }
        }
        return n;
    }

    @Test
    public void strokeLeavesInkAndUndoRedoToggleIt() {
        assertFalse(view.hasLast());
        stroke(100);
        assertTrue(ink(Color.BLACK) > 100);
        assertTrue(view.hasLast());
        assertFalse(view.hasNext());

        // After the only stroke is undone, no ink remains and only redo is offered.
        view.last();
        assertEquals(0, ink(Color.BLACK));
        assertFalse(view.hasLast());
        assertTrue(view.hasNext());

        view.next();
        assertTrue(ink(Color.BLACK) > 100);
        assertTrue(view.hasLast());
    }

    @Test
    public void undoRemovesOnlyTheLastStrokeAndANewStrokeDropsRedo() {
        stroke(50);
        int one = ink(Color.BLACK);
        stroke(150);
        assertTrue(ink(Color.BLACK) > one);
        // Undoing after two strokes must bring back the exact pixel count of the first stroke
        // alone.
        view.last();
        assertEquals(one, ink(Color.BLACK));
        // A new stroke after an undo leaves nothing to redo.
        stroke(150);
        assertFalse(view.hasNext());
    }

    @Test
    public void clearEmptiesThePad() {
        stroke(100);
        view.clear();
        assertEquals(0, ink(Color.BLACK));
        assertFalse(view.hasLast());
        assertFalse(view.hasNext());
    }

    @Test
    public void secondColourDrawsInThatColour() {
        stroke(50);
        // The colour change applies to later strokes, while the earlier stroke stays black.
        view.setPaintColor(Color.RED);
        stroke(150);
        assertTrue(ink(Color.RED) > 100);
        assertTrue(ink(Color.BLACK) > 100);
    }

    @Test
    public void penFactoryGivesThePenOfEachType() {
        // For each listed type id, the pen made for it must report that same id from getPenType.
        for (int type : new int[] {0, 1, 2, 3, 4, 5, 32, 33}) {
            assertEquals(type, PenFactory.INSTANCE.getPen(type).getPenType());
        }
    }
}
