/*
 * Runs one chat screen. It builds the input bar and three input panels (emotion, voice and more),
 * answers message list taps, and keeps the list in step with events from the default EventBus. At
 * view setup the fragment wires every panel and button into ExtensionLayoutManager, and its
 * callbacks use those views later, so view setup must finish first; when it returns early on a
 * null session, the lifecycle methods meet null views. Each resume starts background checks
 * through getLoadingHelper().runAsync, for group silence, membership and the isolation flag, and
 * their AsyncCallback results change the input bar, the title menu or the flag buttons. Screens
 * opened from here report back through handleActivityResult, keyed by the request codes passed to
 * ShellActivity, FileChooseActivity and AlbumPreviewActivity.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.InterceptTouchLayoutComponent;
import com.drasavia.android.components.ProximityDetector;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.files.FileChooseActivity;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.medias.CachedAlbumDataSource;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.VideoInfo;
import com.drasavia.android.ptm.base.medias.album.DefaultSelectMediaLimiter;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.DefaultFormatValidator;
import com.drasavia.android.ptm.base.preview.AlbumPreviewActivity;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.db.schema.DatabaseException;
import com.drasavia.android.ptm.fileview.FileViewHelper;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.connection.CaptureCallback;
import com.drasavia.android.ptm.im.connection.PacketResult;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.json.SessionApi;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.event.SyncMsgDeletedEvent;
import com.drasavia.android.ptm.im.event.SyncMsgRevokedEvent;
import com.drasavia.android.ptm.im.connection.ImServerException;
import com.drasavia.android.ptm.im.session.event.MessageErrorEvent;
import com.drasavia.android.ptm.im.session.event.MessageReadEvent;
import com.drasavia.android.ptm.im.session.event.MessageStatusEvent;
import com.drasavia.android.ptm.im.session.event.SessionStateEvent;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;
import com.drasavia.android.ptm.im.b.listener.OfflineMessageListener;
import com.drasavia.android.ptm.im.session.message.ContactCardMessage;
import com.drasavia.android.ptm.im.session.message.FileMessage;
import com.drasavia.android.ptm.im.ui.chat.action.ContactCardAction;
import com.drasavia.android.ptm.im.ui.chat.action.FileOpenAction;
import com.drasavia.android.ptm.im.ui.chat.action.ForwardParamAction;
import com.drasavia.android.ptm.im.ui.chat.action.FriendRequestAction;
import com.drasavia.android.ptm.im.ui.chat.action.MessageAction;
import com.drasavia.android.ptm.im.ui.chat.action.ShellOpenAction;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceLayout;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceLayoutPlaceHolder;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecordController;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecorder;
import com.drasavia.android.ptm.im.ui.chat.voice.adapter.ChatVoicePlayerAdapter;
import com.drasavia.android.ptm.im.ui.emotion.Emotion;
import com.drasavia.android.ptm.im.ui.emotion.EmotionHelper;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.FriendDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.event.GroupChangedEvent;
import com.drasavia.ptm.contacts.biz.event.MemberSettingEvent;
import com.drasavia.ptm.contacts.biz.event.RuleConfigsChangedEvent;
import com.drasavia.ptm.contacts.biz.event.UserDetailEvent;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;
import com.drasavia.ptm.contacts.ui.group.GroupMemberSettingFragment;
import com.drasavia.ptm.contacts.ui.group.GroupProfileFragment;
import com.drasavia.ptm.contacts.ui.info.GroupInfoFragment;
import com.drasavia.ptm.contacts.ui.info.MemberSettingFragment;
import com.drasavia.ptm.contacts.ui.pick.SingleContactPickFragment;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.dxw.android.permission.PermissionManager;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The input panels, the multi-select handler, the extension manager and the message adapter all
 * call back into this one object, so one session, adapter and input bar serve every path.
 */
public class ChatFragment extends BaseChatFragment implements EmotionLayout.EmotionCallback, MultiSelectHandler.MultiSelectCallback, ExtensionLayoutManager.ExtensionCallback, ExtensionLayoutManager.KeyboardCallback, MessageAdapterListener {
    private ChatInputBar chatInputBar;
    private EmotionLayout emotionLayout;
    private MoreLayout moreLayout;
    private VoiceLayoutPlaceHolder voicePlaceholder;
    private VoiceRecordController voiceRecordController;
    /**
     * Holds the multi-select popup only while it is shown; onMenuVisibilityChanged sets and clears
     * it, and interceptBackPress dismisses it before anything else.
     */
    private MultiSelectPopup multiMenu;
    /**
     * Built lazily by createAudioPlayer, then reused for every later voice playback and stop
     * request.
     */
    private AudioPlayManager audioPlayerOrNull;
    /**
     * Set during view setup and shared by the input bar, the voice controller, image and video
     * sends, and activity results, which it gets the first chance to handle.
     */
    private ChatInputHandler chatInputCallback;
    private ExtensionLayoutManager extensionLayoutManager;
    private Button atMeFlagButton;
    private Button isolationFlagButton;
    /**
     * Starts true, and only a failed class-group membership check clears it; nothing in this class
     * sets it back to true.
     */
    private boolean showMenu = true;

