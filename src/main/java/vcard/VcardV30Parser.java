/*
 * Supplies 3.0 as the version ParserStrategy reads cards with.
 */
package vcard;

import ezvcard.VCardVersion;

/**
 * Parses a vCard 3.0.
 */
public class VcardV30Parser extends ParserStrategy {
    @Override
    protected VCardVersion version() {
        return VCardVersion.V3_0;
    }
}
