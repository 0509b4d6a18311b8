/*
 * Handles the PDF list screen's rename, delete-selected and share actions. Each one updates the
 * stored PdfInfo records, the files behind their URIs and the activity's adapter and name set.
 * Every entry point reads the activity through getView, which returns null once the weak reference
 * is cleared. showRenameDialog passes renameItem to the dialog as its callback. Analytics events
 * are reported with an OS-version bundle before the file work is done.
 */
package app.pdflist;

import animation.ScaleItemAnimator;

import android.net.Uri;
import android.os.Bundle;

import app.drawing.PdfItem;
import app.log.AppUtil;
import app.log.FileUtil;
import app.log.ToastHelper;
import app.strings.StringIds;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.dao.PdfInfo;
import com.transsion.scanningrecharger.presenter.BasePresenter;
import com.transsion.scanningrecharger.renledor.view.activity.PdfListActivity;

import java.util.ArrayList;

import renledor.PdfInfoManager;
import renledor.ScanDocumentList;

public class PdfListPresenter extends BasePresenter<PdfListActivity> {

    /**
     * Returns false, changing nothing, when text is already in the view's name set and differs
     * from srcText; keeping the same name is allowed. Otherwise it returns true, whether or not
     * the file rename succeeds.
     */
    private boolean renameItem(PdfItem item, int pos, String srcText, String text) {
        if (getView().getFileNames().contains(text) && !srcText.equals(text)) {
            ToastHelper.INSTANCE.showMessage(getView(), text + "\t" + getView().getString(StringIds.nameExists));
            return false;
        }
        // This bundle is reused for the confirm event. The name-changed event gets a fresh bundle,
        // so it carries no item_data entry.
        Bundle bundle = AppUtil.buildOsVersionBundle();
        if (!srcText.equals(text)) {
            MarkPointUtil.reportEvent("modify_the_pop_up_document_name", AppUtil.buildOsVersionBundle(), 399960000035L);
        }
        bundle.putString("item_data", "Confirm");
        MarkPointUtil.reportEvent("pop_up_button_cl", bundle, 399960000036L);
        // The item and the stored record take the new name before the file rename is tried, so
        // they are already changed if the rename throws.
        item.setName(text);
        PdfInfo pdfInfo = PdfInfoManager.getInstance().findById(item.getId());
        pdfInfo.setPdfName(text);
        PdfInfoManager.getInstance().updatePdfName(pdfInfo);
        try {
            FileUtil.renameUri(getView(), Uri.parse(pdfInfo.getPdfUri()), text);
        } catch (Exception e) {
            ToastHelper.INSTANCE.showMessageRes(getView(), StringIds.renameFailed);
            // On failure the screen reloads its data instead of updating the name set and adapter
            // below.
            getView().reloadData();
            return true;
        }
        // The name set swaps the old name for the new one only after a successful rename, so later
        // duplicate checks see the current names.
        getView().getFileNames().remove(srcText);
        getView().getFileNames().add(text);
        getView().getAdapter().notifyItemChanged(pos);
        return true;
    }

    public void deleteSelected() {
        if (getView() != null) {
            if (getView().getPdfList().getItemAnimator() instanceof ScaleItemAnimator) {
                ((ScaleItemAnimator) getView().getPdfList().getItemAnimator()).setAnimationEnabled(false);
            }
            ArrayList<PdfItem> list = getView().getAdapter().getItems();
            ArrayList<PdfItem> leftItemList = new ArrayList<>();
            getView().getAdapter().notifyItemRangeChanged(0, list.size());
            for (int i = 0; i < list.size(); i++) {
                PdfItem item = list.get(i);
                if (item.isSelected()) {
                    PdfInfoManager.getInstance().deleteById(item.getId());
                    // leftItemList.size() is this item's current adapter position, because only
                    // kept items still sit before it. Example: with A kept and B and C selected, B
                    // is removed at position 1, then C is also removed at position 1.
                    getView().getAdapter().notifyItemRemoved(leftItemList.size());
                    FileUtil.deleteUri(getView(), Uri.parse(item.getPdfUri()));
                } else {
                    leftItemList.add(item);
                }
            }
            // The adapter's data becomes just the unselected items, matching the removals posted
            // above.
            getView().getAdapter().setData(leftItemList, false);
            getView().onExitSelectMode(false);
        }
    }

    @Override
    public PdfListActivity getView() {
        // Returns the activity while the weak reference still holds it, and null otherwise, so
        // callers must check for null first.
        if (mWeakReference != null && mWeakReference.get() != null) {
            return mWeakReference.get();
        }
        return null;
    }

    public void showRenameDialog(PdfItem item, int pos) {
        if (getView() == null) {
            return;
        }
        String title = getView().getResources().getString(StringIds.renameTitle);
        // The lambda passes renameItem's boolean result back to the dialog.
        ScanDocumentList.getInstance().showNameDialog(getView(), item.getName(), (srcText, text) -> renameItem(item, pos, srcText, text), title);
    }

    public <E> void shareItems(ArrayList<E> items) {
        // Only the first element's type is checked before the whole list is cast to PdfItem below.
        if (getView() == null || items.size() <= 0 || !(items.get(0) instanceof PdfItem)) {
            return;
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        for (PdfItem item : (ArrayList<PdfItem>) items) {
            // Only selected items are shared. If none are selected, an empty URI list is still
            // passed to shareUris.
            if (item.isSelected()) {
                uriList.add(Uri.parse(item.getPdfUri()));
            }
        }
        Bundle bundle = AppUtil.buildOsVersionBundle();
        bundle.putString("item_data", "Share");
        MarkPointUtil.reportEvent("file_operation_menu_cl", bundle, 399960000038L);
        FileUtil.shareUris(getView(), uriList, "application/pdf");
    }
}
