/*
 * Carries out the actions chosen from a message's long-press menu and decides which of those
 * actions the menu shows. buildActionFlags turns a message into a bit set of FLAG_ constants, and
 * MessageOperationMenu hides each entry whose bit is clear. The menu then calls the matching on
 * method here with the message passed as Object. The actions reach the clipboard, the forward
 * screen, the message DAO, the IM engine, the shared audio play-mode preference and the adapter,
 * and a deletion is announced on the default EventBus.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.event.SyncMsgDeletedEvent;
import com.drasavia.android.ptm.im.ui.chat.forward.ForwardTargetChooserFragment;
import com.drasavia.android.ptm.im.ui.chat.forward.MessagesPendingToForward;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

public class MessageOperationHandler implements MessageOperationMenu.MessageOperationListener {

    private final BaseActivity activity;
    private final SessionDescription session;
    private final MessageAdapter adapter;
    /**
     * May be null, in which case onMultiSelect does nothing.
     */
    private final MessageActionListener callback;
    private final String sessionTag;

    public MessageOperationHandler(BaseActivity activity, MessageAdapter adapter, SessionDescription session, MessageActionListener callback, String sessionTag) {
        this.activity = activity;
        this.adapter = adapter;
        this.session = session;
        this.callback = callback;
        this.sessionTag = sessionTag;
    }

    @Override
    public void onCopy(Object from) {
        // Every handler casts from to ChatMessage2, so any other object throws ClassCastException.
        ChatMessage2 msg = (ChatMessage2) from;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, nothing is copied and no toast is shown.
        if (clipboard != null) {
            // The message text serves as both the clip label and its content.
            ClipData clip = ClipData.newPlainText(msg.getContent(), msg.getContent());
            clipboard.setPrimaryClip(clip);
            showToast(R.string.copy_text_ok);
        }
    }

    @Override
    public void onForward(Object from) {
        ChatMessage2 msg = (ChatMessage2) from;
        // Only the row id is handed to the forward chooser, which opens in a new ShellActivity
        // with the forward title.
        Bundle args = ForwardTargetChooserFragment.newArguments(new MessagesPendingToForward(msg.getRowId()));
        ShellActivity.start(new ShellActivity.Config(activity).setTitleRes(R.string.forward_to).setFragment(ForwardTargetChooserFragment.class).setArguments(args));
    }

    @Override
    public void onRevoke(final Object from) {
        final ChatMessage2 chatMessage = (ChatMessage2) from;
        // Playback through ActivityTracker is stopped first when the message is in play state 1 or
        // 2, so a revoked voice message is not left playing.
        if (chatMessage.getPlayStatus() == 1 || chatMessage.getPlayStatus() == 2) {
            ActivityTracker.getInstance(activity).stop();
        }

        AsyncCaller asyncCaller = activity.getAsyncCaller();
        activity.showProgress();
        // revokeMessage runs through the AsyncCaller. The progress indicator is hidden in the
        // callback whether or not an exception occurred.
        asyncCaller.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Runs off the caller's thread inside the AsyncCaller; it needs the session key
                // and the server id, not the row id.
                ImEngine.getInstance(activity).revokeMessage(chatMessage.getSessionKey(), chatMessage.getServerId());
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception exp) {
                activity.hideProgress();
                if (exp != null) {
                    // Errors go to the activity's own handler; on success nothing else happens in
                    // this method.
                    activity.handleException(exp);
                }
            }
        });
    }

    @Override
    public void onDelete(Object from) {
        final ChatMessage2 chatMessage = (ChatMessage2) from;
        ActionSheet ui = new ActionSheet(activity);
        ui.setCancelButton(R.string.cancel);
        ui.setTitle(R.string.prompt_delete_message);
        // Action id 1 marks the delete entry, and onAction checks for the same id.
        ui.addAction(new ActionSheet.Action(1, activity.getString(R.string.delete)) {
            @Override
            public void applyTo(TextView tv) {
                super.applyTo(tv);
                // Gives the delete entry its own text color on top of the default styling.
                tv.setTextColor(Color.parseColor("#FF2723"));
            }
        });
        ui.setListener(new ActionSheet.ListenerAdapter() {
            @Override
            public void onAction(ActionSheet sheet, int action) {
                if (action == 1) {
                    boolean removed;
                    // The item leaves the adapter, and the deleted event is posted, only when the
                    // DAO deleted the message row.
                    removed = DaoFactory.getInstance(activity).getMessageDao().delete(chatMessage.getRowId()) > 0;
                    if (removed) {
                        adapter.removeItem(chatMessage);
                        // Playback is stopped only after the item leaves the adapter, and only for
                        // play state 1 or 2, as in onRevoke.
                        int playStatus = chatMessage.getPlayStatus();
                        if (playStatus == 1 || playStatus == 2) {
                            ActivityTracker.getInstance(activity).stop();
                        }
                        // The event carries this handler's session, not one taken from the
                        // message.
                        EventBus.getDefault().post(new SyncMsgDeletedEvent(MessageOperationHandler.this.session, 1));
                    }
                }
            }
        });
        ui.show();
    }

    @Override
    public void onUseEarpiece(Object from) {
        // Mode 2 is stored as the play-mode preference; buildActionFlags reads it back and offers
        // the speaker entry next time.
        PreferenceHelper.getInstance(activity).putInt("key_audio_play_mode", 2);
        ActivityTracker.useEarpiece(activity);
        ChatMessage2 msg = (ChatMessage2) from;
        // A message in state 2 moves to 3 and is replayed through the adapter, and one in state 0
        // moves to 1 and starts. The checks run in sequence, but a message left at 3 by the first
        // cannot match the second.
        if (msg.getPlayStatus() == 2) {
            msg.setPlayStatus(3);
            adapter.playVoiceMessage(msg);
        }
        if (msg.getPlayStatus() == 0) {
            msg.setPlayStatus(1);
            adapter.playVoiceMessage(msg);
        }
        showToast(R.string.switch_to_earpiece);
    }

    @Override
    public void onUseSpeaker(Object from) {
        // Same flow as onUseEarpiece with mode 1, which is also the default buildActionFlags
        // assumes when nothing is stored.
        PreferenceHelper.getInstance(activity).putInt("key_audio_play_mode", 1);
        ActivityTracker.useSpeaker(activity);
        ChatMessage2 msg = (ChatMessage2) from;
        if (msg.getPlayStatus() == 2) {
            msg.setPlayStatus(3);
            adapter.playVoiceMessage(msg);
        }
        if (msg.getPlayStatus() == 0) {
            msg.setPlayStatus(1);
            adapter.playVoiceMessage(msg);
        }
        showToast(R.string.switch_to_speaker);
    }

    @Override
    public void onMultiSelect(Object from) {
        if (callback != null) {
            // Passes the message unchanged to the MessageActionListener given at construction.
            callback.onMessageAction(((ChatMessage2) from));
        }
    }

    @Override
    public void onTranscribe(Object from) {
        // A new converter is built for every request and receives the adapter along with the
        // message.
        VoiceTextConverter converter = new VoiceTextConverter(activity, adapter, (ChatMessage2) from);
        converter.startTranscribe();
    }

    private void showToast(int resId) {
        activity.successToast(resId);
    }

    /**
     * Each flag is a separate bit, so flags combine with | and test with &. The eight values run
     * from 0x1 to 0x80.
     */
    public static final int FLAG_COPY = 0x1;
    public static final int FLAG_FORWARD = 0x1 << 1;
    public static final int FLAG_DELETE = 0x1 << 2;
    public static final int FLAG_REVOKE = 0x1 << 3;
    public static final int FLAG_USE_SPEAKER = 0x1 << 4;
    public static final int FLAG_USE_EARPIECE = 0x1 << 5;
    public static final int FLAG_MULTI_SELECT = 0x1 << 6;
    public static final int FLAG_TRANSCRIBE = 0x1 << 7;

    public int buildActionFlags(ChatMessage2 msg) {
        // Example: a message that passes isDisplayable and isSendStatusValid but none of the other
        // checks gives FLAG_FORWARD | FLAG_DELETE | FLAG_MULTI_SELECT = 0x2 | 0x4 | 0x40 = 0x46.
        int flags = 0;
        // Each of the first four bits comes from one MessageConverter check; the revoke check also
        // needs this handler's session id.
        if (MessageConverter.isSpecialType(msg)) {
            flags |= FLAG_COPY;
        }
        if (MessageConverter.isDisplayable(msg)) {
            flags |= FLAG_FORWARD;
        }
        if (MessageConverter.isSendStatusValid(msg)) {
            flags |= FLAG_DELETE;
        }
        if (MessageConverter.isRecentPending(msg, session.sessionId)) {
            flags |= FLAG_REVOKE;
        }
        // Multi-select is offered for every message.
        flags |= FLAG_MULTI_SELECT;
        // The audio options are offered only when the content type is 3.
        if (msg.getContentType() == 3) {
            // 提供切换到另一种播放模式的选项
            int playMode = PreferenceHelper.getInstance(activity).getInt("key_audio_play_mode", 1);
            // Only the mode not in use is offered. A stored 2 gives the speaker entry, and any
            // other value, including the default 1, gives the earpiece entry.
            if (playMode == 2) {
                flags |= FLAG_USE_SPEAKER;
            } else {
                flags |= FLAG_USE_EARPIECE;
            }

            // 仅wav文件支持转文字
            MediaContent audioInfo = msg.getMediaContent();
            if (audioInfo != null && AudioUtils.isWav(audioInfo.url)) {
                // Transcription also needs recognizeStatus 2, so a message without media content
                // or without a wav URL never gets this bit.
                if (msg.getRecognizeStatus() == 2) {
                    flags |= FLAG_TRANSCRIBE;
                }
            }
        }
        return flags;
    }
}
