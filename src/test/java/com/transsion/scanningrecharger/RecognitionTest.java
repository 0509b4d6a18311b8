/*
 * Checks what the card-recognition loader reports for rendered card pictures: Scans.card draws the
 * text, Scans.read feeds it to a CardResultLoader and collects the callbacks, and each assertion
 * expects exactly one report.
 */
package com.transsion.scanningrecharger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.scanner.core.CardResultLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionTest {

    @Test
    public void rechargeCardPinIsReadFromThePicture() {
        CardResultLoader loader = new CardResultLoader(2);
        // A sixteen-digit PIN printed in groups of four comes back with its spaces removed and
        // without the text|des form, so it arrived through onCardDetected.
        assertEquals(Collections.singletonList("1234567890123456"),
                Scans.read(loader, Scans.card("1234 5678 9012 3456")));
        // A card without a PIN reports nothing found.
        assertEquals(Collections.singletonList("none"), Scans.read(loader, Scans.card("RECHARGE CARD")));
    }

    @Test
    public void medicinePinIsReadWithItsShortCode() {
        CardResultLoader loader = new CardResultLoader(3);
        // This result has the text|des form, so it came through onCardFound: the PIN keeps the
        // spacing it was printed with, and the short code from the first line is the second part.
        assertEquals(Collections.singletonList("1234 5678 9012 345678|38353"),
                Scans.read(loader, Scans.card("SEND PIN TO 38353", "1234 5678 9012 345678")));
    }
}
