/*
 * Binds the two TextView fields of a SuggestedMemberListAdapter ViewHolder from an item view by
 * id, and clears them again on unbind.
 */
package com.transsion.scanningrecharger.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SuggestedMemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public SuggestedMemberListAdapter.ViewHolder target;

    @UiThread
    public SuggestedMemberListAdapter$ViewHolder_ViewBinding(SuggestedMemberListAdapter.ViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent or the view is not a TextView, and
        // its message names the field.
        target.numberTextView = Utils.findRequiredViewAsType(source, 2131296706, "field 'numberTextView'", TextView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, 2131296705, "field 'nameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SuggestedMemberListAdapter.ViewHolder holder = this.target;
        if (holder == null) {
            return;
        }
        // Clearing target first makes any later unbind call return at once.
        this.target = null;
        holder.numberTextView = null;
        holder.nameTextView = null;
    }
}