    /**
     * A positive anchor saved under "extra_anchor_msg_id" makes loadLatestMessages scroll to that
     * message and makes loadAtMeInfo skip the at-me hint.
     */
    public static Bundle createArgumentsWithAnchor(SessionDescription sessionDescription, long anchorMessageLocalId) {
        Bundle arguments = createArguments(sessionDescription);
        arguments.putLong("extra_anchor_msg_id", anchorMessageLocalId);
        return arguments;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // With no session, nothing below is bound, so later code has to allow for null views;
        // onResume makes the same check, and onPause tests its two fields for null.
        if (session == null) return;
        final Context context = contentView.getContext();
        touchLayout = contentView.findViewById(ImResources.id.intercept_touch_layout);
        // The callback reads extensionLayoutManager when a touch arrives, not now, so assigning it
        // later in this method is enough. A true return consumes the touch only when the manager
        // reports that it handled a back step.
        touchLayout.setOnInterceptTouchCallback(new InterceptTouchLayoutComponent.InterceptTouchCallback() {
            @Override
            public boolean onInterceptTouch() {
                if (extensionLayoutManager.onBackPressed()) {
                    chatInputBar.setSelectedButton(null);
                    return true;
                }
                return false;
            }
        });

        // The hosting context is cast to BaseActivity, so this fragment has to sit in a
        // BaseActivity or the cast throws ClassCastException.
        chatInputCallback = new ChatInputHandler((BaseActivity) context, this.session);
        chatInputBar = contentView.findViewById(ImResources.id.chat_input_bar);
        chatInputBar.setCallback(chatInputCallback);

        atMeFlagButton = (Button) contentView.findViewById(ImResources.id.btn_at_me_flag);
        // Both flag buttons start hidden; showAtMeHint and showIsolationButton reveal them after a
        // 500 ms delay.
        atMeFlagButton.setVisibility(View.GONE);

        isolationFlagButton = (Button) contentView.findViewById(ImResources.id.btn_isolation_flag);
        isolationFlagButton.setVisibility(View.GONE);

        emotionLayout = contentView.findViewById(ImResources.id.emotion_layout);
        emotionLayout.setCallback(this);
        voicePlaceholder = contentView.findViewById(ImResources.id.voice_layout);
        // The voice controller exists only while the placeholder is shown. onHidden dismisses
        // it and sets it to null, which is why onPause checks for null first.
        voicePlaceholder.setCallback(new VoiceLayoutPlaceHolder.LayoutCallback() {
            @Override
            public void onShown(VoiceLayoutPlaceHolder layout) {
                // Repeated onShown calls keep the first controller, so only one voice popup exists
                // until onHidden clears it.
                if (voiceRecordController != null) return;
                // Each recorder the controller asks for is a new VoicePlaybackRecorder bound to
                // this fragment. The dismiss listener clears the selected input button and steps
                // the extension manager back, so the voice panel closes along with its popup.
                voiceRecordController = new VoiceRecordController((Activity) context, chatInputCallback, new VoiceLayout.VoiceRecorderFactory() {
                    @Override
                    public VoiceRecorder create() {
                        return new VoicePlaybackRecorder(context, ChatFragment.this);
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        chatInputBar.setSelectedButton(null);
                        extensionLayoutManager.onBackPressed();
                    }
                });
                voiceRecordController.setBackgroundResId(ImResources.DrawableIds.shape_fafaf9);
                voiceRecordController.setFocusable(false);
                // The popup is anchored to the placeholder view, so its position follows the voice
                // panel slot in the layout.
                voiceRecordController.setAnchorView(voicePlaceholder);
            }

            @Override
            public void onHidden(VoiceLayoutPlaceHolder layout) {
                if ( ChatFragment.this.voiceRecordController != null) {
                    ChatFragment.this.voiceRecordController.dismiss();
                    ChatFragment.this.voiceRecordController = null;
                }
            }
        });
        moreLayout = contentView.findViewById(ImResources.id.more_layout);
        // The more-menu items are built from the class-group flag as it is at view setup; a later
        // session flag change does not rebuild them here.
        moreLayout.refreshMoreLayoutData(SessionFlags.isClassGroup(session.flags));

        moreLayout.setOnItemClickedListener(new MoreLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, final int position, View view) {
                // The assert is checked only when assertions are enabled; otherwise a null adapter
                // fails at getItem with a NullPointerException.
                MoreLayout.MenuAdapter adapter = (MoreLayout.MenuAdapter) recyclerView.getAdapter();
                assert adapter != null;
                MoreLayout.MenuItem menuItem = adapter.getItem(position);
                // 选择文件
                if (menuItem.itemId == 3) {
                    // Both the file and the contact card items are blocked with a toast while the
                    // input is silenced. Items 7 to 10 below have no such check.
                    if (chatInputBar.shouldKeepSilence()) {
                        showToast(ImResources.StringRes.tip_keeping_silence);
                        return;
                    }
                    // The chosen file returns under request code 10002, and handleActivityResult
                    // passes its path to sendMediaFile.
                    FileChooseActivity.start( getActivity(), 10002);
                    return;
                }
                // 选择联系人发送名片
                if (menuItem.itemId == 5) {
                    if (chatInputBar.shouldKeepSilence()) {
                        showToast(ImResources.StringRes.tip_keeping_silence);
                        return;
                    }
                    Bundle extra = new Bundle();
                    extra.putParcelable("extra_session", session);
                    // The picker gets the session under "extra_session" plus the
                    // ContactPickHandler class, and its result returns under request code 10003
                    // with token, avatar and nickname extras for sendContactCard.
                    extra = SingleContactPickFragment.createArguments(com.drasavia.android.ptm.im.ui.chat.ContactPickHandler.class, extra, true);
                    ShellActivity.startForResult(10003, new ShellActivity.Config(context)
                            .setTitle(context.getString(ImResources.StringRes.select_contacts))
                            .setFragment(SingleContactPickFragment.class)
                            .setArguments(extra));
                    return;
                }

                // Items 7, 8, 9 and 10 each pass session.peerId to a different IntentRouter
                // method; an item with any other id does nothing.
                if (menuItem.itemId == 7) {
                    AppDelegateProxy.from(getContext()).getIntentRouter().openChat(getContext(), session.peerId);
                    return;
                }

                if (menuItem.itemId == 8) {
                    AppDelegateProxy.from(getContext()).getIntentRouter().openSession(getContext(), session.peerId);
                    return;
                }

                if(menuItem.itemId == 9){
                    AppDelegateProxy.from(getContext()).getIntentRouter().openUserProfile(getContext(),session.peerId);
                    return;
                }

                if(menuItem.itemId == 10){
                    AppDelegateProxy.from(getContext()).getIntentRouter().openGroup(getContext(), session.peerId);
                    return;
                }
            }

        });

        // Each input button is paired with the panel it toggles, and this fragment receives the
        // show, hide and keyboard callbacks. Keyboard visibility is read from resizeLayout each
        // time it is needed, not cached.
        extensionLayoutManager = ExtensionLayoutManager.create((Activity) context)
                .setInputContainer(touchLayout)
                .bindEditText(chatInputBar.getEditText())
                .addExtensionLayout(chatInputBar.getInputEmotionButton(), emotionLayout)
                .addExtensionLayout(chatInputBar.getInputVoiceButton(), voicePlaceholder)
                .addExtensionLayout(chatInputBar.getInputMoreButton(), moreLayout)
                .setExtensionCallback(this)
                .setKeyboardCallback(this)
                .setKeyboardStateChecker(new ExtensionLayoutManager.KeyboardStateChecker() {
                    @Override
                    public boolean isKeyboardShown() {
                        return resizeLayout.isKeyboardShown();
                    }
                })
                .setAdjustResize();

        ProximityDetector.attach(context, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the at-me button can reappear after returning to the screen;
        // anchored opens skip it inside loadAtMeInfo.
        loadAtMeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visible hint is set true here and false in onPause, so it tracks whether the chat is
        // in the foreground.
        setUserVisibleHint(true);
        if (session == null) return;
        // All three checks and the unread reset repeat on every resume, so results from screens
        // opened from here are picked up on return.
        refreshSilenceState();
        checkGroupMembership();
        refreshAtMeFlags();
        // Unread is cleared by session id and peer id together, the same pair used to delete
        // messages when membership fails.
        ImEngine.getInstance(getContext()).clearUnread(session.sessionId, session.peerId);
    }

    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
        // The tracker is released both here and in onDestroyView, so a pause releases it before
        // the view goes away.
        ActivityTracker.getInstance(getContext()).release();
        if (extensionLayoutManager != null) {
            extensionLayoutManager.hideKeyboard();
        }
        if( voiceRecordController != null){
            // A recording in progress is cancelled on pause; the controller only exists while the
            // voice panel is shown.
            voiceRecordController.cancelRecording2();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the default EventBus and passes false to both ImEngine listener setters, so no
        // event or incoming message reaches this fragment after its view is gone.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        ActivityTracker.getInstance(getContext()).release();
        ImEngine.getInstance(getContext()).setMessageListener((MessageArrivedListener) this, false);
        ImEngine.getInstance(getContext()).setPullListener((OfflineMessageListener) this, false);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncFriendEvent(FriendChangedEvent event) {
        // Friend changes are matched against session.extra, not peerId, so only the friend stored
        // in that field triggers a refresh.
        if (TextUtils.equals(event.userToken, this.session.extra)) {
            this.refresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncUserDetailEvent(UserDetailEvent event) {
        // A match on session.extra refreshes the screen and the stranger data; a match on
        // sessionId only re-syncs the stranger data, with no refresh.
        if (TextUtils.equals(event.userToken, this.session.extra)) {
            this.refresh();
            syncStrangerInfo(event.userToken);
        } else if (TextUtils.equals(event.userToken, this.session.sessionId)) {
            syncStrangerInfo(event.userToken);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncGroupMemberEvent(MemberSettingEvent event) {
        // Member setting changes are matched by group id against peerId, and the changed member's
        // token is re-synced.
        if (TextUtils.equals(event.groupId, this.session.peerId)) {
            this.refresh();
            syncStrangerInfo(event.memberToken);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgUnreadUserCountEvent(final MessageReadEvent event) {
        // Read-count updates apply only to single chats (type 1). Every message with a local id at
        // or below maxUserMsgId and a positive count loses status. For example, a count of 3
        // with a status of 1 becomes 2. The whole list is then redrawn.
        if (this.session.type == 1
                && TextUtils.equals(this.session.peerId, event.sessionKey)
                && this.adapter != null) {
            this.adapter.forEachMatching(new Predicate<ChatMessage2>() {
                @Override
                public boolean test(ChatMessage2 message) {
                    return message.getLocalId() <= event.maxUserMsgId && message.getUnreadCount() > 0;
                }
            }, new Consumer<ChatMessage2>() {
                @Override
                public void accept(ChatMessage2 message) {
                    message.setUnreadCount(message.getUnreadCount() - event.status);
                }
            });
            this.adapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgSendStatusEvent(MessageStatusEvent event) {
        // The message is found by event.messageId, and -1 means it is not in the list. The local
        // id is replaced with userMsgId and the server id with sessionMsgId, and only that row is
        // redrawn.
        int index = this.adapter.indexOfMessage(event.messageId);
        if (index != -1) {
            ChatMessage2 message = this.adapter.getItem(index);
            if (message != null) {
                message.setSendStatus(event.status);
                message.setLocalId(event.userMsgId);
                message.setServerId(event.sessionMsgId);
                this.adapter.notifyItemChanged(index);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncRuleConfigsEvent(RuleConfigsChangedEvent event) {
        // Rule changes carry no session key here, so every group chat (type 2) rechecks silence on
        // any rule change.
        if (this.session.type == 2) {
            refreshSilenceState();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgRevokedEvent(final SyncMsgRevokedEvent event) {
        // Revocations are matched by peerId first and then by local id, so only the revoked
        // message in this chat is touched.
        if (TextUtils.equals(event.session.peerId, this.session.peerId)) {
            this.adapter.forEachMatching(new Predicate<ChatMessage2>() {
                @Override
                public boolean test(ChatMessage2 message) {
                    return message.getLocalId() == event.localId;
                }
            }, new Consumer<ChatMessage2>() {
                @Override
                public void accept(ChatMessage2 message) {
                    // Playback of the revoked message stops before its content type and content are
                    // replaced. The call may build the shared player if none exists yet.
                    AudioPlayManager playerOrNull = ChatFragment.this.createAudioPlayer(ChatFragment.this.adapter);
                    playerOrNull.stopPlaying(new ChatVoicePlayerAdapter(message));

                    message.setContentType(event.status);
                    message.setContent(event.content);
                    ChatFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncGroupNameUpdatedEvent(GroupChangedEvent event) {
        // Any group change refreshes any group chat, without checking which group changed.
        if (session.type == 2) {
            refresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionTagsChangedEvent(SessionStateEvent event) {
        if (TextUtils.equals(this.session.peerId, event.session.peerId)) {
            // The stored session is replaced by a new SessionDescription built from the event's
            // session, so later flag and type checks see the updated tags.
            this.session = new SessionDescription(event.session);
            this.refresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSendMsgFailedEvent(MessageErrorEvent event) {
        // The error's code and message are wrapped in an ImServerException so the shared
        // handleException path reports it.
        handleException(new ImServerException(event.error.code, event.error.message));
    }

    @Override
    public void onTitleBarCreated(ViewGroup leftHolder, IOSLikeTitleBar bar) {
        // The left holder is emptied and replaced with the chat title layout, which takes its text
        // from the host title bar and sizes its tags drawable by the bar height.
        leftHolder.removeAllViews();
        View view = View.inflate(leftHolder.getContext(), ImResources.layout.layout_chat_title, null);
        PTMTagsTextView textView = view.findViewById(ImResources.id.title_text_view);
        BackTitleBar titleBar = this.getTitleBarHost();
        textView.setText(titleBar.getTitle());
        textView.setTagsDrawable(titleBar.getTitleBarHeight());
        bar.addView(leftHolder, view, null);
    }

    @Override
    public void onTitleBarUpdated(ViewGroup rightHolder, IOSLikeTitleBar bar) {
        super.onTitleBarUpdated(rightHolder, bar);
        // The menu is skipped only when showMenu is false and the session is a class group.
        // showMenu is cleared by a failed membership check, which then redraws the title bar.
        if (!showMenu && SessionFlags.isClassGroup(this.session.flags))
            return;
        bar.addIconButton(rightHolder, ImResources.DrawableIds.icon_menu_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Type 1 opens single-chat settings. Type 2 picks a profile page by flag: if both
                // isClassGroup and isChatGroup hold, the chat-group page wins as it is checked last; if
                // neither holds, nothing opens. A 10001 result with code 100 closes this chat.
                SessionDescription resolved = resolveSession(context, session);
                if (resolved.type == 1) {
                    Bundle args = SingleChatSettingFragment.createArguments(resolved);
                    ShellActivity.start(new ShellActivity.Config(getContext())
                            .setTitleRes(ImResources.StringRes.chat_settings)
                            .setFragment(SingleChatSettingFragment.class)
                            .setArguments(args));
                    return;
                }

                if (resolved.type == 2) {
                    // config stays null unless a group flag matches, and then the click opens
                    // nothing.
                    ShellActivity.Config config = null;

                    if (SessionFlags.isClassGroup(resolved.flags)) {
                        config = new ShellActivity.Config(getContext())
                                .setFragment(GroupInfoFragment.class)
                                .setArguments(GroupInfoFragment.newArguments(resolved))
                                .setTitleRes(ImResources.StringRes.group_chat_profile);
                    }

                    if (SessionFlags.isChatGroup(resolved.flags)) {
                        config = new ShellActivity.Config(getContext())
                                .setFragment(GroupProfileFragment.class)
                                .setArguments(GroupProfileFragment.newArguments(resolved))
                                .setTitleRes(ImResources.StringRes.group_chat_profile);
                    }

                    if (config != null) {
                        ShellActivity.startForResult(10001, config);
                    }
                }
            }
        });
    }

    @Override
    public boolean interceptBackPress() {
        // Back presses close the multi-select menu first and then any open panel or keyboard;
        // false lets the host handle the press.
        if (multiMenu != null && multiMenu.isShowing()) {
            multiMenu.dismiss();
            return true;
        }
        if (extensionLayoutManager != null && extensionLayoutManager.onBackPressed()) {
            chatInputBar.setSelectedButton(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The input handler gets the first chance at every result, and a true return stops all
        // handling below.
        if( chatInputCallback != null){
            if( chatInputCallback.handleActivityResult(requestCode,resultCode,data)){
                return true;
            }
        }

        // Request 10000 comes from ShellOpenAction for content types 2 and 4. Only result code 100
        // with a positive "extra_result_msg_id" scrolls; the -1 default, or a missing extra, does
        // nothing. Request 10000 returns true whatever the result code.
        if (requestCode == 10000) {
            if (resultCode == 100) {
                long messageId = data.getLongExtra("extra_result_msg_id", -1);
                if (messageId > 0) {
                    this.scrollToMessage(messageId, false);
                }
            }
            return true;
        } else if (requestCode == 10004) {
            // Request 10004 comes from the recent-media preview. The chosen AlbumImage is read
            // from the "extra_arguments" bundle and sent as a single image, and the result then
            // falls through to the chain below, which does not match it and returns false.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("extra_arguments");
                AlbumImage media = (AlbumImage) bundle.getSerializable("extra_media");
                if (media != null) {
                    chatInputCallback.onMediaPicked(Collections.singletonList(PickResult.createImage(media.getPath())));
                }
            }
        }

        // Every result in this chain returns false even when it is handled: 10002 sends the chosen
        // file, 10003 sends a contact card, and 101 appends the picked group member as a mention.
        if (requestCode == 10001) {
            if (resultCode == 100) {
                finishActivity();
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                sendMediaFile(FileChooseActivity.getResultPath(data));
            }
        } else if (requestCode == 10003) {
            if (resultCode == Activity.RESULT_OK) {
                String userToken = data.getStringExtra("extra_user_token");
                String userAvatar = data.getStringExtra("extra_user_avatar");
                String userNick = data.getStringExtra("extra_user_nick");
                sendContactCard(userToken, userAvatar, userNick);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                GroupMember groupMember = data.getParcelableExtra("extra_result");
                if (groupMember != null) {
                    // The picked member is appended with false, while onAvatarLongClick passes
                    // true for the same call.
                    chatInputBar.appendAtTarget(groupMember.getNickName(), groupMember.getUserToken(), false);
                }
            }
        }
        return false;
    }

    @Override
    public void onStrangerBound(ChatMessage2 message, SenderStrangerTarget strangerTarget) {
        // Glide.with(this) ties the stranger loads to this fragment's lifecycle, so they stop with
        // the fragment.
        StrangerActions.load(com.bumptech.glide.Glide.with(this), message.getStrangerTarget(), strangerTarget);
    }

    @Override
    public void markVoicePlayed(final ChatMessage2 message) {
        // The voice is marked played by session key, local id and row id. Only a non-null
        // successful result sets media status 1 and refreshes the item, and a failure leaves the
        // item as it was.
        ImEngine.getInstance(getContext()).markVoicePlayed(message.getSessionKey(), message.getLocalId(), message.getRowId(), new CaptureCallback() {
            @Override
            public void onResult(PacketResult sendResult) {
                if (sendResult != null && sendResult.isSuccess()) {
                    message.setMediaStatus(1);
                    adapter.refreshItem(message);
                }
            }
        });
    }

    @Override
    public void onVoiceToTextResult(final ChatMessage2 message, final com.bumptech.glide.request.target.Target<TranscribeOutcome> target) {
        // Posting to the list queues the load on the main thread after pending layout.
        // isNearBottom(0) is read when the load starts, and it tells the listener whether to
        // follow the new transcript. DiskCacheStrategy.NONE keeps the result out of Glide's disk
        // cache, so every bind loads it again.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(ChatFragment.this)
                        .as(TranscribeOutcome.class)
                        .load(message)
                        .placeholder(ImResources.DrawableIds.icon_activity_indicator_big))
                        .error(ImResources.DrawableIds.icon_send_failed))
                        .listener(new ScrollOnImageLoadListener(recyclerView, isNearBottom(0)))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                        .into(target);
            }
        });
    }

    @Override
    public AudioPlayManager createAudioPlayer(MessageAdapter adapter) {
        // Only the first call's adapter is used, and later calls return the same player whichever
        // adapter they pass.
        if ( audioPlayerOrNull == null) {
            audioPlayerOrNull = new AudioPlayManager(getContext(), getLoadingHelper(), adapter);
        }
        return audioPlayerOrNull;
    }

    @Override
    public boolean onItemLongClick(ChatMessage2 message, View view) {
        // The item is removed from the list before the engine is asked to resend by row id. The
        // removal stays even when resendById returns false or throws.
        if ( adapter == null)
            return false;
        adapter.removeItem(message);
        ImEngine engine = ImEngine.getInstance(getContext());
        try {
            if (engine.resendById( session, message.getRowId())) {
                return true;
            }
        } catch (DatabaseException e) {
            handleException(e);
        }
        return false;
    }

    @Override
    public void onItemClick(final ChatMessage2 message, View baseContainer, final View contentLayout) {
        final MessageAction action;
        Context context = contentLayout.getContext();
        // 按消息类型选择点击动作
        switch (message.getContentType()) {
            case 2:
            case 4:
                // Request code 10000 makes handleActivityResult scroll to the message id that the
                // opened screen returns.
                action = new ShellOpenAction(context, 10000);
                break;
            case 5:
                action = new ForwardParamAction(context);
                break;
            case 8:
                action = new ContactCardAction(this);
                break;
            case 10:
                action = new FriendRequestAction(context, this);
                break;
            case 12:
                action = new FileOpenAction(context);
                break;
            default:
                // Content types other than 2, 4, 5, 8, 10 and 12 ignore taps.
                action = null;
                break;
        }
        if ( action != null) {
            action.handle(message);
        }
    }

    @Override
    public void onContentLongClick(final ChatMessage2 message, View view, View contentLayout) {
        FragmentActivity activity = getActivity();
        if (null == activity)
            return;
        // A new select handler, operation handler and menu are built on each long press. The
        // menu's flags come from the operation handler for this message, and the last login mobile
        // is read from preferences each time.
        MultiSelectHandler selectHandler = new MultiSelectHandler(activity, getLoadingHelper(), this, this);
        MessageOperationHandler operationHandler = new MessageOperationHandler((BaseActivity) activity,
                adapter,
                session,
                selectHandler,
                PreferenceHelper.getInstance(getContext()).getString("key_last_login_mobile"));
        MessageOperationMenu menu = new MessageOperationMenu();
        menu.addFlag(operationHandler.buildActionFlags(message));
        menu.setMessage(message);
        menu.setListener(operationHandler);
        menu.show(contentLayout);
    }

    @Override
    public void onAvatarLongClick(final ChatMessage2 message, View rootLayout, View avatarView) {
        // Mentioning by avatar long press works only outside single chats and while not silenced.
        // It is also skipped when the sender token equals session.sessionId.
        if (this.session.type == 1) return;
        if (this.chatInputBar.shouldKeepSilence()) return;

        if (TextUtils.equals(message.getSenderToken(), session.sessionId)) {
            return;
        }

        // The Glide request manager is taken on the main thread before the background task, which
        // then blocks on get(). Any error is ignored, and only a non-null stranger is appended as
        // a mention.
        final com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(ChatFragment.this);
        getLoadingHelper().runAsync(new Callable<StrangerDetail>() {
            @Override
            public StrangerDetail call() throws Exception {
                return StrangerActions.fetchStranger(requestManager, message.getStrangerTarget()).get();
            }
        }, new AsyncCallback<StrangerDetail>() {
            @Override
            public void onResult(StrangerDetail stranger, Exception e) {
                if (stranger != null) {
                    chatInputBar.appendAtTarget(stranger.getNickName(), stranger.getUserToken(), true);
                }
            }
        });
    }

    @Override
    public void onAvatarClick(ChatMessage2 message, View rootLayout, View avatarView) {
        ShellActivity.Config config = new ShellActivity.Config(avatarView.getContext());
        // The sender token is passed as the user identifier for every profile page. Single chats
        // open the user profile, and groups pick member settings by the class-group flag.
        if (this.session.type == 1) {
            config = config
                    .setFragment(UserProfileFragment.class)
                    .setArguments(UserProfileFragment.newArguments(message.getSenderToken()));
        } else {
            // The assert runs only when assertions are enabled; group member pages are opened with
            // peerId as the group id.
            assert session.peerId != null;
            if (SessionFlags.isClassGroup(session.flags)) {
                config = config
                        .setFragment(MemberSettingFragment.class)
                        .setArguments(MemberSettingFragment.createArguments(session.peerId, message.getSenderToken()));
            } else {
                config = config
                        .setFragment(GroupMemberSettingFragment.class)
                        .setArguments(GroupMemberSettingFragment.buildArgs(session.peerId, message.getSenderToken()));
            }
        }
        ShellActivity.start(config);
    }

    @Override
    public void onEmotionSelected(Emotion emotion, EmotionHelper emotionHelper, EmotionLayout emotionLayout) {
        // The emotion panel's three callbacks all go straight to the input bar, which owns the
        // text being edited.
        chatInputBar.appendEmotion(emotion);
    }

    @Override
    public void onDeleteEmotion(EmotionLayout emotionLayout) {
        chatInputBar.postDeleteEmotion();
    }

    @Override
    public void onSendEmotions(EmotionLayout emotionLayout) {
        chatInputBar.postSendEmotions();
    }

    @Override
    public boolean canShowExtensionLayout(View targetButtonView, View nextLayoutView) {
        // While silenced, every panel except the more panel is refused with a toast, so the
        // more-menu items stay reachable.
        if (chatInputBar.shouldKeepSilence() && nextLayoutView != moreLayout) {
            showToast(ImResources.StringRes.tip_keeping_silence);
            return false;
        }
        return true;
    }

    @Override
    public boolean canHideExtensionLayout(View extensionLayout, View targetButton ) {
        // Panels may always be hidden, even while silenced.
        return true;
    }

    @Override
    public void beforeShowExtensionLayout(final View selectedButton, View selectedExtensionLayout) {
        // The voice panel asks for permissions each time it opens. The more panel checks for
        // recent media after 50 ms, and any panel scrolls the list to the bottom after 10 ms.
        chatInputBar.setSelectedButton(selectedButton);
        if (selectedExtensionLayout == voicePlaceholder) {
            requestAudioPermissions();
        }

        if (selectedExtensionLayout == moreLayout) {
            selectedButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecentMediaHint();
                }
            }, 50);
        }

        selectedButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom(true);
            }
        }, 10);
    }

    @Override
    public void beforeShowKeyboard() {
        if( getActivity() == null){
            return;
        }
        // Opening the keyboard clears the panel button highlight; the check skips this once the
        // fragment is detached.
        chatInputBar.setSelectedButton(null);
    }

    @Override
    public boolean canShownKeyboard() {
        // The keyboard is refused while silenced, just as canShowExtensionLayout refuses the
        // non-more panels.
        return !chatInputBar.shouldKeepSilence();
    }

    @Override
    public void onMenuVisibilityChanged(MultiSelectHandler selectHelper, MultiSelectPopup selectMenu, boolean shown) {
        // Showing the menu hides the input and makes rows selectable, hiding it restores both, and
        // either way the list jumps to its last row.
        if (shown) {
            multiMenu = selectMenu;
            chatInputBar.toggleInputVisible(false);
        } else {
            multiMenu = null;
            chatInputBar.toggleInputVisible(true);
        }
        MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (null != adapter) {
            adapter.setSelectable(shown);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public List<ChatMessage2> getSelectedMessages(MultiSelectHandler selectHelper) {
        // With no adapter attached, an empty list is returned, so the select handler never
        // receives null.
        MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (null != adapter) {
            return adapter.getSelectedMessages();
        }
        return Collections.emptyList();
    }

    @Override
    public void onDeleteMessages(MultiSelectHandler selectHelper, List<ChatMessage2> messageList) {
        MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (null != adapter) {
            // The adapter here is only a null check. After a delete, the latest 20 messages are
            // reloaded, and SyncMsgDeletedEvent reports how many were removed.
            loadMessages(20, true, null);
            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncMsgDeletedEvent(this.session, messageList.size()));
        }
    }

    @Override
    protected void loadLatestMessages() {
        // Missing arguments or a zero anchor load the latest messages. A positive anchor loads 20
        // messages and then scrolls to the anchor.
        long anchorMessageId = getArguments() != null ? getArguments().getLong("extra_anchor_msg_id") : 0;
        if (anchorMessageId > 0) {
            loadMessages(20, true, new ScrollToMessageCallback(this, anchorMessageId, false));
        } else {
            super.loadLatestMessages();
        }
    }

    @Override
    protected void onMessageItemBound(ConversationRecord record) {
        super.onMessageItemBound(record);
        // A record whose session key equals the peer id sets silence from its bannedToSpeak flag.
        if (TextUtils.equals(session.peerId, record.getSessionKey())) {
            // Only "Y" silences the input; any other value, null included, opens it.
            chatInputBar.setKeepSilence("Y".equals(record.getBannedToSpeak()));
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        if (extensionLayoutManager != null) {
            // The keyboard height becomes the panel height, so panels opened next match the
            // keyboard they replace.
            extensionLayoutManager.setExtensionHeight(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        super.onKeyboardHidden(keyboardHeight);
        if (extensionLayoutManager != null) {
            // On hide, the default panel height is set from the reported keyboard height.
            extensionLayoutManager.setDefaultExtensionHeight(keyboardHeight);
        }
    }

    private void requestAudioPermissions() {
        // Recording audio and the two storage permissions are asked for together each time the
        // voice panel opens.
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        BaseActivity base = (BaseActivity) getActivity();
        if (base != null) {
            base.requestPermissions(permissions, new PermissionManager.OnPermissionResultCallback() {
                @Override
                public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean shouldShowRationales) {
                    // The error toast depends only on the rationale flag in the result;
                    // grantResults are not read here.
                    if (!shouldShowRationales) {
                        showErrorToast(ImResources.StringRes.init_audio_recorder_failed);
                    }
                }
            });
        }
    }

    /**
     * Only group sessions (type 2) are checked. The rule fetch runs in the background, and the
     * silence state is the fetched record's pinned flag, where SPEAKING_NOT_ALLOWED is kept; a
     * failed fetch leaves the input open. When silenced, any open panel and the keyboard are
     * closed.
     */
    private void refreshSilenceState() {
        final Context context = getContext();
        if (context == null)
            return;
        if (session.type != 2)
            return;
        getLoadingHelper().runAsync(new Callable<ConversationRecord>() {
            @Override
            public ConversationRecord call() throws Exception {
                return ContactBiz2.getInstance(context).fetchMessageRules(session.peerId);
            }
        }, new AsyncCallback<ConversationRecord>() {
            @Override
            public void onResult(ConversationRecord result, Exception exception) {
                boolean keepingSilence = result != null && "Y".equals(result.getBannedToSpeak());
                chatInputBar.setKeepSilence(keepingSilence);
                if (keepingSilence) {
                    extensionLayoutManager.hideVisibleExtension();
                    extensionLayoutManager.hideKeyboard();
                }
            }
        });
    }

    /**
     * Only group sessions (type 2) are checked. Class groups call
     * checkTeamMembership, and a failure only hides the title menu. Other groups call
     * checkGroupMembership. A failure there deletes the local messages, posts ClearSessionEvent,
     * shows a toast and closes the screen after 1000 ms.
     */
    private void checkGroupMembership() {
        if (session.type != 2) {
            return;
        }
        if (SessionFlags.isClassGroup(session.flags)) {
            getLoadingHelper().runAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // A normal return means membership holds; only a thrown exception counts as
                    // failure in the callback.
                    new SessionApi().checkTeamMembership(session.peerId);
                    return null;
                }
            }, new AsyncCallback<Void>() {
                @Override
                public void onResult(Void v, Exception e) {
                    if (e != null) {
                        showMenu = false;
                        // refreshTitleBar leads to onTitleBarUpdated, which skips the menu once
                        // showMenu is false for a class group.
                        refreshTitleBar();
                    }
                }
            });

        } else {
            getLoadingHelper().runAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    new SessionApi().checkGroupMembership(session.peerId);
                    return null;
                }
            }, new AsyncCallback<Void>() {
                @Override
                public void onResult(Void v, Exception e) {
                    if (e != null) {
                        // The local messages are deleted by the same session id and peer id pair
                        // that onResume uses to clear unread.
                        DaoFactory.getInstance(getContext()).getMessageDao().deleteSessionMessages(session.sessionId, session.peerId);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ClearSessionEvent(session));
                        showErrorToast(ImResources.StringRes.self_not_exist_in_group);
                        UiThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        }, 1000);
                    }
                }
            });
        }
    }

    /**
     * Holds the local message id that the hint button scrolls to and the sender nickname shown on
     * it.
     */
    private static class AtMeInfo {
        long messageId;
        String nickname;

        AtMeInfo(long messageId, String nickname) {
            this.messageId = messageId;
            this.nickname = nickname;
        }
    }

    private void syncStrangerInfo(String userToken) {
        // The stranger cache is refreshed for this session and the given token, and then every row
        // is redrawn so new names and avatars show.
        StrangerActions.refresh(new DefaultStrangerSource(session.sessionId, userToken));
        adapter.notifyDataSetChanged();
    }

    private void sendContactCard(String userToken, String avatarUrl, String nickName) {
        // Each card gets a fresh random UUID string. insertAndSend both stores and sends it, and a
        // database failure goes to handleException.
        ContactCardMessage message = new ContactCardMessage(session.peerId, UUID.randomUUID().toString(), userToken, avatarUrl, nickName);
        try {
            ImEngine.getInstance(getContext()).insertAndSend(session, message);
        } catch (DatabaseException e) {
            handleException(e);
        }
    }

    private void sendMediaFile(String path) {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        try {
            // Images and videos go through the media limiter and then the input handler; any other
            // file is sent directly as a file message.
            if (FileUtils.isImageFile(path)) {
                DefaultSelectMediaLimiter mediaLimiter = createMediaLimiter();
                if (mediaLimiter.checkMedia(activity, AlbumImage.create(0, path))) {
                    chatInputCallback.onMediaPicked(Collections.singletonList(PickResult.createImage(path)));
                }
            } else if (DefaultFormatValidator.isVideo(path)) {
                VideoInfo videoInfo = MediaInserter.getVideoInfo(path);
                DefaultSelectMediaLimiter mediaLimiter = createMediaLimiter();
                // The video duration is divided by 1000 before the limiter checks it, and a
                // refused video is dropped with no send.
                if (mediaLimiter.checkMedia(activity, AlbumImage.create(0, path, videoInfo.duration / 1000))) {
                    chatInputCallback.onMediaPicked(Collections.singletonList(PickResult.createVideo(path)));
                }
            } else {
                File file = new File(path);
                // Plain files over 50 MiB (52,428,800 bytes) are refused before sending.
                if (file.length() > 50 * 1024 * 1024) {
                    showToast(ImResources.StringRes.error_file_limit);
                    return;
                }
                // The file type comes from the file name, and the size value from FileUtils, both
                // stored on a message with a fresh UUID.
                FileMessage fileMessage = new FileMessage(session.peerId, UUID.randomUUID().toString(), file.getName(), path, FileViewHelper.getFileType(file.getName()), FileUtils.getFileSize(file));
                try {
                    ImEngine.getInstance(getContext()).insertAndSend(session, fileMessage);
                } catch (DatabaseException e) {
                    handleException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    private DefaultSelectMediaLimiter createMediaLimiter() {
        // The default cap is 500 MiB, which is 524,288,000 bytes and fits in int before the
        // widening to long. A value saved under "key_max_video_length_im" replaces it.
        long maxVideoBytes = 500 * 1024 * 1024;
        maxVideoBytes = PreferenceHelper.getInstance(getContext()).getLong("key_max_video_length_im", maxVideoBytes);
        DefaultSelectMediaLimiter mediaLimiter = new DefaultSelectMediaLimiter();
        mediaLimiter.setMaxVideoBytes(maxVideoBytes);
        return mediaLimiter;
    }

    private void loadAtMeInfo() {
        // Anchored opens skip the hint, so only chats opened without an anchor look up the latest
        // at-me message.
        if (getArguments() != null && getArguments().getLong("extra_anchor_msg_id") > 0) {
            return;
        }

        getLoadingHelper().runAsync(new Callable<AtMeInfo>() {
            @Override
            public AtMeInfo call() throws Exception {
                return queryAtMeInfo();
            }
        }, new AsyncCallback<AtMeInfo>() {
            @Override
            public void onResult(AtMeInfo result, Exception exception) {
                showAtMeHint(result);
            }
        });
    }

    private void showAtMeHint(final AtMeInfo atMeInfo) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // A failed lookup reaches here as null, because queryAtMeInfo throws when nothing is
        // found, so no button appears.
        if (atMeInfo == null) {
            return;
        }
        // After 500 ms the button slides in with the sender's nickname. A tap slides it out, hides
        // it and calls scrollToMessage with true for the stored message id.
        UiThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                atMeFlagButton.startAnimation(AnimationUtils.loadAnimation(context, ImResources.AnimRes.slide_in_right));
                atMeFlagButton.setVisibility(View.VISIBLE);
                atMeFlagButton.setText(getString(ImResources.StringRes.fmt_at_me, atMeInfo.nickname));
                atMeFlagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        atMeFlagButton.startAnimation(AnimationUtils.loadAnimation(context, ImResources.AnimRes.slide_out_right));
                        atMeFlagButton.setVisibility(View.GONE);
                        scrollToMessage(atMeInfo.messageId, true);
                    }
                });
            }
        }, 500);
    }

    private void showRecentMediaHint() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        getLoadingHelper().runAsync(new Callable<AlbumImage>() {
            @Override
            public AlbumImage call() {
                CachedAlbumDataSource dataSource = new CachedAlbumDataSource(context);
                return dataSource.getFirstItem();
            }
        }, new AsyncCallback<AlbumImage>() {
            @Override
            public void onResult(AlbumImage result, Exception exception) {
                if (result == null)
                    return;
                // The path saved when an earlier popup was dismissed stops the same media from
                // being offered twice.
                String lastFilePath = PreferenceHelper.getInstance(context).getString("key_last_displayed_media");
                if (TextUtils.equals(result.getPath(), lastFilePath))
                    return;

                // The album timestamp is in seconds and is scaled to milliseconds. Media from 15 s
                // ago gives a difference near 15,000 and passes, while media from 25 s ago gives
                // 25,000 and is skipped; timestamps ahead of the clock are limited the same way
                // through Math.abs.
                long diff = System.currentTimeMillis() - (result.getTimestamp() * 1000L);
                if (Math.abs(diff) > 20 * 1000)
                    return;

                File file = new File(result.getPath());
                if (!file.exists())
                    return;

                // 空文件
                if( file.length() == 0)
                    return;
                // 文件大小>20M
                if( file.length() > 20 * 1024 * 1024)
                    return;
                // Only files that are fresh, not yet shown, present, non-empty and at most 20 MiB
                // (20,971,520 bytes) reach the popup.
                showMediaPreview(result);
            }
        });
    }

    private void showMediaPreview(final AlbumImage image) {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // The popup is anchored to the more button, whose panel has just opened.
        LatestMediaPopup mediaPopup = new LatestMediaPopup(
                activity,
                chatInputBar.getInputMoreButton(),
                image);
        mediaPopup.setListener(new LatestMediaPopup.Listener() {
            @Override
            public void onDismissed(LatestMediaPopup popup) {
                // Dismissal saves the shown path to "key_last_displayed_media", which
                // showRecentMediaHint compares on its next run.
                PreferenceHelper.getInstance(activity).putString("key_last_displayed_media", image.getPath());
            }

            @Override
            public void onMediaSelected(LatestMediaPopup popup, AlbumImage media) {
                Bundle args = new Bundle();
                args.putSerializable("extra_media", media);
                // Selecting the media opens the album preview under request code 10004, and
                // handleActivityResult sends the confirmed image.
                AlbumPreviewActivity.start(10004, activity, MediaPreviewSource.class, args);
            }
        });
        mediaPopup.show();
    }

    /**
     * This runs off the main thread and blocks on get(). It throws instead of returning null when
     * there is no context or no at-me record, so the callback receives a null result and shows
     * nothing. The record's getLastMessage() value is the user token of the stranger loaded.
     */
    private AtMeInfo queryAtMeInfo() throws Exception {
        Context context = getContext();
        if (context == null) {
            throw new Exception("context not attached");
        }
        // The latest at-me record is looked up for the logged-in IM token in this peer's chat.
        ChatInfo chatInfo = DaoFactory.getInstance(context).getMessageDao().findLatestAtMe(AccountPrefs.getImToken(context), session.peerId);
        if (chatInfo == null) {
            throw new Exception("no at-me messages found");
        }
        // The stranger is looked up by the record's sender token, and the record's own id becomes
        // the message to scroll to.
        DefaultStrangerSource source = new DefaultStrangerSource(session.sessionId, chatInfo.getSenderToken());
        StrangerDetail stranger = StrangerActions.fetchStranger(com.bumptech.glide.Glide.with(this), source).get();
        return new AtMeInfo(chatInfo.getId(), stranger.getNickName());
    }

    private void refreshAtMeFlags() {
        // Isolation flags are loaded only for class groups.
        if (SessionFlags.isClassGroup(session.flags)) {
            loadGroupStatus();
        }
    }

    private void loadGroupStatus() {
        // The local member record is read on the calling thread, with sessionId passed as both the
        // first and the third argument.
        Session localSession = DaoFactory.getInstance(getContext()).getChatGroupMemberDao().findSession(this.session.sessionId, this.session.peerId, this.session.sessionId);
        if (localSession != null) {
            // A local record of session type 2 or 3 loads the isolation flag; any other type
            // leaves the button as it is.
            if (localSession.getSessionType() == 2 || localSession.getSessionType() == 3) {
                loadIsolationFlag();
            }
        } else {
            // With no local record, the friend detail is fetched in the background. An error goes
            // to handleException, and a friend tag of 1 loads the isolation flag.
            getLoadingHelper().runAsync(new Callable<FriendDetail>() {
                @Override
                public FriendDetail call() throws Exception {
                    return ContactsBiz.getInstance(getContext()).fetchFriendDetail(session.sessionId, session.peerId);
                }
            }, new AsyncCallback<FriendDetail>() {
                @Override
                public void onResult(FriendDetail result, Exception exception) {
                    if (exception != null) {
                        handleException(exception);
                    } else if (result.getFriendTag() == 1) {
                        loadIsolationFlag();
                    }
                }
            });
        }
    }

    public void loadIsolationFlag(){
        // A rule value of "Y" shows the isolation button, and any other value, null included,
        // hides it; fetch errors go to handleException with the button left as it was.
        getLoadingHelper().runAsync(new Callable<ContactRule>() {
            @Override
            public ContactRule call() throws Exception {
                return ContactBiz2.getInstance(getContext()).fetchIsolationRule(session.peerId);
            }
        }, new AsyncCallback<ContactRule>() {
            @Override
            public void onResult(ContactRule result, Exception exception) {
                if (exception != null) {
                    handleException(exception);
                } else if (result.getRuleValue() != null && result.getRuleValue().equals("Y")) {
                    showIsolationButton();
                }else {
                    isolationFlagButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showIsolationButton() {
        final Context context = getContext();
        if (context == null) return;

        // After 500 ms the button slides in. A tap opens the group info page under request code
        // 10001, as the class-group title menu does, so a result of 100 closes this chat.
        UiThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                isolationFlagButton.startAnimation(AnimationUtils.loadAnimation(context, ImResources.AnimRes.slide_in_right));
                isolationFlagButton.setVisibility(View.VISIBLE);
                isolationFlagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SessionDescription resolved = resolveSession(context, session);
                        ShellActivity.startForResult(10001,new ShellActivity.Config(getContext())
                                .setFragment(GroupInfoFragment.class)
                                .setArguments(GroupInfoFragment.newArguments(resolved))
                                .setTitleRes(ImResources.StringRes.group_chat_profile));
                    }
                });
            }
        }, 500);
    }
}
