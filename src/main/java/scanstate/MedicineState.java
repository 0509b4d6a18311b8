/*
 * Medicine scan mode, mode 3: it enters the mode when the permission and OCR checks allow, plays
 * its animation on the second OS type and shows a one-time hint. Its help button opens the
 * medicine help screen and reports an event.
 */
package scanstate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.transsion.scanningrecharger.R;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.view.activity.ValidateMedicineHelpActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.log.AppUtil;
import app.log.HintPolicy;

public class MedicineState extends TextRecognizedState {

    public MedicineState(TextRecognizedActivity activity) {
        super(activity);
    }

    @Override
    public boolean startScanMode(){

        // Entry needs checkPermissions to return false and checkOcrState to return true; the
        // second argument passes the inverse of the ready flag.
        if (!activity.mPresenter.checkPermissions(3, !activity.ready) && activity.mPresenter.checkOcrState()) {
            changeScanMode(3);

            if (!TextUtils.isEmpty(activity.osType) && AppUtil.isSecondOsType(activity.osType)) {
                activity.animationView.setVisibility(View.VISIBLE);
                activity.animationView.setAnimation("medicinemode.json");
                if (activity.getTextFragment().cameraPreview != null) {
                    activity.getTextFragment().cameraPreview.setPlayAnimation(true);
                }
            }
            showHintIfNeeded();
            return true;
        }
        // On failure, a set ready flag is cleared before permissions are requested, so one setting
        // of the flag yields a single request however often entry fails.
        if (activity.ready) {
            activity.ready = false;
            activity.requestPermissionsForMode(3);
        }
        return false;
    }

    @Override
    public void showHintIfNeeded() {
        if (HintPolicy.shouldShow(HintPolicy.MEDICINE, activity)) {
            showHintDialog("first_medicine_hint", R.attr.hintMedicineImage, 2131886493);
        }
    }

    @Override
    public void onHelpClicked() {
        activity.startActivity(new Intent(activity, ValidateMedicineHelpActivity.class));
        MarkPointUtil.reportEvent("drug_help", AppUtil.buildOsVersionBundle(), 399960000016L);

    }
}
