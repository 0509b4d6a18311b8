/*
 * Base dialog fragment that checks whether its activity is in multi-window mode, passes that to
 * the subclass's createDialog and keeps the returned dialog in a public field. onCreateDialog and
 * onViewCreated are final, so subclasses shape the dialog only through createDialog. show swaps
 * any fragment already registered under the same tag for this one in a single transaction.
 */
package ui.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public abstract class GdprDialogFragment extends DialogFragment {

    public Dialog dialog;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // This is false when no activity is attached or below API 24, where isInMultiWindowMode is
        // unavailable.
        boolean isInMultiWindow = activity != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity.isInMultiWindowMode();
        dialog = createDialog(isInMultiWindow);
        return dialog;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing and adding in one transaction leaves this fragment as the one under the
            // tag. An IllegalStateException from the manager is swallowed, so show does not throw
            // it.
            Fragment fragment = manager.findFragmentByTag(tag);
            FragmentTransaction ft = manager.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }
            ft.add(GdprDialogFragment.this, tag);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !manager.isDestroyed()) {
                // Commits at once where supported and allows state loss, so showing works even
                // after state is saved. Nothing is committed once the manager is known destroyed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ft.commitNowAllowingStateLoss();
                } else {
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    public abstract Dialog createDialog(boolean isInMultiWindow);
}
