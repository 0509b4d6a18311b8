/*
 * Supplies 2.1 as the version ParserStrategy reads cards with.
 */
package vcard;

import ezvcard.VCardVersion;

/**
 * Parses a vCard 2.1.
 */
public class VcardV21Parser extends ParserStrategy {
    @Override
    protected VCardVersion version() {
        return VCardVersion.V2_1;
    }
}
