/*
 * Shows a title-and-message alert with a view button and a close button for a DialogContent. The
 * dialog is built inside runOnUiThread, so showContentDialog can be called from a worker thread.
 * It returns before the dialog is actually shown.
 */
package com.drasavia.android.ptm.base.push;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.BaseActivity;

public class AlertDialogPresenter {

    private final BaseActivity activity;

    public AlertDialogPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean showContentDialog(final DialogContent content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The close button has a null listener, so tapping it only dismisses the dialog.
                builder.setTitle(content.title)
                        .setMessage(content.message)
                        .setPositiveButton(activity.getString(AppResourceIds.ResString.view), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(activity.getString(AppResourceIds.ResString.close), null);
                builder.create();
                builder.show();
            }
        });
        // Always true, because the result is produced before the posted runnable runs and so
        // cannot reflect whether the dialog appeared.
        return true;
    }
}
