/*
 * The Builder collects title, message, buttons, view, cancel settings and listeners into one
 * DialogParams. create passes it to the private constructor, which applies it to a
 * PromptController and copies the cancel and listener settings onto the Dialog; onCreate then has
 * the controller install the content. The params stay held, so applyConfiguration can apply them
 * again to rebuild a dialog that is showing. A status listener, if set, hears each show, each
 * dismiss and each configuration handed in.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.transsion.widgetslib.dialog.DialogParams;
import com.transsion.widgetslib.dialog.PromptController;

/**
 * Prompt dialog built from DialogParams through the widget library's PromptController.
 */
public class ConfirmDialog extends Dialog {
    private final PromptController mController;
    private final DialogParams mParams;
    private OnPromptDialogStatusChangedListener mStatusListener;

    private ConfirmDialog(DialogParams params) {
        super(params.mContext);
        mParams = params;
        // The controller is built against this dialog and must exist before params.apply hands it
        // the texts, buttons and view.
        mController = new PromptController(params.mContext, this);
        params.apply(mController);
        setCancelable(params.mCancelable);
        // Touching outside cancels only when the dialog is cancelable at all: cancelable false
        // with outside true gives false.
        setCanceledOnTouchOutside(params.mCancelable && params.mCanceledOnTouchOutside);
        setOnCancelListener(params.mOnCancelListener);
        setOnDismissListener(params.mOnDismissListener);
        setOnKeyListener(params.mOnKeyListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController.installContent();
    }

    @Override
    public void show() {
        super.show();
        // onShow comes after super.show, so the window is already up when the listener runs.
        if (mStatusListener != null) {
            mStatusListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // onHide comes before super.dismiss, while the dialog is still showing.
        if (mStatusListener != null) {
            mStatusListener.onHide();
        }
        super.dismiss();
    }

    public void setOnPromptDialogStatusChangedListener(OnPromptDialogStatusChangedListener listener) {
        mStatusListener = listener;
    }

    /** Told when the dialog shows, hides or gets a new configuration. */
    public interface OnPromptDialogStatusChangedListener {
        void onHide();

        void onShow();

        void onConfigurationChanged(Configuration newConfig);
    }

    /** Buttons exist once the dialog has been shown (or created). */
    public Button getButton(int whichButton) {
        return mController.getButton(whichButton);
    }

    /** Lays the content out again for a new configuration. */
    public void applyConfiguration(Configuration newConfig) {
        // Only a showing dialog is rebuilt from the params; the listener hears the new
        // configuration either way.
        if (isShowing()) {
            mParams.apply(mController);
            mController.installContent();
        }
        if (mStatusListener != null) {
            mStatusListener.onConfigurationChanged(newConfig);
        }
    }

    public static class Builder {
        /**
         * One DialogParams per builder, and every dialog it creates holds that same object, so
         * later setter calls reach those dialogs whenever their params are applied again.
         */
        private final DialogParams P;
        /** The dialog that create() made last. */
        public ConfirmDialog dialog;

        public Builder(Context context) {
            P = new DialogParams(context);
        }

        public Builder(Context context, boolean shouldFanRotate) {
            this(context);
        }

        public Context getContext() {
            return P.mContext;
        }

        /** An input dialog stays open on its buttons until its owner dismisses it. */
        public Builder setInputDialog(boolean inputDialog) {
            P.mIsInputDialog = inputDialog;
            // mAutoDismiss is set to the opposite of mIsInputDialog, so the two flags change
            // together here.
            P.mAutoDismiss = !inputDialog;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The int overloads resolve the resource text at once through the builder's context;
            // the stored text stays as it was at that call.
            return setTitle(P.mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            P.mTitleView = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(P.mContext.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            P.mMessageView = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            P.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            P.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            P.mOnKeyListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            // Each call builds a new dialog from the current params and overwrites the reference
            // in dialog.
            dialog = new ConfirmDialog(P);
            return dialog;
        }

        public ConfirmDialog build() {
            // Same as create.
            return create();
        }

        public ConfirmDialog show() {
            // A fresh dialog is made every time rather than showing the one create made earlier.
            ConfirmDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
