/*
 * Shows Material snackbars inside a CoordinatorLayout that the constructor inflates and attaches
 * to a container of the host activity. Each show call builds a new Snackbar, restyles its action
 * and message views, sets its background, shows it, and then attaches the action text if one is
 * given. The latest snackbar and its layout are kept in fields, and one click listener is shared
 * by every action set through this helper.
 */
package com.transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import app.res.AttrRes2;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.HelpDialogRes;
import app.res.ResourceIds;

public class SnackBarHelper {

    public interface ActionOnClickListener {
        void onClick();
    }

    private CoordinatorLayout mCoordinatorLayout;
    private Snackbar.SnackbarLayout mSnackBarLayout;
    private Snackbar mSnackBar;
    private Context mContext;
    private ActionOnClickListener mOnClickListener;

    /**
     * The context must be an Activity, because it is cast for findViewById and for the inflater;
     * the inflated view is added to the view with the given id, so each new helper adds another
     * copy.
     */
    public SnackBarHelper(Context context, int id) {
        mContext = context;
        ViewGroup parent = ((Activity) mContext).findViewById(id);
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view = inflater.inflate(HelpDialogRes.v, null);
        mCoordinatorLayout = view.findViewById(ResourceIds.d0);
        parent.addView(view);
    }

    /**
     * The listener is read only when an action is clicked, so replacing it also changes what
     * snackbars already shown by this helper will call.
     */
    public void setActionOnClickListener(ActionOnClickListener listener) {
        mOnClickListener = listener;
    }

    public Snackbar showCustomSnackbar(String snackbarText, String actionText, int actionColor, int textColor, int layout, int duration) {
        mSnackBar = Snackbar.make(mCoordinatorLayout, snackbarText, duration);
        mSnackBarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
        TextView tv = mSnackBarLayout.findViewById(ResourceIds.c0);
        tv.setBackgroundResource(DrawableRes.b);
        tv.setAllCaps(true);

        // Colors are applied only when both are non-zero; a 0 in either keeps the snackbar's own
        // colors.
        if (actionColor != 0 && textColor != 0) {
            setSnackBarColor(actionColor, mSnackBarLayout, textColor);
        }
        // The custom view is inserted at index 0, ahead of the message and action views, and
        // centred vertically.
        if (layout != 0) {
            customSnackBarView(layout);
        }
        mSnackBarLayout.setBackgroundResource(DrawableRes.W);
        mSnackBar.show();
        // The action is attached after show(); a null or empty action text leaves the snackbar
        // without a button.
        if (actionText != null) {
            setUnDo(actionText);
        }

        return mSnackBar;
    }

    public Snackbar showSnackBar(String snackbarText, int duration) {
        return showSnackBar(snackbarText, null, 0, duration);
    }

    public Snackbar showSnackBar(String snackbarText, String actionText, int actionColor, int duration) {
        mSnackBar = Snackbar.make(mCoordinatorLayout, snackbarText, duration);
        mSnackBarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
        TextView tv = (TextView) mSnackBarLayout.findViewById(ResourceIds.c0);
        TextView tvTitle = (TextView) mSnackBarLayout.findViewById(ResourceIds.e0);
        tv.setBackgroundResource(DrawableRes.b);
        tv.setAllCaps(true);
        // setTextSize with a bare float is in scaled pixels, so the action text is 14sp; the
        // message gets a line spacing multiplier of 1.3.
        tv.setTextSize(14f);
        tvTitle.setLineSpacing(0, 1.3f);
        tvTitle.setTextColor(mContext.getResources().getColor(ColorRes.c0));

        // An actionColor of 0 falls back to the theme attribute AttrRes2.o, or to ColorRes.H when
        // the theme does not define it.
        if (actionColor != 0) {
            tv.setTextColor(actionColor);
        } else {
            int[] attrs = new int[]{AttrRes2.o};
            TypedArray ta = mContext.obtainStyledAttributes(attrs);
            int action2Color = mContext.getResources().getColor(ColorRes.H);
            tv.setTextColor(ta.getColor(0, action2Color));
            ta.recycle();
        }
        mSnackBarLayout.setBackgroundResource(DrawableRes.W);
        mSnackBar.show();
        if (actionText != null) {
            setUnDo(actionText);
        }

        return mSnackBar;
    }

    private void customSnackBarView(int layout) {
        View snackView = LayoutInflater.from(mContext).inflate(layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mSnackBarLayout.addView(snackView, 0, params);
    }

    private void setSnackBarColor(int actionColor, View view, int textColor) {
        TextView title = view.findViewById(ResourceIds.e0);
        TextView button = view.findViewById(ResourceIds.c0);
        title.setTextColor(textColor);
        button.setTextColor(actionColor);
    }

    private void setUnDo(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        mSnackBar.setAction(action, v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick();
            }
        });
    }
}
