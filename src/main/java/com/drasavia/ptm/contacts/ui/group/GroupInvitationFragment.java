/*
 * Shows one group invitation and lets the user join that group. The invitation detail and a source
 * code arrive in the fragment's arguments, which createArguments builds. initViews reads the
 * detail into invitationDetail, fills in the avatar, name and member count, and wires the join
 * button. joinGroup reads the source again, runs the join call through the loading helper, and on
 * success opens the group's chat session and closes the host activity. The title bar holds only a
 * close button.
 */
package com.drasavia.ptm.contacts.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.ChatGroupInvitationDetail;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.concurrent.Callable;

public class GroupInvitationFragment extends BaseFragment {

    /** 请求来源。 */
    private static final String EXTRA_SOURCE = "extra_source";

    /** 群邀请详细{@link ChatGroupInvitationDetail}。 */
    private static final String EXTRA_INVITATION_DETAIL = "extra_invitation_detail";

    private ImageView avatarView;
    private TextView nameView;
    private TextView membersCountView;
    /**
     * Read from the arguments in initViews and handed to joinGroup by the join button's listener.
     */
    private ChatGroupInvitationDetail invitationDetail;

    /**
     * Both values are stored under the keys that initViews and joinGroup read back, so pass the
     * result of this method as the fragment's arguments.
     */
    public static Bundle createArguments(int source, ChatGroupInvitationDetail invitationDetail) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_SOURCE, source);
        args.putParcelable(EXTRA_INVITATION_DETAIL, invitationDetail);
        return args;
    }

    @Override
    protected int getLayoutId() {
        //创建一个用于加入群的视图。
        return R2.ContactsLayoutR.fragment_chat_group_entrance;
    }

    @Override
    protected void initViews(View v) {
        // With no arguments the method returns before any view is bound or any listener is set, so
        // the layout shows its defaults and the join button does nothing.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Sets the class loader so that getParcelable can rebuild ChatGroupInvitationDetail with
        // this module's classes; the Bundle's default loader may not find that class.
        bundle.setClassLoader(getClass().getClassLoader());
        invitationDetail = bundle.getParcelable(EXTRA_INVITATION_DETAIL);

        avatarView = (ImageView) v.findViewById(R2.ContactsIdR.chat_group_avatar);
        nameView = (TextView) v.findViewById(R2.ContactsIdR.chat_group_name);
        membersCountView = (TextView) v.findViewById(R2.ContactsIdR.chat_group_members_count);

        // Requires a non-null invitation detail in the arguments; a missing detail throws here.
        AvatarLoader.load(v.getContext(),invitationDetail.getSessionKey(), invitationDetail.getAvatar(), avatarView, AvatarTransformation.avatarLarge());
        nameView.setText(invitationDetail.getName());
        // The member count fills the format string's argument.
        membersCountView.setText(getString(R2.ContactsStringIds.fmt_chat_group_members_count, invitationDetail.getMembersCount()));
        v.findViewById(R2.ContactsIdR.btn_join_chat_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinGroup(invitationDetail);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar is refreshed once the activity exists, so onTitleBarLayout can work on
        // the host's bar.
        refreshTitleBar();
    }

    @Override
    public void onTitleBarLayout(ViewGroup titleBarContainer, IOSLikeTitleBar bar) {
        // Clearing the container first leaves the close button as the only view in it, even if the
        // layout runs more than once.
        titleBarContainer.removeAllViews();
        bar.addIconButton(titleBarContainer, R2.ContactsMipmapR.icon_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }


    private void joinGroup(final ChatGroupInvitationDetail invitationDetail) {
        // getContext is null once the fragment is detached; a tap at that point does nothing.
        final Context context = getContext();
        if(context == null){
            return;
        }
        // The join button is only wired when initViews found arguments, so they are present
        // whenever this runs.
        assert getArguments() != null;
        // getInt returns 0 if the source was never stored.
        final int source = getArguments().getInt(EXTRA_SOURCE);
        // The progress indicator is hidden again in onComplete on both the success and the failure
        // path.
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Any exception thrown here reaches onComplete as e, and the session is not
                // opened.
                ContactsBiz.getInstance(context).joinGroup(source, invitationDetail.getSessionKey(), invitationDetail.getInviter());
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                hideProgress();
                if(e != null){
                    handleException(e);
                    return;
                }
                // The session is described by the current account's IM token, the group's session
                // key and 0L.
                SessionDescription sessionDescription = SessionDescription.create(AccountPrefs.getImToken(context),invitationDetail.getSessionKey(),0L);
                AppDelegateProxy.from(context).joinSession(context, sessionDescription);
                // The activity closes only after joinSession has been called, and only on success.
                finishActivity();
            }
        });
    }

}
