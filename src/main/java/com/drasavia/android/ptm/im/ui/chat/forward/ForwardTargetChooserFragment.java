/*
 * Lets the user choose where to forward a pending object. The screen offers a recent-session list,
 * a search bar, a contact picker and a hidden create-group entry. The pending object comes from
 * the arguments under "extra_msg_ids" and is passed into every child page the fragment starts.
 * Tapping a recent session, or coming back with a newly created group's session key, opens a
 * ForwardConfirmDialog. Confirming that dialog runs ForwardRunnable for the target. Results for
 * request codes 100, 101 and 102 come back through handleActivityResult, which closes this screen
 * with RESULT_OK once a forward is done.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.session.SessionOrderComparator;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.ui.pick.ContactPickCallback;
import com.drasavia.ptm.contacts.ui.pick.ContactSearchHandler;
import com.drasavia.ptm.contacts.ui.pick.GroupChatSelectFriendFragment;
import com.drasavia.ptm.contacts.ui.pick.SingleContactPickFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ForwardTargetChooserFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private ObjectPendingToForward forwardObject;

    /**
     * The key must match the one initViews reads.
     */
    public static Bundle newArguments(ObjectPendingToForward forwardObject) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_msg_ids", forwardObject);
        return arguments;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forward_target_chooser;
    }

    @Override
    protected void initViews(View contentView) {
        // The arguments are expected to have been built by newArguments.
        assert getArguments() != null;
        forwardObject = getArguments().getParcelable("extra_msg_ids");
        final Context context = contentView.getContext();
        //查找转发目标
        View searchToolBar = contentView.findViewById(R.id.tv_search);
        searchToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search results come back as request 102 and are handled in handleActivityResult.
                ShellActivity.startForResult(102, new ShellActivity.Config(context)
                        .setFragment(ForwardTargetSearchFragment.class)
                        .setArguments(ForwardTargetSearchFragment.newArguments(forwardObject))
                        .setTitleRes(R.string.forward_to));
            }
        });
        //从通讯录选择
        View contactsView = contentView.findViewById(R.id.choose_from_contacts);
        //创建群聊
        View groupView = contentView.findViewById(R.id.create_new_chat);
        contactsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactPicker();
            }
        });
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateGroupChat();
            }
        });
        // The click listener above stays in place even though the entry is not shown.
        groupView.setVisibility(View.GONE); //隐藏创建群聊入口
        //加载最近会话
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list starts empty and is filled once loadRecentSessions delivers its result.
        recyclerView.setAdapter(new ForwardAdapter(context, new ArrayList<ForwardListItem>()));

        RecyclerItemClickHelper.attachTo(recyclerView).setListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View itemView) {
                ForwardAdapter adapter = (ForwardAdapter) recyclerView.getAdapter();
                assert adapter != null;
                // The cast depends on loadRecentSessions adding only ForwardRecentSession items.
                ForwardRecentSession chatSession = (ForwardRecentSession) adapter.getItem(position);
                onTap(chatSession);
            }
        });
        loadRecentSessions(context);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 100, only result code 99 finishes this screen, but any result for this code
        // is consumed.
        if (requestCode == 100) {
            if (resultCode == 99) {
                finishWithResultCode(Activity.RESULT_OK);
            }
            return true;
        }
        // A created group reports its session key. A missing or empty key ends the flow without a
        // confirm dialog.
        if (requestCode == 101) {
            if (resultCode == GroupChatCreatedCallback.RESULT_CODE) {
                String sessionKey = data.getStringExtra("extra_session_key");
                if (!TextUtils.isEmpty(sessionKey)) {
                    sendToNewSession(sessionKey);
                }
            }
            return true;
        }
        if (requestCode == 102) {
            // Both the search page and the contact picker use 102, so either RESULT_OK or 99
            // counts as a finished forward.
            if (resultCode == Activity.RESULT_OK || resultCode == 99) {
                finishWithResultCode(Activity.RESULT_OK);
            }
            return true;
        }
        // Unknown request codes go to the base fragment.
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the target for the new session: the owner is the current IM token, with session type
     * 2, no peer token and zero flags. It then goes through the same confirm dialog as a tapped
     * recent session.
     */
    private void sendToNewSession(String sessionKey) {
        String userId = AccountPrefs.getImToken(getContext());
        SessionStrangerParams newSession = new SessionStrangerParams(userId, sessionKey, 2, null, 0L);
        onTap(newSession);
    }

    /**
     * Does nothing when the fragment is detached or no forward object was supplied.
     */
    private void onTap(final SessionStrangerParams strangerInfo) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (forwardObject == null) {
            return;
        }
        new ForwardConfirmDialog(activity, strangerInfo, forwardObject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardTo(strangerInfo);
            }
        }).show();
    }

    /**
     * The ForwardRunnable is run directly on the calling thread, using the target's type, session
     * key and peer token.
     */
    private void forwardTo(SessionStrangerParams strangerInfo) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new ForwardRunnable(activity,
                strangerInfo.type,
                strangerInfo.sessionKey,
                strangerInfo.userToken,
                forwardObject, -1).run();
    }


    /**
     * The query, filter and sort run inside the Callable handed to the loading helper, and the
     * list is updated in the callback.
     */
    private void loadRecentSessions(final Context context) {
        getLoadingHelper().runAsync(new Callable<List<ForwardListItem>>() {
            @Override
            public List<ForwardListItem> call() throws Exception {
                List<SessionInfo> sessions = DaoFactory.getInstance(context).getSessionDao()
                        .listSessions(AccountPrefs.getImToken(context));
                // The fold starts from an empty list and visits each stored session. The kept
                // items are sorted through their SortableSession pinned and last-message times.
                return CollectionUtils.sortInPlace(
                        CollectionUtils.fold(new ArrayList<ForwardListItem>(), sessions,
                                new BiConsumer<ArrayList<ForwardListItem>, SessionInfo>() {
                                    @Override
                                    public void accept(ArrayList<ForwardListItem> newValue, SessionInfo oldValue) {
                                        long sessionTags = oldValue.getSessionTags();
                                        // Only sessions whose sessionTags are at most 2 are kept.
                                        // The rest never appear in the recent list, and the kept
                                        // ones are then sorted by SessionOrderComparator.
                                        if (sessionTags <= 2) {
                                            newValue.add(new ForwardRecentSession(oldValue));
                                        }
                                    }
                                }), new SessionOrderComparator());
            }
        }, new AsyncCallback<List<ForwardListItem>>() {
            @Override
            public void onResult(List<ForwardListItem> result, Exception e) {
                // On failure the error goes to handleException, and no empty view is set.
                if (e != null) {
                    handleException(e);
                } else {
                    assert result != null;
                    ForwardAdapter adapter = (ForwardAdapter) recyclerView.getAdapter();
                    assert adapter != null;
                    // Items are appended, and this load runs once from initViews.
                    adapter.appendItems(result);
                    // The empty view is shown only when the load succeeded with zero kept
                    // sessions.
                    if (result.isEmpty()) {
                        //当列表没有数据时显示空页面
                        ListStateView.setEmptyView(recyclerView, createEmptyView());
                    }
                }
            }
        });
    }

    private View createEmptyView() {
        return EmptyViews.createEmptyViewWithImageAndTitle(getContext(),
                R.drawable.icon_empty_error, R.string.no_recent_sessions);
    }

    /**
     * The forward object travels under "extra_object" next to GroupChatCreatedCallback, and the
     * result returns as request 101.
     */
    private void openCreateGroupChat() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_object", forwardObject);
        bundle = GroupChatSelectFriendFragment.createArguments(GroupChatCreatedCallback.class, bundle);
        ShellActivity.startForResult(101, new ShellActivity.Config(getContext())
                .setTitleRes(R.string.create_group_chat)
                .setFragment(GroupChatSelectFriendFragment.class)
                .setArguments(bundle));
    }

    /**
     * ForwardPickListener is passed as the pick callback and ForwardPickerLauncher as the search
     * handler. The forward object travels under "extra_object", and the result returns as request
     * 102.
     */
    private void openContactPicker() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_object", forwardObject);
        bundle = SingleContactPickFragment.createArguments(ForwardPickListener.class, bundle, false, ForwardPickerLauncher.class);
        ShellActivity.startForResult(102, new ShellActivity.Config(getContext())
                .setTitleRes(R.string.forward_to)
                .setFragment(SingleContactPickFragment.class)
                .setArguments(bundle));
    }


    /**
     * The picker calls this handler to open search. It reads the forward object that
     * openContactPicker stored under "extra_object" and maps the filter to a page. Filter 1 maps
     * to contacts only, 2 to group_type 1, 3 to group_type 2, and any other value to the default
     * combined search.
     */
    public static class ForwardPickerLauncher implements ContactSearchHandler {
        @Override
        public void launch(Context context, int requestCode, ContactPickCallback callback, Bundle args, int filter) {
            ObjectPendingToForward forwards = args.getParcelable("extra_object");
            assert forwards != null;
            Bundle bundle;
            switch (filter) {
                case 1:
                    bundle = ForwardTargetSearchFragment.newContactsArguments(forwards);
                    break;
                case 2:
                    bundle = ForwardTargetSearchFragment.newGroupChatArguments(forwards);
                    break;
                case 3:
                    bundle = ForwardTargetSearchFragment.newGroupTypeTwoArguments(forwards);
                    break;
                default:
                    bundle = ForwardTargetSearchFragment.newArguments(forwards);
                    break;
            }
            // Uses the request code the picker passed in, so the result goes back to the picker.
            ShellActivity.startForResult(requestCode, new ShellActivity.Config(context)
                    .setFragment(ForwardTargetSearchFragment.class)
                    .setArguments(bundle)
                    .setTitleRes(R.string.forward_to));
        }
    }
}
