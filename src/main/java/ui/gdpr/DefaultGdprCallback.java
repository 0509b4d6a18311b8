/*
 * Default click handling for the privacy policy and the user agreement. In mode 0 a click launches
 * a fixed system settings action in a new task; in any other mode it opens the URL held in the
 * matching string resource with ACTION_VIEW. Start failures, such as no activity handling the
 * intent, are logged and swallowed, so a click never throws. onAccept and onReject are left to
 * subclasses.
 */
package ui.gdpr;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public abstract class DefaultGdprCallback implements GdprCallback {
    public static final int defaultPrivacyRes = PointRestorer.privacyRes;
    public static final int defaultAgreementRes = PointRestorer.agreementRes;
    /**
     * Any value other than 0 takes the URL branch.
     */
    public int mode = 0;//0:System Settings Intent, 1:Uri
    /**
     * These string resource ids are resolved at click time through the clicked view's context, so
     * each instance can point to its own URLs.
     */
    public int privacyPolicyRes = defaultPrivacyRes;
    public int userAgreementRes = defaultAgreementRes;

    @Override
    public void onUserAgreementClicked(View v) {
        Intent intent;
        if (mode == 0) {
            intent = new Intent("android.settings.USER_DISCLAIMER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = v.getContext().getString(userAgreementRes);
            intent.setData(Uri.parse(url));
        }
        try {
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("DefaultGdprCallback", "onUserAgreementCallback: " + e.getMessage());
        }
    }

    @Override
    public void onPrivacyPolicyClicked(View v) {
        Intent intent;
        if (mode == 0) {
            intent = new Intent("com.transsion.settings.PrivacyPolicy");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = v.getContext().getString(privacyPolicyRes);
            intent.setData(Uri.parse(url));
        }
        try {
            v.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("DefaultGdprCallback", "onPrivacyAgreementCallback: " + e.getMessage());
        }
    }
}
