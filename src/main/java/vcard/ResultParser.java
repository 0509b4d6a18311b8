/*
 * Builds a ContactParsedResult from an ez-vcard VCard and reports it to the callback.
 * ParserStrategy.parse calls onStart first, then onCard, or onFailure when no card is read. These
 * methods are package-private, so only classes in vcard drive them. Without a callback the work is
 * still done and the outcome is dropped.
 */
package vcard;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

/**
 * Turns a parsed vCard into a ContactParsedResult and hands it to the callback.
 */
public class ResultParser {
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    void onStart() {
        if (callback != null) callback.onStart();
    }

    void onFailure() {
        if (callback != null) callback.onFailure();
    }

    void onCard(VCard card) {
        // The formatted name comes first. When it is null or empty, the given and family names are
        // joined by a space and trimmed, so given Ann with no family gives "Ann", and neither
        // gives an empty string. With no structured name the name stays null.
        String name = card.getFormattedName() == null ? null : card.getFormattedName().getValue();
        StructuredName structured = card.getStructuredName();
        if (TextUtils.isEmpty(name) && structured != null) {
            name = TextUtils.join(" ", new String[]{TextUtils.isEmpty(structured.getGiven()) ? "" : structured.getGiven(),
                    TextUtils.isEmpty(structured.getFamily()) ? "" : structured.getFamily()}).trim();
        }
        ContactParsedResult result = new ContactParsedResult(name);
        for (Telephone telephone : card.getTelephoneNumbers()) {
            // The text form comes first, otherwise the number inside a tel: URI. With neither, the
            // entry is still added with a null number.
            String number = telephone.getText() != null ? telephone.getText()
                    : telephone.getUri() == null ? null : telephone.getUri().getNumber();
            result.getPhones().add(new ContactParsedResult.PhoneEntry(number, phoneType(telephone)));
        }
        for (ezvcard.property.Email email : card.getEmails()) {
            // HOME is tested before WORK, so an address typed as both becomes TYPE_HOME.
            int type = email.getTypes().contains(EmailType.HOME) ? Email.TYPE_HOME
                    : email.getTypes().contains(EmailType.WORK) ? Email.TYPE_WORK : Email.TYPE_OTHER;
            result.getEmails().add(new ContactParsedResult.EmailEntry(email.getValue(), type));
        }
        if (callback != null) callback.onResult(result);
    }

    private static int phoneType(Telephone telephone) {
        boolean fax = telephone.getTypes().contains(TelephoneType.FAX);
        // The order settles overlaps: CELL beats every other type, and FAX only changes WORK and
        // HOME. So WORK plus FAX gives TYPE_FAX_WORK, while FAX alone falls to TYPE_OTHER.
        if (telephone.getTypes().contains(TelephoneType.CELL)) return Phone.TYPE_MOBILE;
        if (telephone.getTypes().contains(TelephoneType.PAGER)) return Phone.TYPE_PAGER;
        if (telephone.getTypes().contains(TelephoneType.WORK)) return fax ? Phone.TYPE_FAX_WORK : Phone.TYPE_WORK;
        if (telephone.getTypes().contains(TelephoneType.HOME)) return fax ? Phone.TYPE_FAX_HOME : Phone.TYPE_HOME;
        return Phone.TYPE_OTHER;
    }
}
