package scan;

/**
 * Answer of the document-name dialog. Returning true accepts the name and closes the dialog;
 * false keeps it open.
 */
public interface ScanDocCallback {
    boolean onNameConfirmed(String oldName, String newName);
}
