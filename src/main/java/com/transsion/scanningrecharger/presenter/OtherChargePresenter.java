/*
 * Fills a charge screen from two sources: a picked contact and a typed phone number.
 * getLocalContact starts a background task that reads the display name and number of the contact
 * behind a uri, then hands them to the view on the main thread. queryNumberCarrier maps a number
 * to a carrier name, then asks the shared SupportOperatorManager whether that carrier is supported
 * and whether a SIM of that carrier is present, and picks one of three view callbacks.
 * changedCharge records which SIM slot the user chose in the same manager. Every view call first
 * re-reads getView, because the activity may be gone by then.
 */
package com.transsion.scanningrecharger.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.log.GeoUtil;
import app.log.VerboseLogger;

import com.transsion.scanningrecharger.module.SimAccountBean;
import com.transsion.scanningrecharger.module.SupportOperatorManager;
import com.transsion.scanningrecharger.view.activity.OthersChargeActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class OtherChargePresenter extends BasePresenter<OthersChargeActivity> {

    private final String TAG = "OtherChargePresenter";

    /**
     * Column positions in PROJECT_COLUMN; they must stay in step with the order of that array, or
     * the task reads the name and number into the wrong fields.
     */
    private static final int INDEX_NAME = 0;
    private static final int INDEX_NUMBER = 1;
    private static final String[] PROJECT_COLUMN = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };


    /**
     * Shared singleton, so support lists, SIM lists and the selected SIM seen here are the same
     * ones other code reads.
     */
    SupportOperatorManager mOperatorManager;

    public OtherChargePresenter() {
        mOperatorManager = SupportOperatorManager.getInstance();
    }

    public void getLocalContact(Uri uri) {
        if (getView() == null) {
            return;
        }
        final PhoneNumberLoadingAsyncTask task =
                new PhoneNumberLoadingAsyncTask(getView().asContext().getContentResolver());
        task.execute(uri);
    }

    public void queryNumberCarrier(String number) {

        if (getView() == null) {
            return;
        }
        // An empty or null number resets the view instead of looking up a carrier.
        if (TextUtils.isEmpty(number) || "".equals(number)) {
            getView().resetViews();
            return;
        }

        String carrier = GeoUtil.getCarrierName(getView().asContext(), number);
        VerboseLogger.logVerbose(TAG, "carrier = " + carrier);
        boolean supportCharge = checkIsSupport(carrier);
        List<String> simCarrier = mOperatorManager.getSimCarrierList();
        VerboseLogger.logVerbose(TAG, "support = " + supportCharge);
        VerboseLogger.logVerbose(TAG, "simCarrier size = " + simCarrier.size());
        // Exact string match: the carrier from GeoUtil must equal an entry of the SIM carrier list
        // as written.
        boolean hasCarrierSim = simCarrier.contains(carrier);
        // Three outcomes: supported with a matching SIM sets the carrier; unsupported shows the
        // not-supported prompt whatever SIMs exist; supported without a matching SIM shows the
        // not-suitable prompt. For example, a supported carrier with SIM carriers [A, B] and
        // carrier B gives setCarrier(B).
        if (supportCharge && hasCarrierSim) {
            VerboseLogger.logVerbose(TAG, "supportCharge ");
            getView().setCarrier(carrier);
        } else if (!supportCharge) {
            VerboseLogger.logVerbose(TAG, "notSupportCarrier ");
            getView().showNotSupportPrompt();
        } else if (supportCharge && !hasCarrierSim){
            VerboseLogger.logVerbose(TAG, "notSuitableSim ");
            getView().showNotSuitable();
        }
    }

    public void start(){

    }
    public void onStop(){

    }

    @Override
    public OthersChargeActivity getView() {
        if (mWeakReference != null && mWeakReference.get() != null) {
            return mWeakReference.get();
        } else {
            return null;
        }
    }


    public boolean checkIsSupport(String carrier) {
        return mOperatorManager.isSupportOperator(carrier);
    }

    /**
     * Scans every account and keeps the last one whose slot equals cardIndex; with no match the
     * current selection is left unchanged.
     */
    public void changedCharge(int cardIndex) {
        List<SimAccountBean> accountBeanList = mOperatorManager.getAllSimAccountBeanList();
        SimAccountBean selectSimAccount = null;
        for (SimAccountBean simAccountBean:accountBeanList) {
            if (simAccountBean.getSimSlotIndex() == cardIndex) {
                selectSimAccount = simAccountBean;
            }
        }
        if (selectSimAccount == null) {
            return;
        }
        mOperatorManager.setSelectedSimAccount(selectSimAccount);
    }

    public List<String> getSupportCarrier() {
        return null;
    }

    public static String[] getProjectColumns() {
        return PROJECT_COLUMN;
    }

    /**
     * Non-static inner class, so onPostExecute can call the presenter's getView at the moment the
     * result arrives, not when the task started.
     */
    public final class PhoneNumberLoadingAsyncTask extends AsyncTask<Uri, Void, Void> {
        WeakReference<ContentResolver> contentResolverWeakReference;
        String displayName;
        String displayNumber;

        public PhoneNumberLoadingAsyncTask(ContentResolver contentResolver) {
            this.contentResolverWeakReference = new WeakReference<>(contentResolver);
        }

        @Override
        public Void doInBackground(Uri... uris) {
            Cursor cursor = null;
            final ContentResolver contentResolver = contentResolverWeakReference.get();
            if (contentResolver == null) {
                return null;
            }
            try {
                cursor = contentResolver.query(uris[0], getProjectColumns(), null, null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(INDEX_NAME);
                    displayNumber = cursor.getString(INDEX_NUMBER);
                }
            } catch (final SQLException e) {
                // On SQLException the fields stay null, and onPostExecute still passes those nulls
                // to the view.
                VerboseLogger.logError(TAG,"SQL EXCEPTION ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The view may have been unbound or collected while the query ran.
            if (getView() == null) {
                return;
            }
            getView().fillPhoneNumberWithFlag(displayNumber,  false);
            getView().setContactName(displayName);
        }
    }

}
