/*
 * Shows a waiting screen while a PIN is sent by SMS to a carrier number, then opens the result
 * screen. On create it reads the PIN and number from the intent. A background thread then checks
 * the last stored verification record. A matching record saved under a minute ago is reused, and
 * only the rest of that minute is waited. Otherwise a new record is inserted asynchronously, and
 * the SMS goes out once the insert succeeds. The wait runs on a single worker thread, after which
 * a main-thread handler starts ValidateResultActivity with the record's fields and closes this
 * screen.
 */
package com.transsion.scanningrecharger.view.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.application.ScanApplication;
import com.transsion.scanningrecharger.dao.MedicineVerificationDao;
import com.transsion.scanningrecharger.util.WindowInfo;
import com.transsion.scanningrecharger.view.activity.base.BaseActivity;

import overscroll.OverScrollHelper;

import app.log.BackgroundExecutor;
import app.log.RechargeUtil;
import app.log.StringUtil;

import common.AdaptDirection;
import common.WindowAdaptUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncSession;

public class MedicineVerificationWaitingActivity extends BaseActivity {

    @BindView(R.id.iv_waiting)
    ImageView mIvWaiting;

    @BindView(R.id.cl_pi_result)
    ConstraintLayout mTvPi;

    @BindView(R.id.tv_message_waiting)
    TextView mTvWaiting;

    @BindView(R.id.ll_error_result)
    ConstraintLayout mWaitingResult;

    @BindView(R.id.pi_pin_verification_scroll)
    ScrollView mWaitingScroll;
    /**
     * Raw PIN from the intent. It is shown on screen, matched against stored records, and used as
     * the SMS body once whitespace is removed.
     */
    public String pin;
    /**
     * Carrier number with whitespace already removed; it is the SMS destination and part of the
     * record match.
     */
    public String carrierNum;
    /**
     * A single worker thread, so waits queued by scheduleWait run one after another; onDestroy
     * shuts it down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The default 60000 ms applies to a new record; loadLatestRecord lowers it only when it reuses
     * a recent one.
     */
    public long waitMillis = 60000;

    @BindView(R.id.tv_pin_data)
    TextView mTvPinData;

    @BindView(R.id.tv_carrier_name)
    TextView mTvCarrierName;

    /**
     * Holds the context through a weak reference, so a pending message does not keep the activity
     * alive. It runs on the context's main looper, so the redirect happens on the UI thread.
     */
    public static class ValidateRedirectHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final MedicineVerificationDao dao;

