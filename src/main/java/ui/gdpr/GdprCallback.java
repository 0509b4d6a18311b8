/*
 * Callback for clicks on the privacy-policy and user-agreement views and for accept or reject.
 */
package ui.gdpr;

import android.app.Activity;
import android.view.View;

public interface GdprCallback {
    void onPrivacyPolicyClicked(View v);

    void onUserAgreementClicked(View v);

    void onAccept(Activity activity);

    void onReject(Activity activity);
}
