/*
 * Collects every setting for a prompt dialog in public mutable fields, which callers fill in
 * before calling apply to push them all onto a PromptController in one fixed order. The
 * constructor turns on cancelling and cancel-on-touch-outside. The field initializers enable the
 * positive button and auto-dismiss, set the input message position to 0, and set the checked item
 * to -1. apply picks exactly one list source, or none, from the item, adapter and cursor fields
 * according to the choice-mode flags. Any field left unset reaches the controller as null, false
 * or zero.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dialog Parameters.
 */
public final class DialogParams {
    public final Context mContext;

    public boolean mIsAlert;
    public CharSequence mMessageView;
    public CharSequence mTitleView;
    public CharSequence mTopTitle;

    public Drawable mIcon;

    public CharSequence mPositiveButtonText;
    public boolean mPositiveButtonEnabled = true;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public CharSequence mNeutralButtonText;
    public DialogInterface.OnClickListener mNeutralButtonListener;

    public boolean mCancelable;
    public DialogInterface.OnCancelListener mOnCancelListener;
    public DialogInterface.OnDismissListener mOnDismissListener;
    public DialogInterface.OnKeyListener mOnKeyListener;
    public CharSequence[] mItems;
    public ListAdapter mListAdapter;
    public boolean mAutoDismiss = true;
    public RecyclerView.Adapter<?> mRecyclerAdapter;
    public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
    public CharSequence mSingleCheckedTitle;
    public boolean mSingleCheckedState;
    public DialogInterface.OnClickListener mOnClickListener;
    public Cursor mCursor;
    public String mLabelColumn;
    public String mIsCheckedColumn;
    public boolean mIsSingleChoice;
    public boolean mIsMultiChoice;
    /**
     * -1 stands for no preselected row, and it is only handed to the controller when
     * mIsSingleChoice is true.
     */
    public int mCheckedItem = -1;
    /**
     * Used only with mItems in multi-choice mode, where it is passed alongside the items as their
     * initial checked states.
     */
    public boolean[] mCheckedItems;
    public int mNoBtnBottomInsets;
    public boolean mButtonVertical;
    public boolean mIsInputDialog;
    public boolean mCanceledOnTouchOutside;
    public boolean mIsAppDialogFragment;
    public boolean mEnabled = true;
    public int mInputMessagePosition = 0;

    public View mView;
    public int mViewLayoutResId;

    /**
     * Both cancel flags start true, so a dialog built from fresh params can be dismissed by back
     * or by an outside touch unless a caller clears them.
     */
    public DialogParams(Context context) {
        this.mContext = context;
        this.mCancelable = true;
        this.mCanceledOnTouchOutside = true;
    }

    /**
     * Calls the controller's setters unconditionally, so a null text or listener is forwarded
     * as-is rather than skipped, except for the list and single-checked setters below.
     */
    public void apply(PromptController dialog) {
        dialog.setTopTitle(mTopTitle);
        dialog.setTitleView(mTitleView);
        dialog.setIcon(mIcon);
        dialog.setMessageView(mMessageView);
        dialog.setView(mViewLayoutResId, mView);
        dialog.setIsAlert(mIsAlert);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null);
        // Comes right after the positive button is defined, so the enabled state applies to the
        // button that was just set.
        dialog.setPositiveButtonEnable(mPositiveButtonEnabled);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null);

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null);
        dialog.setButtonVertical(mButtonVertical);
        dialog.setNoBtnBottomInsets(mNoBtnBottomInsets);
        dialog.setInputMessagePosition(mInputMessagePosition);

        // Multi-choice wins over single-choice, which wins over a plain list. Within a mode,
        // mItems beats the adapters, the RecyclerView adapter beats the ListAdapter, and the
        // cursor comes last. Multi-choice never uses the adapters. For example, with both choice
        // flags true and only mListAdapter set, nothing is listed.
        if (mIsMultiChoice) {
            if (mItems != null) {
                dialog.setMultiChoiceList(
                        mItems, mCheckedItems, mOnCheckboxClickListener);
            } else if (mCursor != null) {
                dialog.setMultiChoiceList(mCursor, mLabelColumn,
                        mIsCheckedColumn, mOnCheckboxClickListener);
            }
        } else if (mIsSingleChoice) {
            if (mItems != null) {
                dialog.setSingleChoiceList(mItems, mOnClickListener);
            } else if (mRecyclerAdapter != null || mListAdapter != null) {
                if (mRecyclerAdapter != null) {
                    dialog.setSingleChoiceList(mRecyclerAdapter, mOnClickListener);
                } else {
                    dialog.setSingleChoiceList(mListAdapter, mOnClickListener);
                }
            } else if (mCursor != null) {
                dialog.setSingleChoiceList(mCursor, mLabelColumn, mOnClickListener);
            }
        } else {
            if (mItems != null) {
                dialog.setList(mItems, mOnClickListener);
            } else if (mRecyclerAdapter != null || mListAdapter != null) {
                if (mRecyclerAdapter != null) {
                    dialog.setList(mRecyclerAdapter, mOnClickListener);
                } else {
                    dialog.setList(mListAdapter, mOnClickListener);
                }
            } else if (mCursor != null) {
                dialog.setList(mCursor, mLabelColumn, mOnClickListener);
            }
        }

        // The single checked row is set up apart from the list chosen above and shares
        // mOnClickListener with it.
        if (null != mSingleCheckedTitle) {
            dialog.setSingleChecked(mSingleCheckedTitle, mSingleCheckedState, mOnClickListener);
        }
        // Runs after the list setup, and runs even if no single-choice list was installed. With
        // both choice flags true, the multi-choice list is built but the checked item is still
        // sent.
        if (mIsSingleChoice) {
            dialog.setCheckedItem(mCheckedItem);
        }
        dialog.setAutoDismiss(mAutoDismiss);
        dialog.setIsInputDialog(mIsInputDialog);
        dialog.setIsAppDialogFragment(mIsAppDialogFragment);
        // Cancel behaviour is applied last, after all content and buttons.
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    }

    /**
     * Interface definition for a callback to be invoked before the ListView
     * will be bound to an adapter.
     */
    public interface OnPrepareListViewListener {

        /**
         * Called before the ListView is bound to an adapter.
         *
         * @param listView The ListView that will be shown in the dialog.
         */
        void onPrepareListView(ListView listView);
    }
}
