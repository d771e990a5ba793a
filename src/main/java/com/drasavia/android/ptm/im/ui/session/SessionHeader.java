/*
 * Binds the session list header. Taps on the search field and the contacts icon open
 * GlobalSearchFragment or ContactMainFragment inside ShellActivity. The more icon opens a
 * SessionDropInDialog whose menu choices call back into this object. Build it from the header
 * view, then call setupListeners; every launch uses the Context captured from that view in the
 * constructor. The more icon is hidden at construction, so the dialog path runs only if other code
 * makes it visible again. Scanning asks for storage and camera permissions on API 23 and later
 * before it starts QrCodeScannerActivity.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.search.GlobalSearchFragment;
import com.drasavia.android.ptm.qrcode.QrCodeScannerActivity;
import com.drasavia.ptm.contacts.ui.ContactMainFragment;
import com.drasavia.ptm.contacts.ui.pick.GroupChatSelectFriendFragment;
import com.drasavia.ptm.contacts.ui.pick.SessionStarter;
import com.drasavia.ptm.contacts.ui.user.AddFriendFragment;

import com.drasavia.android.ptm.base.medias.picker.PermissionRequester;

public class SessionHeader implements View.OnClickListener,
        SessionDropInDialog.DropInListener {

    /**
     * Taken from the parent view once; every ShellActivity launch and string lookup in this class
     * uses it.
     */
    Context context;

    View searchView;
    ImageView contactsButton;
    ImageView moreButton;

    public SessionHeader(View parent) {
        context = parent.getContext();

        searchView = parent.findViewById(R.id.tv_search);
        contactsButton = parent.findViewById(R.id.iv_contacts);
        moreButton = parent.findViewById(R.id.iv_more);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Must run after the constructor has found all three views, because it installs this object as
     * their shared click listener.
     */
    public void setupListeners() {
        searchView.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Any positive count shows the icon with the new-item mark; zero or a negative count restores
     * the plain icon.
     */
    public void updateContactsBadge(int friendApplyCount) {
        contactsButton.setImageResource(friendApplyCount > 0
                ? R.drawable.icon_contacts_with_new : R.drawable.icon_contacts);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the three stored fields, so a click from any
        // other view does nothing.
        if (view == searchView) {
            ShellActivity.start(new ShellActivity.Config(context)
                            .setFragment(GlobalSearchFragment.class)
                            .setArguments(GlobalSearchFragment.createDefaultArguments())
                            .hideBackButtonFlag()
            );
        } else if (view == contactsButton) {
            ShellActivity.start(new ShellActivity.Config(context)
                            .setTitle(context.getString(R.string.contacts))
                            .setFragment(ContactMainFragment.class)
            );
        } else if (view == moreButton) {
            // The tapped view's context is cast to Activity, so the header must sit inside an
            // Activity context or this throws ClassCastException.
            SessionDropInDialog menu = new SessionDropInDialog((Activity) view.getContext(), view);
            menu.setListener(this);
            menu.show();
        }
    }

    @Override
    public void onCreateGroupChatClick(SessionDropInDialog popupMenu) {
        ShellActivity.start(new ShellActivity.Config(context)
                        .setTitle(context.getString(R.string.create_group_chat))
                        .setFragment(GroupChatSelectFriendFragment.class)
                        .setArguments(GroupChatSelectFriendFragment.createArguments(
                                SessionStarter.class))
        );
        popupMenu.dismiss();
    }

    @Override
    public void onAddFriendClick(SessionDropInDialog popupMenu) {
        popupMenu.dismiss();
        ShellActivity.start(new ShellActivity.Config(context)
                        .setTitleRes(R.string.title_add_new_friend)
                        .setFragment(AddFriendFragment.class)
        );
    }

    @Override
    public void onScanClick(final SessionDropInDialog popupMenu) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the header's view context must be a BaseActivity, because the
            // permission request goes through it; any other context makes this cast throw.
            final BaseActivity baseActivity = (BaseActivity) this.searchView.getContext();
            baseActivity.requestPermissions(permissions, new PermissionRequester.Callback() {
                @Override
                public void onPermissionRequestResults(int i, String[] strings, int[] ints, boolean b) {
                    // When the callback's boolean is true, the menu closes and the scanner opens.
                    // Otherwise the camera permission string is reported through handleException
                    // and the menu stays open.
                    if (b) {
                        popupMenu.dismiss();
                        QrCodeScannerActivity.start(context);
                    } else {
                        baseActivity.handleException(new Exception(baseActivity.getResources().
                                getString(com.drasavia.ptm.contacts.R.string.camera_permission_not_granted)));
                    }
                }
            });
        } else {
            // Below API 23 permissions are granted at install, so the scanner starts at once
            // without a request.
            popupMenu.dismiss();
            QrCodeScannerActivity.start(context);
        }
    }
}
