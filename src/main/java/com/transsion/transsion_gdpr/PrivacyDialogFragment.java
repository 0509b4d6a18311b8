/*
 * Shows a privacy consent dialog as a GdprDialogFragment. createDialog picks a layout from OS
 * type, orientation, multi-window state and screen size, fills its texts and link spans, and
 * builds the window through PrivacyDialog's builder. Button clicks, the back key and the two links
 * report to one static GdprCallback shared by all instances; every helper listener reaches the
 * fragment through a WeakReference, so pending clicks, keys or messages do not keep it alive.
 * showWithTag records the manager, tag and cancelable flag that the back, decline and reshow paths
 * read later, and configuration or multi-window changes rebuild the dialog through showDialog.
 */
package com.transsion.transsion_gdpr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.text.Bidi;

import ui.gdpr.AttrIds;
import ui.gdpr.ColorIds;
import ui.gdpr.DefaultGdprCallback;
import ui.gdpr.DimenIds;
import ui.gdpr.DisplayUtils;
import ui.gdpr.DrawableIds;
import ui.gdpr.GdprCallback;
import ui.gdpr.GdprDialogFragment;
import ui.gdpr.HelpDialogRes;
import ui.gdpr.MeasureUnit;
import ui.gdpr.PointRestorer;
import ui.gdpr.R;

public class PrivacyDialogFragment extends GdprDialogFragment {

    /**
     * No-op fallback that setCallback installs, so the shared callback is non-null after any
     * setCallback call.
     */
    @SuppressLint("ParcelCreator")
    private static class EmptyCallback extends DefaultGdprCallback {
        EmptyCallback() {}

        @Override
        public void onAccept(Activity activity) {
        }

        @Override
        public void onReject(Activity activity) {
        }
    }

    private Context context;
    /**
     * Set only by onAttach(Activity); until then callbacks receive a null activity.
     */
    private Activity activity;
    private int themeRes;
    /**
     * When true, decline and back always dismiss and reject, even in lock task mode; it stays
     * false until showWithTag stores it.
     */
    private boolean cancelable;
    private FragmentManager fragmentManager;
    private String tag;

    /**
     * While true, showDialog does nothing; ShowHandler message 0 clears it.
     */
    private boolean inProgress;
    private ShowHandler handler;

    /**
     * Message 1 shows the fragment again with the stored manager and tag, message 0 clears
     * inProgress, and other codes are ignored. The fragment is held weakly, so a message that
     * arrives after it has been collected does nothing.
     */
    private static class ShowHandler extends Handler {
        private final WeakReference<PrivacyDialogFragment> dialogRef;

