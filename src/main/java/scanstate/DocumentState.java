/*
 * Document scan mode, mode 5, with no hint and no help action.
 */
package scanstate;

import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

public class DocumentState extends TextRecognizedState {

    public DocumentState(TextRecognizedActivity activity) {
        super(activity);
    }

    @Override
    public boolean startScanMode() {
        if (!activity.mPresenter.checkPermissions(5)) {
            changeScanMode(5);
            // changeScanMode returns right after setting mode 5 and skips the camera and processor
            // update, so this refresh of the photo UI is the only fragment change.
            if (activity.isTextFragmentAdded()) {
                activity.getTextFragment().updateTakePhotoUI();
            }
            showHintIfNeeded();
            return true;
        }
        return false;
    }

    @Override
    public void showHintIfNeeded() {
        // No hint for this mode.
    }

    @Override
    public void onHelpClicked() {
        // No help action for this mode.
    }
}
