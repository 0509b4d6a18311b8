/*
 * A gate screen that checks Google Play services and the text recognizer before opening
 * ChooseSimActivity. onActivityCreate checks once and moves on straight away if both are ready. If
 * not, it shows a network status view that NetWorkObserver keeps up to date. onResume checks
 * again, and if services are fine but the recognizer is not operational, it starts a thread that
 * polls every 2 s. Background work reaches the UI only through mHandler messages. stopThread, set
 * in onDestroy, silences both the poll loop and the handler.
 */
package com.transsion.scanningrecharger.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.text.TextRecognizer;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.service.NetWorkObserver;
import com.transsion.scanningrecharger.service.NetworkChangeListener;
import app.log.RechargeUtil;
import app.log.VerboseLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Check ocr availability
 */
public class CheckOcrAvailableActivity extends BaseToolBarActivity
    implements NetworkChangeListener {
    private static final String TAG = "CheckOcrAvailableActivity";
    /**
     * The request code passed to the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * The sleep between recognizer polls, in milliseconds.
     */
    private static final int TIME_GAP = 2000;
    /**
     * This field is static, so a timeout in one instance stays set for later instances in the same
     * process.
     */
    private static boolean mTimeout = false;
    @BindView(R.id.network_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.network_image)
    ImageView networkImage;
    @BindView(R.id.update_message)
    TextView mUpdateMessage;
    @BindView(R.id.open_network)
    Button mOpenNetwork;
    Dialog errorDialog;
    /**
     * Set in onActivityCreate and updated by the poll thread started in onResume.
     */
    boolean isOperational;
    private final int START = 1;
    private final int CODE_MSG = 2;
    private boolean isAvailable = false;
    /**
     * Set in onDestroy. Both the poll loop and handleMessage check it.
     */
    boolean stopThread;
    private NetWorkObserver receiver;
    private boolean isNetworkAvailable;
    TextRecognizer textRecognizer;
    private Thread mPollThread;

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity, which is
     * the main thread. This lets background threads post UI work here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that arrives after onDestroy.
            if (stopThread) {
                return;
            }
            // START comes from the poll thread once the recognizer is operational.
            if (msg.what == START) {
                Intent intent = new Intent(CheckOcrAvailableActivity.this,
                    ChooseSimActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == CODE_MSG) {
                VerboseLogger.logVerbose(TAG, "showDialog");
                // arg1 holds the Play services status code posted by the task in
                // checkGoogleApiAvailability.
                int code = msg.arg1;
                if (code != ConnectionResult.SUCCESS) {
                    showGmsNotAvailableDialog(code);
                } else {
                    // GMS is available: close the error dialog if it is still showing
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Checks Google Play services availability, returning -1 if the check
     * fails or takes longer than 800 ms.
     */
    private int checkGoogleApiAvailability() {
        // Each call makes its own executor. shutdown() right after submit lets the thread end
        // after the task without cancelling it.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<Integer> future = executorService.submit(new Callable<Integer>() {
            @Override public Integer call() {
                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                int code = apiAvailability.isGooglePlayServicesAvailable(CheckOcrAvailableActivity.this);
                // Each run replaces textRecognizer and releases the one it held before.
                TextRecognizer previous = textRecognizer;
                textRecognizer = new TextRecognizer.Builder(
                    BaseApplication.getAppContext()).build();
                if (previous != null) {
                    previous.release();
                }
                // The code is posted rather than handled here so the dialog is managed on the UI
                // thread. The post still happens if the wait below has already timed out.
                Message msg = Message.obtain();
                msg.what = CODE_MSG;
                msg.arg1 = code;
                mHandler.sendMessage(msg);
                return code;
            }
        });
        executorService.shutdown();
        int result = -1;
        try {
            // Waits at most 800 ms. On a timeout the task keeps running and posts CODE_MSG later,
            // but this returns -1. -1 is never ConnectionResult.SUCCESS, so callers treat it as
            // unavailable.
            result = future.get(800, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VerboseLogger.logError(TAG, "InterruptedException ");
        } catch (ExecutionException e) {
            VerboseLogger.logError(TAG, "ExecutionException ");
        } catch (TimeoutException e) {
            VerboseLogger.logError(TAG, "TimeoutException ");
            mTimeout = true;
        }
        return result;
    }

    /**
     * Show dialog when gms is not available
     */
    final void showGmsNotAvailableDialog(int code) {
        // The dialog is created once and reused. Making it non-cancelable stops Back or an outside
        // tap from dismissing it.
        if (errorDialog == null) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            errorDialog = apiAvailability.getErrorDialog(this, code, RC_HANDLE_GMS);
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
        } else if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_check_orc_available_layout);
    }

    @Override public void netWorkChange(boolean available) {
        // Acts only on a real change, so repeated broadcasts with the same state do not redraw the
        // view.
        if (isNetworkAvailable != available) {
            isNetworkAvailable = available;
            if (isNetworkAvailable) {
                mUpdateMessage.setText(getString(R.string.checking));
                mProgressBar.setVisibility(View.VISIBLE);
                networkImage.setVisibility(View.GONE);
                mOpenNetwork.setVisibility(View.GONE);
            } else {
                mUpdateMessage.setText(getString(R.string.check_network));
                mProgressBar.setVisibility(View.GONE);
                mOpenNetwork.setVisibility(View.VISIBLE);
                networkImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Removes the back arrow.
        getToolbar().setNavigationIcon(null);
        // Runs on the UI thread and can block it for up to 800 ms.
        int code = checkGoogleApiAvailability();
        // Builds a fresh recognizer, replacing the one the check task made, and reads whether it
        // is operational.
        if (code == ConnectionResult.SUCCESS) {
            if (textRecognizer != null) {
                textRecognizer.release();
            }
            textRecognizer = new TextRecognizer.Builder(
                BaseApplication.getAppContext()).build();
            isOperational = textRecognizer.isOperational();
        }

        // Both must hold. The code below still runs after finish(), so the receiver is registered
        // anyway and is unregistered in onDestroy.
        if (isOperational && code == ConnectionResult.SUCCESS) {
            isAvailable = true;
            startActivity(new Intent(CheckOcrAvailableActivity.this,
                ChooseSimActivity.class));
            finish();
        }

        // Check network callback
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetWorkObserver();
        CheckOcrAvailableActivity.this.registerReceiver(receiver,
            intentFilter);
        receiver.setListener(this);
        // The starting state is read directly because netWorkChange only reacts to changes. The
        // offline text here is check_offLineNetwork, while netWorkChange uses check_network.
        isNetworkAvailable = RechargeUtil.isNetworkConnected(BaseApplication.getAppContext());
        if (isNetworkAvailable) {
            mUpdateMessage.setText(getString(R.string.checking));
            mProgressBar.setVisibility(View.VISIBLE);
            networkImage.setVisibility(View.GONE);
            mOpenNetwork.setVisibility(View.GONE);
        } else {
            mUpdateMessage.setText(getString(R.string.check_offLineNetwork));
            mProgressBar.setVisibility(View.GONE);
            networkImage.setVisibility(View.VISIBLE);
            mOpenNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onActivityCreate.
        unregisterReceiver(receiver);
        VerboseLogger.logVerbose(TAG, "onStop");
        // The poll loop stops at its next check, and removeCallbacksAndMessages drops any pending
        // START or CODE_MSG.
        stopThread = true;
        mHandler.removeCallbacksAndMessages(null);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (textRecognizer != null) {
            textRecognizer.release();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs again on every resume, for example after returning from the Play services dialog or
        // the settings screen.
        int code = checkGoogleApiAvailability();
        if (code != ConnectionResult.SUCCESS) {
            showGmsNotAvailableDialog(code);
        } else if (!isOperational && (mPollThread == null || !mPollThread.isAlive())) {
            mPollThread = new Thread() {
                @Override
                public void run() {
                    // The non-short-circuit & evaluates both sides. The loop ends once the
                    // activity stops or there is no recognizer.
                    while (!stopThread & textRecognizer != null) {
                        boolean isOperational1 = textRecognizer.isOperational();
                        if (isOperational1 != isOperational) {
                            isOperational = isOperational1;
                        }
                        // On success it posts START once and leaves. Otherwise it sleeps 2000 ms
                        // and polls again.
                        if (isOperational) {
                            mHandler.sendEmptyMessage(START);
                            break;
                        } else {
                            try {
                                sleep(TIME_GAP);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            mPollThread.start();
        }
    }

    /**
     * Opens the main system settings screen so the user can turn on a network.
     */
    @OnClick(R.id.open_network) public void openNetwork() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        // Swaps a null intent for an empty one before passing it to the superclass.
        if (intent == null) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);
    }
}
