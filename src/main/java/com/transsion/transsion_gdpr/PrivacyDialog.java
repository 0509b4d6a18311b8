/*
 * Builds platform Dialogs from a fluent builder. createBuilder stores the context, the setters
 * record options, and build applies them to a WrappedDialog in a fixed order. WrappedDialog wraps
 * every cancel and dismiss listener in an adapter that holds it through a WeakReference, so the
 * dialog does not keep the listener's owner alive; callers must keep a strong reference themselves
 * or the events are dropped.
 */
package com.transsion.transsion_gdpr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import ui.gdpr.DisplayUtils;
import ui.gdpr.R;

public class PrivacyDialog {
    public static class DialogBuilder {
        private Context context;
        /**
         * Default theme; no setter in this builder changes it.
         */
        private Integer theme = R.style.GdprDialogTheme;
        private Integer layoutRes;
        private View contentView;
        /**
         * Boxed so that null leaves the dialog's outside-touch behaviour at its default.
         */
        private Boolean cancelable;
        private boolean fullWidth;
        private Integer gravity;
        private boolean overlay;

        public DialogBuilder setFullWidth() {
            fullWidth = true;
            return this;
        }

        /**
         * On TranOs the window gravity follows orientation: centred in landscape, bottom
         * otherwise. An explicit gravity is applied later and so wins, and full width is skipped
         * on TranOs. layoutRes takes precedence over contentView when both are set.
         */
        public Dialog build() {
            Dialog dialog = new WrappedDialog(context, theme);

            if (DisplayUtils.isTranOs()) {
                // 设置弹窗位置
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 设置为横向模式居中展示
                    dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                } else {
                    // 设置弹窗底部展示
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }
            }

            if (layoutRes != null) {
                dialog.setContentView(layoutRes);
            } else if (contentView != null) {
                dialog.setContentView(contentView);
            }

            // Only touch outside is controlled here; cancelling with the back key is governed by
            // Dialog.setCancelable, which this builder does not call.
            if (cancelable != null) {
                dialog.setCanceledOnTouchOutside(cancelable);
            }

            if (fullWidth && !DisplayUtils.isTranOs()) {
                applyFullWidth(dialog);
            }

            if (gravity != null) {
                applyGravity(dialog, gravity);
            }

            if (overlay) {
                // This window type needs the SYSTEM_ALERT_WINDOW overlay permission on Android O
                // and later, or showing the dialog fails.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

            return dialog;
        }

        private void applyFullWidth(Dialog dialog) {
            Window window = dialog.getWindow();
            // Decor padding is zeroed so MATCH_PARENT reaches the screen edges; the attributes
            // only take effect once written back with setAttributes.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        private void applyGravity(Dialog dialog, int gravity) {
            dialog.getWindow().setGravity(gravity);
        }

        public DialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        public DialogBuilder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    /**
     * context must be non-null: the Dialog constructor and, on TranOs, the orientation check both
     * read it.
     */
    public static DialogBuilder createBuilder(Context context) {
        DialogBuilder builder = new DialogBuilder();
        builder.context = context;
        return builder;
    }

    private static class WrappedDialog extends Dialog {
        public WrappedDialog(@NonNull Context context, int themeResId) {super(context, themeResId);}

        @Override
        public void setOnCancelListener(@Nullable OnCancelListener listener) {
            // Even a null listener gets a wrapper, whose callback then does nothing.
            super.setOnCancelListener(new WeakCancelListener(listener));
        }

        @Override
        public void setOnDismissListener(@Nullable OnDismissListener listener) {
            super.setOnDismissListener(new WeakDismissListener(listener));
        }
    }

    private static class WeakCancelListener implements DialogInterface.OnCancelListener {
        private final WeakReference<DialogInterface.OnCancelListener> listenerRef;

        public WeakCancelListener(DialogInterface.OnCancelListener listener) {this.listenerRef = new WeakReference<>(listener);}

        @Override
        public void onCancel(DialogInterface dialog) {
            // Once the listener has been collected, get returns null and the cancel event is
            // ignored.
            DialogInterface.OnCancelListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCancel(dialog);
            }
        }
    }

    private static class WeakDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference<DialogInterface.OnDismissListener> listenerRef;

        public WeakDismissListener(DialogInterface.OnDismissListener listener) {this.listenerRef = new WeakReference<>(listener);}

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        }
    }
}
