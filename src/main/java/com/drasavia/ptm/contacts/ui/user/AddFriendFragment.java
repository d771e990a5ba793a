/*
 * Sets up the add-friend screen. Three views found in initViews each get a click handler: one
 * opens the friend search screen in a shell activity, one shows a QR code dialog, and one starts
 * the QR scanner after a runtime permission check. The nickname view also shows the signed-in
 * user's nickname, read from account preferences and formatted through a string resource.
 */
package com.drasavia.ptm.contacts.ui.user;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.qrcode.QrCodeScannerActivity;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.ui.AddFriendSearchFragment;
import com.drasavia.ptm.contacts.ui.dialog.QrCodeDialog;

import org.dxw.android.permission.PermissionHelper;

public class AddFriendFragment extends BaseFragment {
    private View searchView;
    private View scanView;
    private TextView nickNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_friend;
    }

    @Override
    protected void initViews(View view) {
        searchView = view.findViewById(R.id.v_search);
        nickNameView = view.findViewById(R.id.tv_my_nick_name);
        scanView = view.findViewById(R.id.v_scan_qr_code);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hosts the search fragment in a generic shell activity with its title bar hidden,
                // started from the clicked view's context.
                ShellActivity.start(new ShellActivity.Config(view.getContext())
                        .setFragment(AddFriendSearchFragment.class)
                        .hideTitleBarFlag()
                );
            }
        });

        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed the host activity, this fragment's loading helper and the
                // fragment itself, and a fresh dialog is built on every click.
                QrCodeDialog qrCodeDialog = new QrCodeDialog(getActivity(),getLoadingHelper(),AddFriendFragment.this);
                qrCodeDialog.show();

            }
        });

        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String permissions[] = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };

                // From API 23 (M) these permissions are requested at runtime, and the scanner
                // opens only if every one of them is granted. Below that level they are granted at
                // install, so the scanner starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    getBaseActivity().requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionRequestResults(int code, String[] permissions, int[] grantResults, boolean allGranted) {
                            if (allGranted){
                                QrCodeScannerActivity.start(getContext());
                            }
                            else {
                                // If any permission is refused, the scanner is not started and a
                                // localized message is passed to the base fragment's exception
                                // handling.
                                handleException(new Exception(getResources().getString(R.string.camera_permission_not_granted)));
                            }
                        }
                    });
                } else {
                    QrCodeScannerActivity.start(getContext());
                }
            }
        });

        Context context = view.getContext();

        nickNameView.setText(getString(R.string.fmt_my_nick_name, AccountPrefs.getNickName(context)));
    }
}
