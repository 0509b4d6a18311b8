/*
 * Provides a centered dialog that cannot be cancelled and shows a loading animation with a
 * message, built through the nested Builder. The Builder creates the dialog in its constructor.
 * setMessageRes or setMessageText then inflates a light or dark layout and registers the loading
 * view with the dialog, and show displays it. Dismissing the dialog releases the loading view.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OSLoadingView;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.HelpDialogRes;
import app.res.PointRestorer;
import app.res.ResourceIds;
import app.res.StyleRes;

public class LoadingDialog extends Dialog {

    public OSLoadingView loadingView;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // The view is released only after the dialog is gone and is then set to null, so a second
        // dismiss does not release it again.
        super.dismiss();
        if (loadingView != null) {
            loadingView.release();
            loadingView = null;
        }
    }

    public static class Builder {
        public Context context;
        public LoadingDialog dialog;
        public View contentView;
        public OSLoadingView loadingView;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            // A value below 0x01000000, including the 0 from the one-argument constructor, cannot
            // be a resource id, so the default style is used.
            if (theme < 0x01000000) {
                theme = StyleRes.D;//default style
            }
            dialog = new LoadingDialog(context, theme);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // When the widget library reports fold-screen support, the dialog gets a title from a
            // string resource.
            if (Utils.OS_FOLD_SCREEN_SUPPORT) {
                dialog.setTitle(context.getString(PointRestorer.h));
            }
        }

        public Builder setMessageRes(int strRes, boolean isDarkMode) {
            String message = context.getResources().getString(strRes);
            return setMessageText(message, isDarkMode);
        }

        public Builder setMessageText(String content, boolean isDarkMode) {
            contentView = LayoutInflater.from(context)
                    .inflate(isDarkMode ? HelpDialogRes.f : HelpDialogRes.e, null, true);
            loadingView = contentView.findViewById(ResourceIds.p);
            // Registering the view on the dialog is what lets dismiss release it.
            LoadingDialog.setLoadingView(dialog, loadingView);
            ((TextView) contentView.findViewById(ResourceIds.n)).setText(content);
            if (loadingView != null) {
                // The dot color follows the dark-mode flag, as do the layout above and the window
                // background below.
                loadingView.setDotColor(isDarkMode ? ColorRes.i : ColorRes.G);
            }
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setBackgroundDrawableResource(isDarkMode ? DrawableRes.Q
                    : DrawableRes.P);
            dialog.getWindow().setWindowAnimations(StyleRes.S);
            return this;
        }

        public LoadingDialog show() {
            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Static setter the Builder uses to hand the loading view to the dialog; it returns the stored
     * value.
     */
    public static OSLoadingView setLoadingView(LoadingDialog loadingDialog, OSLoadingView loadingView) {
        loadingDialog.loadingView = loadingView;
        return loadingDialog.loadingView;
    }
}
