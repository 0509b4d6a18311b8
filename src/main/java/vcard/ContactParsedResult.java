/*
 * Holds one contact as ResultParser fills it in. The name is fixed at construction, while phones
 * and emails start empty. They grow through the lists the getters return, which are the live
 * fields rather than copies.
 */
package vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact read from a vCard: its name, phones and e-mail addresses. Types are the
 * ContactsContract kinds (phone: 1 home, 2 mobile, 3 work, 7 other; e-mail: 1 home, 2 work, 3 other).
 */
public class ContactParsedResult {
    private final String name;
    private final List<PhoneEntry> phones = new ArrayList<>();
    private final List<EmailEntry> emails = new ArrayList<>();

    public ContactParsedResult(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhoneEntry> getPhones() {
        return phones;
    }

    public List<EmailEntry> getEmails() {
        return emails;
    }

    /**
     * A number with its ContactsContract phone kind, which may be null. ResultParser can also give
     * the pager and the work or home fax kinds.
     */
    public static class PhoneEntry {
        private final String number;
        private final int type;

        public PhoneEntry(String number, int type) {
            this.number = number;
            this.type = type;
        }

        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }
    }

    public static class EmailEntry {
        private final String address;
        private final int type;

        public EmailEntry(String address, int type) {
            this.address = address;
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public int getType() {
            return type;
        }
    }
}
