/*
 * Turns chat input bar events into outgoing messages for one session: typed text with or without
 * mentions, saved voice recordings, and images or videos from the album picker or the camera. Each
 * message gets a fresh random UUID string and is handed to ImEngine.insertAndSend with the
 * session. Failures go to the activity's handleException. Picked media is measured on the
 * activity's AsyncCaller before anything is sent. The camera is launched with request code 100 and
 * the mention picker with 101. handleActivityResult lets the media picker, once obtained on the
 * first album click, see every result first.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ResultHandler;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.camera.CameraActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.MediaPickerDelegate;
import com.drasavia.android.ptm.base.medias.picker.PickerConfig;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.engine.message.AtTextMessage;
import com.drasavia.android.ptm.im.engine.message.ImageMessage;
import com.drasavia.android.ptm.im.engine.message.MessageContent;
import com.drasavia.android.ptm.im.engine.message.TextMessage;
import com.drasavia.android.ptm.im.engine.message.VideoMessage;
import com.drasavia.android.ptm.im.engine.message.VoiceMessage;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceLayout;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecordController;
import com.drasavia.android.ptm.db.schema.DatabaseException;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Mapper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.ptm.contacts.ui.group.members.AtAllGroupMemberAction;
import com.drasavia.ptm.contacts.ui.group.members.GroupAtMemberAction;
import com.drasavia.ptm.contacts.ui.group.members.GroupMembersFragment;

import org.dxw.android.util.PermissionHelper;
import org.dxw.android.util.VideoChecker;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ChatInputHandler implements ResultHandler, PickerListener, ChatInputBar.ChatInputCallback, VoiceRecordController.RecordingListener {
    private final BaseActivity activity;
    /**
     * Null until the first album click; handleActivityResult skips it while null, so picker
     * results can only arrive after it has been set.
     */
    private MediaPickerDelegate mediaPicker;
    private final SessionDescription session;

    public ChatInputHandler(BaseActivity activity, SessionDescription session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets the first chance at every result; a true return means it consumed the
        // result and nothing below runs.
        if (mediaPicker != null && mediaPicker.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        // result of the camera started from onCameraClick
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                int type = data.getIntExtra("data_type", 0);
                Uri uri = data.getParcelableExtra("data");
                // data_type 1 is sent as an image and 2 as a video; any other value is dropped.
                if (type == 1) {
                    // The URI's path is used as the file path, and routing through onMediaPicked
                    // means camera output is measured and sent exactly like album picks.
                    onMediaPicked(Collections.singletonList(PickResult.createImage(uri.getPath())));
                } else if (type == 2) {
                    onMediaPicked(Collections.singletonList(PickResult.createVideo(uri.getPath())));
                }
            }
            // Request 100 is reported as handled even when the user cancelled, so it never falls
            // through to other handlers.
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public void onSend(String text, List<ChatInputBar.AtTarget> atTargets, ChatInputBar chatInputBar) {
        try {
            MessageContent mc;
            // With no mention targets a plain TextMessage is built; otherwise each target's userId
            // is collected, in the targets' order, into an AtTextMessage.
            if (atTargets.isEmpty()) {
                mc = new TextMessage(session.peerId, UUID.randomUUID().toString(), text);
            } else {
                List<String> atIds = CollectionUtils.map(atTargets, new Mapper<ChatInputBar.AtTarget, String>() {
                    @Override
                    public String map(ChatInputBar.AtTarget t) {
                        return t.userId;
                    }
                });
                mc = new AtTextMessage(session.peerId, UUID.randomUUID().toString(), text, atIds);
            }
            // Only DatabaseException is caught here, and it goes to the activity's exception
            // handler.
            ImEngine.getInstance(activity).insertAndSend(session, mc);
        } catch (DatabaseException e) {
            showError(e);
        }
    }

    @Override
    public void onRecordingStarted2(VoiceRecordController controller) {
    }

    @Override
    public void onRecordingDurationUpdated2(VoiceRecordController controller, long currentDuration, long remainDuration) {
    }

    @Override
    public void onRecordingCancelled2(VoiceRecordController controller) {
    }

    @Override
    public void onRecordingFinished2(VoiceRecordController controller, String path, long duration,
                                     boolean cancelled, boolean hasSentSound) {
    }

    @Override
    public void onRecordingFailed2(VoiceRecordController controller, Exception cause) {
    }

    @Override
    public void onRecordingSaved(VoiceRecordController controller, String filePath,
                                 int duration, String soundWave, VoiceLayout voiceLayout) {
        // Built from the saved file, its duration and the wave string supplied by the recorder,
        // then inserted and sent the same way as a text message.
        VoiceMessage mc = new VoiceMessage(session.peerId, UUID.randomUUID().toString(), filePath, duration, soundWave);
        try {
            ImEngine.getInstance(activity).insertAndSend(session, mc);
        } catch (DatabaseException e) {
            showError(e);
        }
    }

    @Override
    public void onAlbumClick(ChatInputBar chatInputBar) {
        // The picker is fetched from the activity once and reused; handleActivityResult relies on
        // this field to forward results to it.
        if (mediaPicker == null) {
            mediaPicker = activity.getMediaPicker();
        }
        // Passing this as the listener makes the picks arrive in onMediaPicked.
        mediaPicker.launchAlbumForRange(PickerConfig.defaultConfig(), this);
    }

    @Override
    public void onCameraClick(ChatInputBar chatInputBar) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // All four permissions must be granted; if any is refused, only an error toast is shown
        // and the camera is not opened.
        activity.requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] results, boolean allGranted) {
                if (allGranted) {
                    // Request code 100 must match the check in handleActivityResult, or the
                    // captured file would never be sent.
                    CameraActivity.startCamera(100, activity);
                } else {
                    activity.errorToast(ImResources.StringRes.camera_permission_not_granted);
                }
            }
        });
    }

    @Override
    public void onAtRequested(ChatInputBar chatInputBar) {
        // Mentions are only offered when the session type is 2; for any other type the request is
        // ignored.
        boolean isGroupChat = session.type == 2;
        if (!isGroupChat) return;

        // The picker's menu action class is chosen by SessionFlags.isClassGroup applied to
        // session.flags.
        boolean isClassGroup = SessionFlags.isClassGroup(session.flags);
        Class<?> menuAction;
        if (isClassGroup) {
            menuAction = GroupAtMemberAction.class;
        } else {
            menuAction = AtAllGroupMemberAction.class;
        }
        // Request code 101 is not consumed by handleActivityResult in this class, which returns
        // false for it.
        ShellActivity.startForResult(101,
                new ShellActivity.Config(activity)
                        .setFragment(GroupMembersFragment.class)
                        .setArguments(GroupMembersFragment.createArguments(session.peerId, menuAction))
                        .setTitleRes(ImResources.StringRes.pick_at_target));
    }

    @Override
    public void onAudioPicked(List<PickResult> list) {
    }

    @Override
    public void onMediaPicked(List<PickResult> list) {
        // Files are measured through the activity's AsyncCaller, and messages are sent only in the
        // completion callback.
        getAsyncCaller().execute(new Callable<List<MessageContent>>() {

            @Override
            public List<MessageContent> call() throws Exception {
                return toMessages();
            }

            List<MessageContent> toMessages() throws Exception {
                // One Options object is shared by every image in the list. With inJustDecodeBounds
                // set, decodeFile fills only outWidth and outHeight instead of loading pixels.
                // Each decode overwrites the previous values before they are read.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                return CollectionUtils.map(list, new Mapper<PickResult, MessageContent>() {
                    @Override
                    public MessageContent map(PickResult s) {
                        return toMessage(s);
                    }

                    MessageContent toMessage(PickResult result) {
                        MessageContent mc;
                        // Any media type other than "image" is treated as a video; the first two
                        // entries of its size array go where an image passes width and height.
                        if ("image".equals(result.getMediaType())) {
                            BitmapFactory.decodeFile(result.getPath(), options);
                            mc = new ImageMessage(session.peerId, UUID.randomUUID().toString(), result.getPath(), options.outWidth, options.outHeight);
                        } else {
                            int[] sizes = VideoChecker.getVideoSize(result.getPath());
                            mc = new VideoMessage(session.peerId, UUID.randomUUID().toString(), result.getPath(), null, sizes[0], sizes[1]);
                        }
                        return mc;
                    }
                });
            }

        }, new AsyncCallback<List<MessageContent>>() {
            @Override
            public void onComplete(List<MessageContent> messages, Exception error) {
                // An error while measuring any file ends the whole batch, so no message from that
                // pick is sent.
                if (error != null) {
                    showError(error);
                } else {
                    assert messages != null;
                    final ImEngine engine = ImEngine.getInstance(activity);
                    // Messages are sent in pick order, and the exception tryForEach reports, if
                    // any, is shown once.
                    Exception e = CollectionUtils.tryForEach(messages, new Consumer<MessageContent>() {
                        @Override
                        public void accept(MessageContent mc) throws Exception {
                            engine.insertAndSend(session, mc);
                        }
                    });
                    if (e != null) {
                        showError(e);
                    }
                }
            }
        });
    }

    private AsyncCaller getAsyncCaller() {
        return activity.getAsyncCaller();
    }

    private void showError(Exception e) {
        activity.handleException(e);
    }
}
