/*
 * Wraps ConfirmDialog.Builder to make a text-input dialog. The constructor inflates the content
 * layout, binds the material edit text and counter, and sets up a fold engine; the setters then
 * configure buttons, text and focus, and createDialog or show builds the dialog. A watcher that
 * knows the length limit updates the counter, and optional auto focus opens the keyboard after the
 * first layout. Unless keepOpen is set, dismissal releases the fold engine, the layout listener
 * and the edit text, and then calls the caller's dismiss listener.
 */
package app.ui.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.util.InputDialogFoldEngineWrapper;
import com.transsion.widgetslib.widget.editext.ExtendedEditText;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

import app.res.ColorRes;
import app.res.HelpDialogRes;
import app.res.PointRestorer;
import app.res.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * Builds an input ConfirmDialog. While emptyCheckEnabled is true, the positive button is disabled
 * whenever the text is empty, checked on each edit and on focus change.
 */
public class EditDialogBuilder implements View.OnFocusChangeListener {

    public ConfirmDialog.Builder builder;
    public View contentView;
    public ExtendedEditText editText;
    public TextView errorText;
    public TextView counterText;
    public EditTextHandler textHandler;

    /**
     * When true, createDialog attaches no dismiss listener.
     */
    public boolean keepOpen;
    public boolean autoFocus;
    /**
     * Set by the first global layout after auto focus, so the keyboard is asked for once per
     * showing; cleared again on dismiss.
     */
    public boolean keyboardShown;

    public boolean emptyCheckEnabled = true;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public Context context;
    public String hint;

    public OSMaterialEditText materialEditText;
    public View rootLayout;
    public InputDialogFoldEngineWrapper foldEngine;

    public boolean getNeedEmptyUnable() {
        return emptyCheckEnabled;
    }


    public EditText getmEditText() {
        return editText;
    }


    public TextView getmErrorText() {
        return errorText;
    }


    public OSMaterialEditText getmOSMaterialEditText() {
        return materialEditText;
    }

    /**
     * Resolved once in the constructor; each CounterTextWatcher copies the error and hint colors
     * when it is created.
     */
    public int errorColor;
    public int hintColor;
    public int normalColor;

    public DialogInterface.OnDismissListener dismissListener;

    public EditDialogBuilder(Context context) {
        this(context, false);
    }

    public EditDialogBuilder(Context context, boolean shouldFanRotate) {
        builder = new ConfirmDialog.Builder(context, shouldFanRotate);
        // All later resource and service lookups use the builder's context, not the argument.
        this.context = builder.getContext();
        builder.setInputDialog(true);

        normalColor = ContextCompat.getColor(this.context, ColorRes.a0);
        errorColor = ContextCompat.getColor(this.context, ColorRes.B);
        hintColor = ContextCompat.getColor(this.context, ColorRes.w);

        // contentView is still null in a new instance, so the layout is always inflated here,
        // before bindViews looks up its children; the handler after it needs the edit text that
        // bindViews binds.
        if (this.contentView == null) {
            createContentView();
        }
        bindViews();
        this.textHandler = new EditTextHandler(this.editText);
        foldEngine = new InputDialogFoldEngineWrapper();
    }

    public final void createContentView() {
        // Inflated with no parent, then handed to the builder as the dialog's content.
        contentView = LayoutInflater.from(context).inflate(HelpDialogRes.j, null);
        builder.setView(contentView);
    }