        public ValidateRedirectHandler(Context context, MedicineVerificationDao medicineVerificationDao) {
            super(context.getMainLooper());
            this.contextRef = new WeakReference<>(context);
            this.dao = medicineVerificationDao;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Context context = this.contextRef.get();
            // If the context has already been collected, the message is dropped and no result
            // screen opens.
            if (context != null) {
                Intent intent = new Intent(context, ValidateResultActivity.class);
                intent.addFlags(268435456);
                // The result screen gets the record's carrier number, PIN, state, save time in ms
                // and SMS content, plus this class's simple name as the caller tag.
                intent.putExtra("activity_tag", MedicineVerificationWaitingActivity.class.getSimpleName());
                intent.putExtra("telecom_Num", this.dao.getCarrierNum());
                intent.putExtra("keyNumber", this.dao.getPin());
                intent.putExtra("validate_result", this.dao.getState());
                intent.putExtra("date", this.dao.getDate().getTime());
                intent.putExtra("sms_content", this.dao.getSmsContent());
                context.startActivity(intent);
                // The waiting screen closes after starting the result, so it does not stay in the
                // back stack.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * Only the last loaded row is checked. It is reused without a new SMS only if carrier number
     * and PIN match and its date lies strictly between 0 and 60000 ms ago. For example, a row
     * saved 20000 ms ago sets waitMillis to the remaining 40000. Otherwise z is true and a fresh record is built
     * with state 0 and empty SMS content.
     */
    private void loadLatestRecord() {
        MedicineVerificationDao medicineVerificationDao;
        boolean z;
        MedicineVerificationDao medicineVerificationDao2 = null;
        List loadAll = BaseApplication.getDaoSession().loadAll(MedicineVerificationDao.class);
        // A fresh record is forced by an empty table, a null last row, or a carrier number or PIN
        // mismatch. The equals calls are made on the stored values, so a null field on the
        // activity just counts as a mismatch.
        if (loadAll == null || loadAll.size() <= 0 || (medicineVerificationDao = (MedicineVerificationDao) loadAll.get(loadAll.size() - 1)) == null || !medicineVerificationDao.getCarrierNum().equals(this.carrierNum) || !medicineVerificationDao.getPin().equals(this.pin)) {
            z = true;
        } else {
            if (medicineVerificationDao.getDate() != null && System.currentTimeMillis() - medicineVerificationDao.getDate().getTime() < 60000 && System.currentTimeMillis() - medicineVerificationDao.getDate().getTime() > 0) {
                this.waitMillis = 60000 - (System.currentTimeMillis() - medicineVerificationDao.getDate().getTime());
                z = false;
            } else {
                z = true;
            }
            medicineVerificationDao2 = medicineVerificationDao;
        }
        if (z) {
            medicineVerificationDao2 = new MedicineVerificationDao(null, this.pin, new Date(), 0, "", this.carrierNum);
        }
        startVerification(medicineVerificationDao2, z);
    }

    public final void scheduleWait(MedicineVerificationDao medicineVerificationDao) {
        this.executor.execute(() -> waitForResult(medicineVerificationDao));
    }

    // Blocks the worker thread for the wait period, then opens the result screen if still in front.
    private void waitForResult(MedicineVerificationDao medicineVerificationDao) {
        // Read before waiting, so a change made to this same record object during the wait can be
        // detected afterwards.
        int stateBefore = medicineVerificationDao.getState();
        synchronized (MedicineVerificationWaitingActivity.class) {
            try {
                // Waits on the class monitor for up to waitMillis; a notify on that same monitor
                // would end the wait early.
                MedicineVerificationWaitingActivity.class.wait(this.waitMillis);
            } catch (InterruptedException e) {
                // An interruption, for example from shutdownNow in onDestroy, is only printed; the
                // on-top check below still runs.
                e.printStackTrace();
            }
            // Redirects only if the app reports this screen is still in front. A reply that answered
            // the record during the wait has already opened its result through SmsBroadcastReceiver.
            if (((ScanApplication) getApplication()).isMedicineVerificationOnTop()) {
                // If the state moved off 0 during the wait, this screen only closes. A record that
                // was never 0, or is still 0, goes to the result screen.
                if (stateBefore == 0 && medicineVerificationDao.getState() != 0) {
                    finish();
                } else {
                    new ValidateRedirectHandler(this, medicineVerificationDao).sendEmptyMessage(0);
                }
            }
        }
    }

    private void sendVerificationSms(MedicineVerificationDao medicineVerificationDao, AsyncOperation b_) {
        // The SMS goes out and the wait starts only when the insert neither failed nor threw.
        // Otherwise this screen stays as it is.
        if (!b_.isFailed() && b_.getThrowable() == null) {
            SmsManager smsManager = SmsManager.getDefault();
            // The sent-status intent is an empty broadcast with request code 0.
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(), 67108864);
            smsManager.sendTextMessage(this.carrierNum, null, StringUtil.stripWhitespace(this.pin), broadcast, null);
            // The wait starts only after sendTextMessage returns, so the full waitMillis counts
            // from the send.
            scheduleWait(medicineVerificationDao);
        }
    }

    public final void startVerification(MedicineVerificationDao medicineVerificationDao, boolean z) {
        if (!z) {
            // A reused record gets no insert and no SMS.
            scheduleWait(medicineVerificationDao);
        } else {
            // The insert runs asynchronously. The listener below is called when the operation
            // completes, whether it succeeded or failed.
            AsyncSession startAsyncSession = BaseApplication.getDaoSession().startAsyncSession();
            // The listener is registered before the record is inserted.
            startAsyncSession.setListener(operation -> sendVerificationSms(medicineVerificationDao, operation));
            startAsyncSession.insert(medicineVerificationDao);
        }
    }

    @Override
    public void inflateView() {
        setContentView(2131492920);
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.waiting_rotate);
        this.mIvWaiting.startAnimation(loadAnimation);
        Intent intent = getIntent();
        if (intent != null) {
            this.pin = intent.getStringExtra("keyNumber");
            this.carrierNum = StringUtil.stripWhitespace(intent.getStringExtra("telecom_Num"));
            TextView textView = this.mTvPinData;
            textView.setText(RechargeUtil.wrapWithLrmMarks(this.pin));
            this.mTvCarrierName.setText(this.carrierNum);
        }
        // The record lookup reads the database, so it runs off the UI thread. If the intent was
        // null, pin and carrierNum stay null and a fresh record is always built.
        BackgroundExecutor.getInstance().execute(() -> loadLatestRecord());
        OverScrollHelper.setUpOverScroll(this.mWaitingScroll);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setTitle(2131886541);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a wait in progress and drops any queued ones.
        this.executor.shutdownNow();
    }

    @Override
    public void onWindowInfoChanged(@NonNull WindowInfo windowInfo) {
        super.onWindowInfoChanged(windowInfo);
        // Each call adapts one view to the new window using three dimension values and a
        // direction: the horizontal edges for the result block, and the top for the other two
        // blocks.
        WindowAdaptUtil.adapt(windowInfo, (int) getResources().getDimension(2131166727), (int) getResources().getDimension(2131166726), (int) getResources().getDimension(2131166725), AdaptDirection.START_END, this.mWaitingResult);
        WindowAdaptUtil.adapt(windowInfo, (int) getResources().getDimension(2131166739), (int) getResources().getDimension(2131166739), (int) getResources().getDimension(2131166736), AdaptDirection.TOP, this.mTvWaiting);
        WindowAdaptUtil.adapt(windowInfo, (int) getResources().getDimension(2131166738), (int) getResources().getDimension(2131166738), (int) getResources().getDimension(2131166737), AdaptDirection.TOP, this.mTvPi);
    }
}
