/*
 * Popup anchored to a view that offers three actions: create group chat, add friend and scan. Each
 * tap is forwarded to a DropInListener together with this dialog. The click handlers call the
 * listener directly, so setListener must be called before the popup is tapped.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.app.Activity;
import android.view.View;

import com.drasavia.android.ptm.base.widget.dialog.AnchoredPopup;
import com.drasavia.android.ptm.im.R;

public class SessionDropInDialog extends AnchoredPopup {

    private DropInListener listener;

    public SessionDropInDialog(Activity context, View anchor) {
        super(context, anchor);
    }

    public void setListener(DropInListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_session_drop_in_dialog;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // The superclass handles the content view first; the three click handlers are then bound
        // to views in the inflated layout.
        super.onContentViewCreated(contentView);
        contentView.findViewById(R.id.tv_create_group_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCreateGroupChatClick(SessionDropInDialog.this);
            }
        });

        contentView.findViewById(R.id.tv_add_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddFriendClick(SessionDropInDialog.this);
            }
        });

        contentView.findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScanClick(SessionDropInDialog.this);
            }
        });

    }

    /**
     * Each callback receives the dialog that was tapped.
     */
    public interface DropInListener {
        void onCreateGroupChatClick(SessionDropInDialog dlg);

        void onAddFriendClick(SessionDropInDialog dlg);

        void onScanClick(SessionDropInDialog dlg);
    }
}
