/*
 * Supplies 4.0 as the version ParserStrategy reads cards with.
 */
package vcard;

import ezvcard.VCardVersion;

/**
 * Parses a vCard 4.0.
 */
public class VcardV40Parser extends ParserStrategy {
    @Override
    protected VCardVersion version() {
        return VCardVersion.V4_0;
    }
}
