/*
 * Shows this dialog fragment on a live activity. It first removes the fragment in its own
 * committed transaction, then adds it under the given tag in a second one. The add is skipped
 * while the fragment is still attached or its dialog is showing.
 */
package com.cytato.liveui.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Dialogfragment基类
 *
 */
public class BaseDialogFragment extends DialogFragment {


    public void show(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing()) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        if (ft != null) {
            ft.remove(this).commit();
            ft = manager.beginTransaction();
        }
        if (!isAdded() && !(getDialog() != null && getDialog().isShowing())) {
            // An IllegalStateException from the add or commit is caught, so show returns quietly.
            try {
                ft.add(this, tag);
                ft.commit();
                ft.show(this);
            } catch (IllegalStateException e) {
                // the transaction can no longer be committed; the dialog is not shown
            }
        }
    }

}