    public ConfirmDialog createDialog() {
        final ConfirmDialog dialog = builder.create();
        // The fold engine is bound to this dialog's window and then driven by the dialog's show,
        // hide and configuration events.
        foldEngine.installInputDialogFoldEngine(dialog.getWindow());
        dialog.setOnPromptDialogStatusChangedListener(new ConfirmDialog.OnPromptDialogStatusChangedListener() {
            @Override
            public void onHide() {
                foldEngine.onHide();
            }

            @Override
            public void onShow() {
                foldEngine.onShow();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                foldEngine.onConfigurationChanged(newConfig);
            }
        });
        // While the flip engine is in use, the window does not resize for the keyboard; otherwise
        // it resizes so the input stays visible above the keyboard.
        dialog.getWindow().setSoftInputMode(foldEngine.requireInstallFlipEngine()
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (autoFocus && editText != null) {
            // Places the cursor after any preset text, for example at index 5 for hello.
            if (editText.getText().length() != 0) {
                editText.setSelection(editText.getText().length());
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires many times; the flag limits the focus and keyboard
                    // requests to the first pass of each showing.
                    if (!keyboardShown) {
                        keyboardShown = true;
                        editText.requestFocus();
                        // The keyboard is asked for 200 ms after focus is requested, through a
                        // runnable posted on the edit text's queue.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, 0);
                            }
                        }, 200L);
                    }
                }
            };
            editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // With keepOpen set, none of the teardown runs, and a listener given to
        // setOnDismissListener is not called either.
        if (!keepOpen) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismiss(dialogInterface);
                }
            });
        }
        return dialog;
    }

    public void onDialogDismiss(DialogInterface dialogInterface) {
        // Teardown runs in a fixed order: fold engine, layout listener, the caller's dismiss
        // listener, then the edit text. The caller's listener therefore still sees the edit text
        // before it is released.
        foldEngine.release();
        if (null != layoutListener && null != editText && null != editText.getViewTreeObserver()) {
            editText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (null != dismissListener) {
            dismissListener.onDismiss(dialogInterface);
        }
        if (null != editText) {
            editText.release();
        }
        // Cleared so that a later createDialog with auto focus shows the keyboard again.
        keyboardShown = false;
    }

    public Button getButton(int whichButton) {
        // Buttons exist only once the dialog is made; before that there is none to ask for.
        return builder.dialog == null ? null : builder.dialog.getButton(whichButton);
    }

    /**
     * Needs contentView. If an id is missing from the layout, findViewById returns null and the
     * next line throws.
     */
    public final void bindViews() {
        materialEditText = contentView.findViewById(ResourceIds.i);
        editText = materialEditText.getEditText();
        counterText = contentView.findViewById(ResourceIds.nameCounter);
        editText.setOnFocusChangeListener(this);
        // This watcher has maxLength 0, so its counter branches never match: no length is below 0,
        // and 0 is excluded when the lengths are equal. It only toggles the positive button and
        // clears the error text.
        editText.addTextChangedListener(new CounterTextWatcher(this, 0));
        hint = context.getString(PointRestorer.f);
        rootLayout = materialEditText.getRootLayout();
    }


    public EditDialogBuilder setCancelableOption(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }


    public EditDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        builder.setCanceledOnTouchOutside(cancel);
        return this;
    }


    public EditDialogBuilder setPositiveButtonRes(int textId, final InputCallback callback) {
        return setPositiveButtonText(context.getText(textId), callback);
    }


    /**
     * The callback receives the text at the moment of the click; a null callback is skipped.
     */
    public EditDialogBuilder setPositiveButtonText(CharSequence text, final InputCallback callback) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.onInput(editText.getText().toString());
                }
            }
        });
        return this;
    }

    public interface ViewReadyListener {
        void onViewReady(EditText editText, TextView counterText);
    }

    /**
     * Handler bound to the main looper that holds the edit text only through a weak reference, so
     * the handler alone does not keep the view alive.
     */
    public static class EditTextHandler extends Handler {

        public WeakReference editTextRef;

        public EditTextHandler(EditText editText) {
            super(Looper.getMainLooper());
            editTextRef = new WeakReference(editText);
        }

        public WeakReference getEditTextWR() {
            return editTextRef;
        }
    }

    /**
     * Text longer than length is cut to its first length characters: abcdef with length 4 becomes
     * abcd. content must not be null, and a negative length makes substring throw.
     */
    public EditDialogBuilder setInputText(CharSequence content, CharSequence align, int length, ViewReadyListener viewReadyListener) {
        if (content.toString().length() < length) {
            editText.setText(content);
        } else {
            editText.setText(content.toString().substring(0, length));
        }
        // align becomes the hint, ellipsized to fit the field's width.
        setEllipsizedHint(align);
        materialEditText.setMaxLength(length, null);
        // Adds a second watcher that knows the limit; it runs alongside the one from bindViews, so
        // both fire on each edit.
        editText.addTextChangedListener(new CounterTextWatcher(this, length));
        // The listener receives the edit text and counter only after the text, hint and limit are
        // set.
        if (viewReadyListener != null) {
            viewReadyListener.onViewReady(editText, counterText);
        }
        return this;
    }


    public EditDialogBuilder setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButtonText(context.getText(textId), listener);
    }


    public EditDialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }


    public EditDialogBuilder setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public EditDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }


    public ConfirmDialog show() {
        ConfirmDialog dialog = createDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Reaches the builder through a weak reference, so it does nothing once the builder has been
     * collected.
     */
    public static class CounterTextWatcher implements TextWatcher {
        public WeakReference<EditDialogBuilder> dialogRef;
        public int maxLength;
        public int errorColor;
        public int hintColor;


        public CounterTextWatcher(EditDialogBuilder dialog, int maxLength) {
            if (dialog != null) {
                this.dialogRef = new WeakReference<EditDialogBuilder>(dialog);
                this.maxLength = maxLength;
                errorColor = errorColorOf(dialog);
                hintColor = hintColorOf(dialog);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable s) {
            EditDialogBuilder dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // Edits made before the dialog exists find no button and skip the empty check.
            if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                if(dialog.getNeedEmptyUnable()) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.toString().length() > 0);
                }
            }

            // The counter is written only while it is visible. With maxLength 20, 7 characters
            // show 7/20 and 20 characters show 20/20; above 20 the counter is left as it was.
            if (counterTextOf(dialog) != null && counterTextOf(dialog).getVisibility() == View.VISIBLE) {
                int len = s.length();
                if (len < maxLength) {
                    counterTextOf(dialog).setText(String.format("%d", len) + "/" + String.format("%d", maxLength));
                } else if (len == maxLength && len != 0) {
                    counterTextOf(dialog).setText(String.format("%d", maxLength) + "/" + String.format("%d", maxLength));
                }
            }
            if (dialog.getmOSMaterialEditText() != null ) {
                // Any edit clears the error message shown with the field.
                dialog.getmOSMaterialEditText().setErrorText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public interface InputCallback {
        void onInput(String text);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs the same empty check on focus change, so the button state is right even before any
        // edit.
        if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            if(emptyCheckEnabled) {
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(editText.getText().toString().length() > 0);
            }
        }
    }

    public void setHasContent(boolean hasContent) {
        materialEditText.setHasContent(hasContent, false);
    }

    public void setOSMaterialEditTextError(boolean istrue) {
        if (materialEditText != null) {
            materialEditText.setError(istrue);
        }
    }

    /**
     * Static accessors to builder fields, such as editTextOf, used by setEllipsizedHint, and the
     * color and counter accessors used by CounterTextWatcher.
     */
    public static boolean isKeyboardShown(EditDialogBuilder builder){
        return builder.keyboardShown;
    }
    public static boolean setKeyboardShown(EditDialogBuilder builder, boolean keyboardShown){
        builder.keyboardShown = keyboardShown;
        return builder.keyboardShown;
    }
    public static Context contextOf(EditDialogBuilder builder){
        return builder.context;
    }
    public static ExtendedEditText editTextOf(EditDialogBuilder builder){
        return builder.editText;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setEllipsizedHint(CharSequence content) {
        // Null or empty text is ignored. The measuring is posted to the view's queue, so the width
        // is read later rather than now. Example: a width of 600 with 24 padding on each side
        // leaves 552 px, and text wider than that ends in an ellipsis.
        if (editText != null && !TextUtils.isEmpty(content)) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    int maxWidth = editTextOf(EditDialogBuilder.this).getWidth() - editTextOf(EditDialogBuilder.this).getPaddingStart() - editTextOf(EditDialogBuilder.this).getPaddingEnd();
                    String hintText = TextUtils.ellipsize(content, editTextOf(EditDialogBuilder.this).getPaint(), maxWidth, TextUtils.TruncateAt.END).toString();
                    editTextOf(EditDialogBuilder.this).setHint(hintText);
                }
            });
        }
    }

    public static InputDialogFoldEngineWrapper foldEngineOf(EditDialogBuilder builder){
        return builder.foldEngine;
    }

    public static int errorColorOf(EditDialogBuilder dialog){
        return dialog.errorColor;
    }

    public static int hintColorOf(EditDialogBuilder dialog){
        return dialog.hintColor;
    }

    public static TextView counterTextOf(EditDialogBuilder dialog){
        return dialog.counterText;
    }

    /**
     * Adds the watcher alongside those already attached rather than replacing them.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

}
