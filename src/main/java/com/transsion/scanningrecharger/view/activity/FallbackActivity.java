/*
 * Lets the user type a feedback message and post it to a fixed feedback URL, then reports the
 * outcome through a shared loading handler. The send menu item hides the keyboard and calls
 * sendFallback, which checks the network and the text before it shows the loading handler and
 * starts a WorkThread. The thread posts the text as the form field "content" and reads the result
 * code from the server reply. Code "1" sends message 2 to the handler and clears the text through
 * the activity's ResultListener methods; other failures queue a what=3 error message carrying a
 * string resource id. onDestroy clears the static handler so that late callbacks stop.
 */
package com.transsion.scanningrecharger.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.R;
import com.transsion.scanningrecharger.network.FormField;
import com.transsion.scanningrecharger.network.HttpRequester;
import com.transsion.scanningrecharger.network.ResultListener;
import app.log.RechargeUtil;
import app.log.VerboseLogger;
import com.transsion.scanningrecharger.util.LoadingHandler;
import com.transsion.scanningrecharger.util.ResultEntry;
import com.transsion.scanningrecharger.util.ResultParser;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class FallbackActivity extends BaseToolBarActivity implements ResultListener {
    static final String CONTENT_KEY = "content";
    static final String TAG = "FallbackActivity";
    static final String CONTENT_EMPTY_CODE = "2";
    static final String SUCCESS_CODE = "1";
    static final String SERVER_EXCEPTION_CODE = "3";
    static final String url = "https://feedback.example/webapp/feedback/scanpay";
    /**
     * This handler is static so WorkThread callbacks can reach it. It is replaced on each send and
     * nulled in onDestroy. The callbacks and handlerErrorMessage do nothing once it is null.
     */
    static LoadingHandler mHandler;
    /**
     * Filled in by FallbackActivity_ViewBinding when the layout is bound.
     */
    @BindView(R.id.content)
    EditText mContentEditText;
    /**
     * A single Toast is reused, so a second warning replaces the text of the first instead of
     * queuing another toast.
     */
    private Toast mToast;

    public static final void launch(Context context) {
        context.startActivity(new Intent(context, FallbackActivity.class));
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_fallback);
    }


    /**
     * The network check comes first, so an offline user sees the network error even when the text
     * is blank; text of only spaces, such as "   ", trims to empty and gets the invalid-content
     * toast.
     */
    private void sendFallback() {
        String content = mContentEditText.getText().toString();
        boolean isAvailable = RechargeUtil.isNetworkConnected(BaseApplication.getAppContext());
        if (!isAvailable) {
            showToast(R.string.network_error);
        } else if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            showToast(R.string.add_pay_fallback_content_invalid);
        } else {
            // Each send replaces the static handler, and callbacks read it only when they fire, so
            // a thread from an earlier send reports through the newest handler.
            mHandler = new LoadingHandler(this, getFragmentManager());
            mHandler.show();
            WorkThread workThread = new WorkThread(mContentEditText.getEditableText().toString());
            workThread.setListener(this);
            workThread.start();
        }
    }

    /**
     * Reached from the worker's HTTP callback once the server answers with the success code.
     */
    @Override
    public void success() {
        clearText();
    }

    @Override
    public void fail() {

    }

    @UiThread
    private void clearText() {
        // runOnUiThread is needed because success is called from the worker's callback rather than
        // from a UI event, and the EditText may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentEditText.setText("");
            }
        });
    }

    private void showToast(@StringRes int res) {
        if (mToast == null) {
            mToast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.fallback_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The keyboard is hidden before sending; super is still called for every item, whichever
        // one was chosen.
        if (id == R.id.add_pay_fallback_send) {
            // do fallback
            hideInputMethod();
            sendFallback();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the callbacks and handlerErrorMessage find no handler and return without
        // touching the destroyed activity.
        mHandler = null;
    }

    /**
     * Sends message what=3 with the string resource id in obj. Any what=3 message still waiting is
     * removed first, so if two errors arrive before the handler runs, only the later one is shown.
     */
    static void handlerErrorMessage(int messageId) {
        LoadingHandler handler = mHandler;
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = messageId;
        handler.removeMessages(3);
        handler.sendMessage(message);
    }

    /**
     * A dialog whose OK button, bound by its generated ViewBinding, leaves the feedback screen for
     * ChooseSimActivity.
     */
    public static class SuccessDialogFragment extends DialogFragment {
        public static SuccessDialogFragment newInstance() {

            Bundle args = new Bundle();

            SuccessDialogFragment fragment = new SuccessDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * getActivity is used twice here, so the fragment must still be attached when the button
         * is clicked; the host activity is finished after the new one starts.
         */
        @OnClick(R.id.ok_btn)
        public void back() {
            Intent intent = new Intent(getActivity(), ChooseSimActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The layout is inflated with no parent, and ButterKnife.bind wires ok_btn to back
            // before the AlertDialog wraps the view.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_success, null);
            ButterKnife.bind(this, v);
            return new AlertDialog.Builder(getActivity())
                    .setView(v)
                    .create();
        }
    }

    /**
     * Performs one HTTP send off the UI thread. The listener sits behind a WeakReference so the
     * running thread does not keep the activity alive.
     */
    static class WorkThread extends Thread {
        private String mFallbackMessage;
        /**
         * setListener must be called before start, because onResponse calls get on this reference
         * without a null check.
         */
        WeakReference weakReferencelistener;

        public WorkThread(String fallbackMessage) {
            mFallbackMessage = fallbackMessage;
        }

        @Override
        public void run() {
            try {
                // The message goes out as a single form field whose key is CONTENT_KEY.
                HttpRequester.send(url, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The handler is read once into a local, so an onDestroy that runs in the
                        // middle cannot make the later dismiss calls fail.
                        LoadingHandler handler = mHandler;
                        if (handler == null) return;
                        handler.dismiss();
                        handlerErrorMessage(R.string.add_pay_fallback_network_error);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        LoadingHandler handler = mHandler;
                        if (handler == null) return;
                        handler.dismiss();
                        // The body is read after the loading indicator is dismissed.
                        String body = response.body().string();
                        ResultEntry resultEntry = ResultParser.parse(body);
                        // This may be null if the activity has already been collected, which is
                        // why each call below checks it.
                        ResultListener listener = (ResultListener) weakReferencelistener.get();
                        if (resultEntry != null) {
                            VerboseLogger.logVerbose(TAG, "resultEntry" + resultEntry.toString());
                            String code = resultEntry.getCode();
                            // Success removes any message 2 still waiting before sending a new
                            // one, then clears the text. A code other than "1", "2" or "3" only
                            // dismisses the loader and shows nothing else.
                            if (SUCCESS_CODE.equals(code)) {
                                handler.removeMessages(2);
                                handler.sendEmptyMessage(2);
                                if (listener != null) listener.success();
                            } else if (CONTENT_EMPTY_CODE.equals(code)) {
                                if (listener != null) listener.fail();
                                handlerErrorMessage(R.string.add_pay_fallback_content_invalid);
                            } else if (SERVER_EXCEPTION_CODE.equals(code)) {
                                if (listener != null) listener.fail();
                                handlerErrorMessage(R.string.add_pay_fallback_server_exception);
                            }
                        } else {
                            // A null entry from the parser is treated the same as a server
                            // exception.
                            handlerErrorMessage(R.string.add_pay_fallback_server_exception);
                            if(listener != null) listener.fail();
                            VerboseLogger.logVerbose(TAG, "Exception resultEntry is null!");
                        }
                    }
                }, new FormField(CONTENT_KEY, mFallbackMessage));

            } catch (IOException e) {
                // Failures thrown by send itself dismiss the loading handler and show the
                // network error.
                LoadingHandler handler = mHandler;
                if (handler != null) handler.dismiss();
                handlerErrorMessage(R.string.add_pay_fallback_network_error);
                VerboseLogger.logError(TAG, "IO Exception");
            }

        }

        /**
         * Must be called before start, because run dereferences the reference this sets.
         */
        public void setListener(ResultListener listener) {
            weakReferencelistener = new WeakReference(listener);
        }
    }
}
