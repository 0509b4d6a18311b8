/*
 * Two helpers that move an XmlPullParser forward to a start tag; both consume events from its
 * current position, changing its state for later reads.
 */
package app.log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlParserUtil
 */
public class XmlParserUtil {
    /**
     * Skips all other events and throws unless a start tag is reached and its name equals
     * startTag; the parser is then left on it. Since next() runs first, a parser already on a
     * start tag moves past it.
     */
    public static final void requireStartTag(XmlPullParser parser, String startTag)
            throws XmlPullParserException, IOException {
        int event = parser.next();
        // Seek for start tag
        while (event != XmlPullParser.START_TAG
                && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        if (event != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        if (!parser.getName().equals(startTag)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + startTag);
        }
    }

// Advances the parser to the next start tag or the end of the document
    public static final void advanceToStartTag(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Unlike requireStartTag, reaching the document end is silent; only the parser's event
        // type afterwards tells which case occurred.
        int eventType;
        while ((eventType = parser.next()) != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            ;
        }
    }
}
