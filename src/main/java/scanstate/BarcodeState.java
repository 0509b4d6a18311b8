/*
 * Barcode scan mode, mode 0: it switches the activity into mode 0, plays the barcode animation on
 * the second OS type and offers a one-time hint; the help button does nothing here.
 */
package scanstate;

import android.text.TextUtils;
import android.view.View;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.log.AppUtil;
import app.log.HintPolicy;

public class BarcodeState extends TextRecognizedState {

    public BarcodeState(TextRecognizedActivity activity) {
        super(activity);
    }

    @Override
    public boolean startScanMode(){
        // The mode is entered only when checkPermissions(0) returns false; otherwise nothing
        // changes and false is returned.
        if (!activity.mPresenter.checkPermissions(0)) {
            changeScanMode(0);
            if (!TextUtils.isEmpty(activity.osType) && AppUtil.isSecondOsType(activity.osType)) {
                activity.animationView.setVisibility(View.VISIBLE);
                activity.animationView.setAnimation("barcodemode.json");
                if (activity.getTextFragment().cameraPreview != null) {
                    activity.getTextFragment().cameraPreview.setPlayAnimation(true);
                }
            }
            showHintIfNeeded();
            return true;
        }
        return false;
    }

    @Override
    public void showHintIfNeeded() {
        if (HintPolicy.shouldShow(HintPolicy.BARCODE, activity)) {
            // showHintDialog clears this key, so the hint appears at most once.
            showHintDialog("first_barcode_hint", R.attr.hintBarcodeImage, 2131886473);
        }
    }

    @Override
    public void onHelpClicked() {
    }
}
