/*
 * Base activity that builds each screen from getInteractionId, binds views with ButterKnife, and
 * keeps lifecycle flags that its helpers consult. onCreate runs in a fixed order: drop the title,
 * call super, set the content, bind views, create the permission helper, then call
 * onInteractionResult and onInteractionClosed. The stopped flag, true between onStop and the next
 * onStart, suppresses toasts and the tip dialog while the activity is not visible. One alertDialog
 * is reused for every permission prompt and is dismissed in onDestroy.
 */
package com.cytato.liveui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.ui.ViewUtil;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.callback.InteractionCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements InteractionCallback {
    protected final String tag;
    protected RxPermissions rxPermissions;
    protected Unbinder unbinder;
    protected boolean stopped;
    private Dialog tipDialog;
    /**
     * Set in onSaveInstanceState; nothing in this class resets it.
     */
    protected boolean saved;

    public BaseActivity() {
        // getClass resolves to the runtime subclass, so each concrete activity gets its own tag.
        tag = getClass().getSimpleName();
    }

    private AlertDialog alertDialog;
    private List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getInteractionId());
        unbinder = ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);
        onInteractionResult(savedInstanceState);
        onInteractionClosed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs each queued task in list order after the activity has resumed.
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxPermissions = null;
        // The dialog is dismissed before its reference is dropped, so it does not outlive the
        // activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    public boolean hasPermission(String permission) {
        // Returns false once onDestroy has cleared rxPermissions.
        if (rxPermissions != null) {
            return rxPermissions.isGranted(permission);
        }
        return false;
    }

    public void showPermissionTip(String permission) {
        if (!isFinishing()) {
            // The dialog is built once and reused; each call only swaps in the new message and
            // skips show if it is already visible, so repeated prompts do not stack.
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this).setMessage(permission)
                        .setPositiveButton(LiveUiResources.StringResources.liveui_setting, this::onSettingClicked)
                        .setNegativeButton(LiveUiResources.StringResources.liveui_cancel, null).create();
            }
            alertDialog.setMessage(permission);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    private void onSettingClicked(DialogInterface dialog, int which) {
        openAppSettings();
    }

    protected void openAppSettings() {
        // Opens the system details page for this app, identified by its package name.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(i, 10001);
    }

    protected void showView(View view) {
        ViewUtil.showView(view);
    }

    protected void hideView(View view) {
        ViewUtil.hideView(view);
    }

    protected void goneView(View view) {
        ViewUtil.goneView(view);
    }

    protected void toast(String msg) {
        // Toasts are dropped while the activity is stopped.
        if (!stopped) {
            ToastUtils.show(this, msg);
        }
    }

    protected void showTipDialog(String title) {
        if (!stopped) {
            // The dialog and its title are set up on the first call only; later calls reshow it
            // with the first title. An empty title keeps the layout's own text.
            if (tipDialog == null) {
                tipDialog = new Dialog(this);
                tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                tipDialog.setContentView(LiveUiResources.Layout.liveui_dialog_text_tip);
                tipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tvTitle = tipDialog.findViewById(LiveUiResources.IdRes.tv_title);
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
            tipDialog.show();
        }
    }

    protected void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }


    protected void toast(int resId) {
        if (!stopped) {
            ToastUtils.show(this, resId);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    protected void addFragment(int id, Fragment fragment) {
        // Replaces the container's content and pushes the change onto the back stack, both keyed
        // by the fragment's simple class name. A null fragment leaves the transaction uncommitted.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction
                    .replace(id, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saved = true;
    }
}
