/*
 * Base for dialog fragments: it tells a host activity that implements DismissListener when the
 * fragment detaches, and shows itself with a commit that is allowed after the host has saved its
 * state.
 */
package com.transsion.scanningrecharger.view.fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onDetach() {
        // The check runs before super.onDetach, while getActivity still returns the host.
        if (getActivity() instanceof DismissListener) {
            ((DismissListener) getActivity()).onDismiss();
        }
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show run after onSaveInstanceState without throwing, but the
        // added fragment may then not be restored.
        ft.commitAllowingStateLoss();
    }
}
