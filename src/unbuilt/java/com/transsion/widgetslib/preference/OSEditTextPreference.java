/*
 * Provides a preference that edits a string in a dialog holding one reused EditText and stores the
 * result through the preference persistence calls. onSetInitialValue seeds the value through
 * setText. onBindDialogView moves the EditText into the dialog's container and fills it.
 * onDialogClosed commits the edited text on a positive result, unless the change listener rejects
 * it. When the preference is not persistent, the text is kept across instance-state saves with
 * SavedState.
 */
package com.transsion.widgetslib.preference;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.res.ResourceIds;

/**
 * Preference for entering text such as in name or title
 */
public class OSEditTextPreference extends OSDialogPreference {
    public String text;
    /**
     * Marks that setText has run once, so the first assignment is persisted even when it equals
     * the current value.
     */
    public boolean textSet;
    public EditText editText;

    @Override
    public boolean needInputMethod() {
        return true;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The EditText is created on the first bind only and reused afterwards. Typed state
        // therefore survives between showings, but the view must be detached from any earlier
        // parent before it is added again.
        if (this.editText == null) {
            this.editText = new EditText(view.getContext());
        }
        final EditText editText = this.editText;
        editText.setText(getText());

        ViewParent oldParent = editText.getParent();
        // A view can have only one parent, so it is moved only when it is not already inside this
        // dialog view.
        if (oldParent != view) {
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(editText);
            }
            addEditTextToView(view, editText);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            String value = editText.getText().toString();
            // The listener can veto the change, in which case the stored text stays as it was.
            if (callChangeListener(value)) {
                setText(value);
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return text;
    }

    public void addEditTextToView(View view, EditText editText) {
        ViewGroup container = view.findViewById(ResourceIds.edittext_container);
        // With no container of that id the EditText is left unattached and never shown.
        if (container != null) {
            container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so a subclass's state or a foreign state goes entirely
        // to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setText(myState.text);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent value is read back from storage, so only the superclass state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.text = getText();
        return myState;
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the persisted string, using the current text as the fallback. Otherwise
        // the default from onGetDefaultValue is cast to String.
        setText(restoreValue ? getPersistedString(text) : (String) defaultValue);
    }

    public void setText(String text) {
        // Setting null while text is null on the first call gives isChange false and textSet
        // false. The value is stored and persisted, but no change notifications fire.
        boolean isChange = !TextUtils.equals(this.text, text);
        if (isChange || !textSet) {
            this.text = text;
            textSet = true;
            persistString(text);
            if (isChange) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Null or empty text disables dependents, as does any reason the superclass has.
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }

    public static class SavedState extends Preference.BaseSavedState {
        public static final @NonNull Creator<SavedState> CREATOR = new Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
        public String text;

        public SavedState(Parcel source) {
            super(source);
            // Read in the same order writeToParcel writes it, after the superclass data.
            text = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }
    }
}