        ShowHandler(PrivacyDialogFragment dialog) {this.dialogRef = new WeakReference<>(dialog);}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivacyDialogFragment dialog = dialogRef.get();
            if (dialog == null) return;
            switch (msg.what) {
                case 1:
                    dialog.show(dialog.fragmentManager, dialog.tag);
                    break;
                case 0:
                    dialog.inProgress = false;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it outlives each fragment and is shared by all of them; clearCallback drops it.
     */
    private static GdprCallback callback;

    public PrivacyDialogFragment() {
        // Required empty public constructor
    }

    @NonNull
    public static PrivacyDialogFragment newInstance() {
        return new PrivacyDialogFragment();
    }

    /**
     * May be null before any setCallback call or after clearCallback; each use in this class
     * checks for that.
     */
    public static GdprCallback getSharedCallback() {
        return callback;
    }

    public static void clearCallback() {
        callback = null;
    }

    /**
     * A null argument keeps the current callback. Example: with none set, setCallback(null)
     * installs EmptyCallback; after setCallback(x), setCallback(null) keeps x.
     */
    public static void setCallback(GdprCallback callback) {
        if (callback != null) {
            PrivacyDialogFragment.callback = callback;
        }
        if (PrivacyDialogFragment.callback == null) {
            PrivacyDialogFragment.callback = new EmptyCallback();
        }
    }

    public PrivacyDialogFragment withConfig(PrivacyManager.PrivacyConfig privacyConfig) {
        // unused
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Only entering multi-window rebuilds here, using the multi-window layouts; leaving it
     * triggers nothing in this method.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (isInMultiWindowMode) {
            showDialog(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showDialog(false);
    }

    /**
     * The theme comes from themeAttr in the attaching context, with a fixed fallback when unset.
     * recycle returns the pooled TypedArray.
     */
    private void attachContext(Context context) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{AttrIds.themeAttr});
        this.themeRes = typedArray.getResourceId(0, R.style.GdprDialogTheme);
        typedArray.recycle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog is null until one exists; once it does, its width is set through DisplayUtils.
        if (dialog != null) {
            // 设置弹窗宽度
            DisplayUtils.setDialogWidth(context, dialog);
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public Dialog createDialog(boolean isInMultiWindowMode) {
        boolean isHigher6xVersion = DisplayUtils.isTranOs();

        Log.d("onCreateDialog", "onCreateDialog: isHigher6xVersion = " + isHigher6xVersion + "isInMultiWindowMode == " + isInMultiWindowMode);

        int layoutId = HelpDialogRes.dialogLayout;
        if (!isHigher6xVersion) {
            layoutId = HelpDialogRes.legacyLayout;
        }

        // 判断横竖屏，加载对应布局
        if ((isInMultiWindowMode || this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                && !DisplayUtils.isLargeScreen(context)) {
            if (isHigher6xVersion) {
                Log.d("onCreateDialog",
                        "\u52a0\u8f7d\u6a2a\u5c4f\u8d44\u6e90 " + this.context.getResources().getConfiguration().orientation);
                layoutId = HelpDialogRes.landscapeLayout;
            } else {
                layoutId = HelpDialogRes.legacyLandscapeLayout;
            }
        }
        if (isInMultiWindowMode && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !DisplayUtils.isLargeScreen(context)) {
            if (isHigher6xVersion) {
                Log.d("onCreateDialog",
                        "\u5c0f\u7a97\u4e14\u8bc6\u522b\u4e3a\u7ad6\u5c4f\u65f6 "
                        + this.context.getResources().getConfiguration().orientation);
                layoutId = HelpDialogRes.multiWindowPortraitLayout;
            } else {
                layoutId = HelpDialogRes.legacyLandscapeLayout;
            }
        }

        // Inflating through a ContextThemeWrapper makes the layout's theme attributes resolve from
        // themeRes.
        View contentView = View.inflate(new ContextThemeWrapper(this.context, this.themeRes), layoutId, null);
        // TranOs with gesture navigation in portrait gets dividerRes; the large-screen and
        // freeform branches below replace that background.
        if (isHigher6xVersion && isGestureNavigation(context)) {
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                contentView.setBackgroundResource(DrawableIds.dividerRes);
            }
        }

        // Every candidate layout must contain these ids; a missing view makes the setText calls
        // below throw.
        TextView titleTextView = contentView.findViewById(MeasureUnit.title);
        TextView bodyTextView = contentView.findViewById(MeasureUnit.content);
        TextView linkTextView = contentView.findViewById(MeasureUnit.link);
        Button declineButton = contentView.findViewById(MeasureUnit.declineButton);
        Button acceptButton = contentView.findViewById(MeasureUnit.acceptButton);

        // 设置文本
        titleTextView.setText(getString(PointRestorer.titleText));

        // Scrolling movement lets a long body scroll inside the TextView.
        bodyTextView.setMovementMethod(new ScrollingMovementMethod());
        bodyTextView.setText(getString(PointRestorer.bodyText));
        acceptButton.setText(getString(PointRestorer.acceptText));
        declineButton.setText(getString(PointRestorer.rejectText));

        // 处理文本方向
        View container = (View) contentView.findViewById(MeasureUnit.declineButton).getParent();
        boolean isLtr = isLeftToRight(titleTextView.getText().toString());
        container.setLayoutDirection(isLtr ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);

        // 超链接
        String linkText = getString(PointRestorer.linkSentence,
                getString(PointRestorer.userAgreementLabel) + '\u200B',
                getString(PointRestorer.privacyPolicyLabel) + '\u200B');
        linkTextView.setText(buildSpannable(linkText));
        linkTextView.setClickable(true);
        // ClickableSpan receives taps only while LinkMovementMethod is set on the TextView.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // In freeform windows the link text's height is capped at linkMaxHeight.
        if (DisplayUtils.isFreeForm(context)) {
            linkTextView.setMaxHeight(this.context.getResources().getDimensionPixelSize(DimenIds.linkMaxHeight));
        }


        // One listener serves both buttons and dispatches on the view id.
        WeakClickListener clickListener = new WeakClickListener(this);
        declineButton.setOnClickListener(clickListener);
        acceptButton.setOnClickListener(clickListener);

        // Not cancelled by an outside touch; full width is requested, though build skips it on
        // TranOs.
        Dialog fragmentDialog = PrivacyDialog.createBuilder(this.context)
                .setContentView(contentView)
                .setCancelable(Boolean.FALSE)
                .setFullWidth()
                .build();
        // Large screens centre the dialog with backgroundRes when not in multi-window or when the
        // activity is embedded; freeform windows get the same, and otherwise the builder's gravity
        // stays.
        if (DisplayUtils.isLargeScreen(context) && (!DisplayUtils.isInMultiWindowMode2(context) || DisplayUtils.isActivityEmbedded2(context))) {
            fragmentDialog.getWindow().setGravity(Gravity.CENTER);
            contentView.setBackgroundResource(DrawableIds.backgroundRes);

        } else if (DisplayUtils.isFreeForm(context)) {
            fragmentDialog.getWindow().setGravity(Gravity.CENTER);
            contentView.setBackgroundResource(DrawableIds.backgroundRes);
        }
        DisplayUtils.adjustDialogLayout(contentView);

        // On foldables the title is set both on the window and on its layout attributes.
        if (DisplayUtils.isFoldable()) {
            fragmentDialog.getWindow().setTitle(context.getString(PointRestorer.dialogTitle));
            fragmentDialog.getWindow().getAttributes().setTitle(context.getString(PointRestorer.dialogTitle));
        }

        fragmentDialog.setOnKeyListener(new WeakKeyListener(this));
        return fragmentDialog;
    }

    private boolean isLeftToRight(String text) {
        // DIRECTION_DEFAULT_LEFT_TO_RIGHT takes the direction from the first strong character and
        // uses LTR when there is none.
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        return bidi.baseIsLeftToRight();
    }

    private static class WeakKeyListener implements DialogInterface.OnKeyListener {
        private final WeakReference<PrivacyDialogFragment> dialogRef;

        WeakKeyListener(PrivacyDialogFragment dialog) {this.dialogRef = new WeakReference<>(dialog);}

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            PrivacyDialogFragment fragment = dialogRef.get();
            if (fragment == null) return false;
            // Acts once per press, on the first ACTION_UP without repeats; other events return
            // false and are handled normally.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                // cancelable short-circuits, so the lock task check and its toast run only when
                // cancelable is false. Outside lock task mode the dialog dismisses and reports a
                // reject.
                if (isCancelable(fragment) || !checkLockTask(fragment)) {
                    fragment.dismissAllowingStateLoss();
                    if (PrivacyDialogFragment.getSharedCallback() != null) {
                        PrivacyDialogFragment.getSharedCallback().onReject(activityOf(fragment));
                    }
                } else {
                    // Consumes the key so the dialog stays open while in lock task mode.
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isCancelable(PrivacyDialogFragment fragment) {
        return fragment.cancelable;
    }

    private static boolean checkLockTask(PrivacyDialogFragment fragment) {
        return fragment.isLockTaskActive();
    }

    private boolean isLockTaskActive() {
        // Any state other than LOCK_TASK_MODE_NONE counts as locked; a toast then explains why the
        // dialog stays, with its text chosen by navigation mode.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean inLockTask = am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        if (inLockTask) {
            boolean gestureNav = isGestureNavigation(context);
            int resId = gestureNav ? PointRestorer.lockTaskMultiWindowMsg : PointRestorer.lockTaskMsg;
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
        return inLockTask;
    }

    private static boolean isGestureNavigation(Context context) {
        // Reads the secure navigation_mode setting; 2 counts as gesture navigation, and a missing
        // setting reads as 0.
        int mode = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
        return mode == 2;
    }

    private CharSequence buildSpannable(String linkText) {
        // Link types 0 and 1 match the user agreement and privacy policy cases in
        // LinkSpan.onClick.
        SpannableString spannableString = new SpannableString(linkText);

        applyLink(spannableString, linkText, getString(PointRestorer.userAgreementLabel), 0);
        applyLink(spannableString, linkText, getString(PointRestorer.privacyPolicyLabel), 1);

        return spannableString;
    }

    private void applyLink(Spannable target, String text, String targetText, int linkType) {
        // Uses the first occurrence; the label must appear in text, since a start of -1 would give
        // setSpan an invalid range.
        int start = text.indexOf(targetText);
        int end = start + targetText.length();

        target.setSpan(new LinkSpan(this, linkType), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class WeakClickListener implements View.OnClickListener {
        private final WeakReference<PrivacyDialogFragment> dialogRef;

        public WeakClickListener(PrivacyDialogFragment dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(View v) {
            PrivacyDialogFragment dialog = dialogRef.get();
            if (dialog == null) return;

            // Decline follows the same rule as the back key but does nothing when blocked; accept
            // always dismisses and reports accept, even in lock task mode.
            if (v.getId() == MeasureUnit.declineButton) {
                if (isCancelable(dialog) || !checkLockTask(dialog)) {
                    dialog.dismissAllowingStateLoss();
                    if (PrivacyDialogFragment.getSharedCallback() != null) {
                        PrivacyDialogFragment.getSharedCallback().onReject(activityOf(dialog));
                    }
                }
            } else if (v.getId() == MeasureUnit.acceptButton) {
                dialog.dismissAllowingStateLoss();
                if (PrivacyDialogFragment.getSharedCallback() != null) {
                    PrivacyDialogFragment.getSharedCallback().onAccept(activityOf(dialog));
                }
            }
        }
    }

    private static class LinkSpan extends ClickableSpan {
        private final WeakReference<PrivacyDialogFragment> listenerRef;
        private final int linkType;

        public LinkSpan(PrivacyDialogFragment listener, int linkType) {
            this.listenerRef = new WeakReference<>(listener);
            this.linkType = linkType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // With no shared callback, or a linkType other than 0 or 1, the click does nothing.
            if (PrivacyDialogFragment.getSharedCallback() == null) return;
            switch (linkType) {
                case 0:
                    PrivacyDialogFragment.getSharedCallback().onUserAgreementClicked(widget);
                    break;
                case 1:
                    PrivacyDialogFragment.getSharedCallback().onPrivacyPolicyClicked(widget);
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colours the link from tintAttr in themeRes, falling back to primaryColor, with no
            // underline. If the fragment has been collected, the default link style stays.
            PrivacyDialogFragment fragment = listenerRef.get();
            if (fragment != null) {
                TypedArray ta = contextOf(fragment).obtainStyledAttributes(themeResOf(fragment),
                        new int[]{AttrIds.tintAttr});
                int color = ta.getColor(0,
                        contextOf(fragment).getResources().getColor(ColorIds.primaryColor));
                ta.recycle();

                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }
    }

    private static Context contextOf(PrivacyDialogFragment fragment) {
        return fragment.context;
    }

    private static int themeResOf(PrivacyDialogFragment fragment) {
        return fragment.themeRes;
    }

    private static Activity activityOf(PrivacyDialogFragment fragment) {
        return fragment.activity;
    }

    /**
     * show comes first, so cancelable, fragmentManager and tag are stored just after it; the key,
     * click and reshow paths read them later.
     */
    public void showWithTag(FragmentManager fragmentManager, String tag, boolean cancelable) {
        this.show(fragmentManager, tag);
        this.cancelable = cancelable;
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Returns early while inProgress or when the fragment has no fragment manager. Otherwise it
     * runs onDismiss on the current dialog, calls createDialog with the given flag, then posts
     * message 1 so that show runs on a later pass of the handler's looper.
     */
    private void showDialog(boolean isInMultiWindowMode) {
        if (inProgress) {
            return;
        }
        if (getFragmentManager() != null) {
            this.fragmentManager = getFragmentManager();
            onDismiss(dialog);
            createDialog(isInMultiWindowMode);
            if (handler == null) {
                // Created lazily on the calling thread's Looper and reused for later rebuilds.
                handler = new ShowHandler(this);
            }
            handler.sendEmptyMessage(1);
        }
    }
}
