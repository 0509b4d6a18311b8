/*
 * Recharge scan mode, mode 2, built like the medicine mode: gated entry with an animation and a
 * one-time hint, and a help button that opens the supported carrier list and reports an event.
 */
package scanstate;

import android.text.TextUtils;
import android.view.View;

import com.transsion.scanningrecharger.R;
import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.view.activity.SupportCarrierListActivity;
import com.transsion.scanningrecharger.view.activity.textrecognized.TextRecognizedActivity;

import app.log.AppUtil;
import app.log.HintPolicy;

public class RechargeState extends TextRecognizedState {

    public RechargeState(TextRecognizedActivity activity) {
        super(activity);
    }

    @Override
    public boolean startScanMode(){

        // Same gate as the medicine mode with mode 2: checkPermissions must return false and
        // checkOcrState true, with the ready flag inverted as the second argument.
        if (!activity.mPresenter.checkPermissions(2, !activity.ready) && activity.mPresenter.checkOcrState()) {
            changeScanMode(2);
            if (!TextUtils.isEmpty(activity.osType) && AppUtil.isSecondOsType(activity.osType)) {
                activity.animationView.setVisibility(View.VISIBLE);
                activity.animationView.setAnimation("rechargemode.json");
                if(activity.getTextFragment().cameraPreview != null){
                    activity.getTextFragment().cameraPreview.setPlayAnimation(true);
                }
            }
            showHintIfNeeded();
            return true;
        }
        // Clearing ready before the request means repeated failed entries trigger only one
        // permission request until ready is set again.
        if (activity.ready) {
            activity.ready = false;
            activity.requestPermissionsForMode(2);
        }
        return false;
    }

    @Override
    public void showHintIfNeeded() {
        if (HintPolicy.shouldShow(HintPolicy.RECHARGE, activity)) {
            showHintDialog("first_recharge_hint", R.attr.hintRechargeImage, 2131886497);
        }
    }

    @Override
    public void onHelpClicked() {
        SupportCarrierListActivity.start(activity);
        MarkPointUtil.reportEvent("recharge_help", AppUtil.buildOsVersionBundle(), 399960000007L);
    }
}
