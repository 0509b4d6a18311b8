// Stand-in for the vendor OS widget library's dialog controller (no public artifact): lays out what
// DialogParams.apply hands it (title, message, custom view, list, buttons) in plain framework views inside the
// dialog's window.
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PromptController {
    private final Context mContext;
    private final Dialog mDialog;
    /** Title, message, custom view and list, above the button bar. */
    private LinearLayout mContainer;
    private CharSequence mTitle;
    private CharSequence mTopTitle;
    private CharSequence mMessage;
    private View mView;
    private int mViewLayoutResId;
    private View mListView;
    private boolean mButtonVertical;
    private boolean mAutoDismiss = true;
    private boolean mPositiveEnabled = true;
    private final SparseArray<CharSequence> mButtonTexts = new SparseArray<>();
    private final SparseArray<DialogInterface.OnClickListener> mButtonListeners = new SparseArray<>();
    private final SparseArray<Button> mButtons = new SparseArray<>();

    public PromptController(Context context, Dialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    /** Builds the content and sets it on the dialog. */
    public void installContent() {
        int pad = Math.round(20 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        for (CharSequence text : new CharSequence[]{mTopTitle, mTitle}) {
            if (text != null) {
                TextView title = new TextView(mContext);
                title.setText(text);
                title.setTextSize(18);
                mContainer.addView(title);
            }
        }
        if (mMessage != null) {
            ScrollView scroll = new ScrollView(mContext);
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setPadding(0, pad / 2, 0, pad / 2);
            scroll.addView(message);
            mContainer.addView(scroll);
        }
        if (mView == null && mViewLayoutResId != 0) {
            mView = View.inflate(mContext, mViewLayoutResId, null);
        }
        if (mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mContainer.addView(mView);
        }
        if (mListView != null) {
            mContainer.addView(mListView);
        }
        root.addView(mContainer);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(mButtonVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END);
        for (int which : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE}) {
            CharSequence text = mButtonTexts.get(which);
            if (text == null) {
                continue;
            }
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(v -> onButtonClick(which));
            if (which == DialogInterface.BUTTON_POSITIVE) {
                button.setEnabled(mPositiveEnabled);
            }
            mButtons.put(which, button);
            bar.addView(button);
        }
        root.addView(bar);
        mDialog.setContentView(root);
    }

    private void onButtonClick(int which) {
        DialogInterface.OnClickListener listener = mButtonListeners.get(which);
        if (listener != null) {
            listener.onClick(mDialog, which);
        }
        if (mAutoDismiss) {
            mDialog.dismiss();
        }
    }

    public Button getButton(int whichButton) {
        return mButtons.get(whichButton);
    }

    public void setTopTitle(CharSequence title) {
        mTopTitle = title;
    }

    public void setTitleView(CharSequence title) {
        mTitle = title;
    }

    public void setIcon(Drawable icon) {
    }

    public void setMessageView(CharSequence message) {
        mMessage = message;
    }

    public void setView(int layoutResId, View view) {
        mViewLayoutResId = layoutResId;
        mView = view;
    }

    public void setIsAlert(boolean isAlert) {
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Object msg) {
        mButtonTexts.put(whichButton, text);
        mButtonListeners.put(whichButton, listener);
    }

    public void setPositiveButtonEnable(boolean enabled) {
        mPositiveEnabled = enabled;
        Button button = mButtons.get(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setButtonVertical(boolean vertical) {
        mButtonVertical = vertical;
    }

    public void setNoBtnBottomInsets(int insets) {
    }

    public void setInputMessagePosition(int position) {
    }

    private ListView newList(ListAdapter adapter, int choiceMode, DialogInterface.OnClickListener listener) {
        ListView list = new ListView(mContext);
        list.setChoiceMode(choiceMode);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(mDialog, position);
            }
        });
        mListView = list;
        return list;
    }

    private ListView newMultiList(ListAdapter adapter, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        ListView list = newList(adapter, ListView.CHOICE_MODE_MULTIPLE, null);
        for (int i = 0; checked != null && i < checked.length; i++) {
            list.setItemChecked(i, checked[i]);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(mDialog, position, list.isItemChecked(position));
            }
        });
        return list;
    }

    private ListAdapter itemsAdapter(CharSequence[] items, int layout) {
        return new ArrayAdapter<>(mContext, layout, items);
    }

    private ListAdapter cursorAdapter(Cursor cursor, String labelColumn, int layout) {
        return new SimpleCursorAdapter(mContext, layout, cursor, new String[]{labelColumn},
                new int[]{android.R.id.text1}, 0);
    }

    public void setMultiChoiceList(CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        newMultiList(itemsAdapter(items, android.R.layout.simple_list_item_multiple_choice), checked, listener);
    }

    public void setMultiChoiceList(Cursor cursor, String labelColumn, String checkedColumn, DialogInterface.OnMultiChoiceClickListener listener) {
        newMultiList(cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_multiple_choice), null, listener);
    }

    public void setSingleChoiceList(CharSequence[] items, DialogInterface.OnClickListener listener) {
        newList(itemsAdapter(items, android.R.layout.simple_list_item_single_choice), ListView.CHOICE_MODE_SINGLE, listener);
    }

    public void setSingleChoiceList(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        newList(adapter, ListView.CHOICE_MODE_SINGLE, listener);
    }

    public void setSingleChoiceList(RecyclerView.Adapter<?> adapter, DialogInterface.OnClickListener listener) {
        setList(adapter, listener);
    }

    public void setSingleChoiceList(Cursor cursor, String labelColumn, DialogInterface.OnClickListener listener) {
        newList(cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_single_choice), ListView.CHOICE_MODE_SINGLE, listener);
    }

    public void setList(CharSequence[] items, DialogInterface.OnClickListener listener) {
        newList(itemsAdapter(items, android.R.layout.simple_list_item_1), ListView.CHOICE_MODE_NONE, listener);
    }

    public void setList(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        newList(adapter, ListView.CHOICE_MODE_NONE, listener);
    }

    /** The adapter's own views take the clicks. */
    public void setList(RecyclerView.Adapter<?> adapter, DialogInterface.OnClickListener listener) {
        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        mListView = list;
    }

    public void setList(Cursor cursor, String labelColumn, DialogInterface.OnClickListener listener) {
        newList(cursorAdapter(cursor, labelColumn, android.R.layout.simple_list_item_1), ListView.CHOICE_MODE_NONE, listener);
    }

    public void setSingleChecked(CharSequence title, boolean checked, DialogInterface.OnClickListener listener) {
    }

    public void setCheckedItem(int checkedItem) {
        if (mListView instanceof ListView && checkedItem >= 0) {
            ((ListView) mListView).setItemChecked(checkedItem, true);
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setIsInputDialog(boolean isInputDialog) {
    }

    public void setIsAppDialogFragment(boolean isAppDialogFragment) {
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }
}
