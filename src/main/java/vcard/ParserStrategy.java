package vcard;

import java.io.IOException;
import java.io.InputStream;

import app.scanner.error.ScanException;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;

/**
 * Reads the first vCard of a stream (with ez-vcard), taking the given version where the card
 * names none, and hands it to the result parser.
 */
public abstract class ParserStrategy {
    private ResultParser resultParser;

    public void setResultParser(ResultParser resultParser) {
        this.resultParser = resultParser;
    }

    protected abstract VCardVersion version();

    public void parse(InputStream in) throws ScanException, IOException {
        resultParser.onStart();
        VCard card;
        try (VCardReader reader = new VCardReader(in, version())) {
            card = reader.readNext();
        }
        if (card == null) {
            resultParser.onFailure();
            throw new ScanException("no vCard in the input");
        }
        resultParser.onCard(card);
    }
}
