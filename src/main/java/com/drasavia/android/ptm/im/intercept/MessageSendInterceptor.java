/*
 * Intercepts outgoing "msg_send" packets for image, voice, video and file messages whose stored
 * media address does not yet start with "http". intercept loads the stored ChatInfo row named by
 * the packet's extra and picks a resend method by contentType. When that method returns true, it
 * writes status 2 to the row and returns null instead of the packet. Each resend method starts a
 * bolts background task that uploads the local file, rebuilds an OutgoingMessage with the returned
 * address and hands it to ImEngine. ResendCallback then records -2 or -1 if that task fails, using
 * the same ChatInfo instance as intercept and as the lock both share.
 */
package com.drasavia.android.ptm.im.intercept;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.uploader.UploadManager;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Interceptor;
import com.drasavia.android.ptm.im.connection.Packet2;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.session.MessageListenerSet;
import com.drasavia.android.ptm.im.session.event.SendFailedEvent;
import com.drasavia.android.ptm.im.engine.message.ImageMessage;
import com.drasavia.android.ptm.im.engine.message.VideoMessage;
import com.drasavia.android.ptm.im.engine.message.VoiceMessage;
import com.drasavia.android.ptm.im.session.message.FileMessage;
import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;
import com.drasavia.android.ptm.im.ui.model.FileAttachment;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.source.MediaException;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import bolts.Continuation;
import bolts.Task;

public class MessageSendInterceptor implements Interceptor {

    private final Context context;
    private final MessageListenerSet messageSender;

    public MessageSendInterceptor(Context context, MessageListenerSet messageSender) {
        this.context = context;
        this.messageSender = messageSender;
    }

    @Override
    public Packet2 intercept(Packet2 packet, Connection connection) {
        // Every other service code passes through unchanged, so this interceptor only acts on
        // message sends.
        if (!TextUtils.equals("msg_send", packet.getServiceCode())) {
            return packet;
        }
        // The data must be a JSONObject; any other type throws ClassCastException out of
        // intercept.
        JSONObject localMessage = (JSONObject) packet.getData();
        // The extra holds the local row id as text, e.g. an extra of "42" loads row 42; a
        // non-numeric extra throws NumberFormatException out of intercept.
        long id = Long.parseLong(packet.getExtra().toString());
        MessageDataSource msgDao = DaoFactory.getInstance(context).getMessageDao();
        ChatInfo chatInfo = msgDao.getChatInfo(id);
        // Without a stored row there is nothing to rebuild from, so null is returned and no status
        // is written.
        if (chatInfo == null) {
            return null;
        }
        int contentType = 0;
        try {
            // A missing or non-integer contentType also returns null, so the initial 0 never
            // reaches the type checks below.
            contentType = localMessage.getInt("contentType");
        } catch (JSONException ignored) {
            return null;
        }
        // For types 2, 3, 4 and 12, a true result marks the row with status 2 and drops the
        // packet. True means a resend task took over, or no content could be built from the row. A
        // false result falls through and sends the packet as is.
        // The lock on chatInfo keeps ResendCallback from writing its status before status 2.
        synchronized (chatInfo) {
            // Types other than 2, 3, 4 and 12 skip every branch, and the packet is returned
            // unchanged once the lock is released.
            if (contentType == 2) {
                // The packet is logged before the resend decision, so a logged packet may still go
                // out unchanged.
                Log.i("IMEngine", "Interceptor: " + packet.toJsonString());
                if (resendImage(chatInfo)) {
                    msgDao.updateSeen(chatInfo.getOwnerId(),
                            chatInfo.getId(),
                            2);
                    return null;
                }
            }
            if (contentType == 3) {
                Log.i("IMEngine", "Interceptor: " + packet.toJsonString());
                if (resendVoice(chatInfo)) {
                    msgDao.updateSeen(chatInfo.getOwnerId(),
                            chatInfo.getId(),
                            2);
                    return null;
                }
            }
            if (contentType == 4) {
                Log.i("IMEngine", "Interceptor: " + packet.toJsonString());
                if (resendVideo(chatInfo)) {
                    msgDao.updateSeen(chatInfo.getOwnerId(),
                            chatInfo.getId(),
                            2);
                    return null;
                }
            }
            if (contentType == 12) {
                Log.i("IMEngine", "Interceptor: " + packet.toJsonString());
                if (resendFile(chatInfo)) {
                    msgDao.updateSeen(chatInfo.getOwnerId(),
                            chatInfo.getId(),
                            2);
                    return null;
                }
            }
        }
        return packet;
    }

    /**
     * Returns true when intercept should drop the packet: either the row gives no MediaContent, or
     * a VideoResendTask has been started to upload the local file and send a rebuilt message.
     * Returns false when the stored url already starts with "http", and the packet then goes out
     * unchanged. The method returns as soon as the task is scheduled, before any upload ends.
     */
    private boolean resendVideo(ChatInfo chatInfo) {

        MediaContent mediaContent = MessageConverter.toMediaContent(chatInfo);
        if (mediaContent == null) {
            // A true result here starts no task, so the row keeps the status 2 written by
            // intercept and no ResendCallback changes it.
            return true;
        }
        // Already uploaded: let the original packet through.
        if (isHttpUrl(mediaContent.url)) {
            return false;
        }
        // callInBackground runs call() on a bolts background executor; continueWith runs
        // ResendCallback once call() returns or throws, whatever the outcome.
        Task.callInBackground(new VideoResendTask(context, chatInfo, mediaContent))
                .continueWith(new ResendCallback(context, chatInfo, messageSender));
        return true;
    }

    /**
     * Same contract as resendVideo, but starts a VoiceResendTask.
     */
    private boolean resendVoice(ChatInfo chatInfo) {
        MediaContent mediaContent = MessageConverter.toMediaContent(chatInfo);
        if (mediaContent == null) {
            return true;
        }
        // Already uploaded: let the original packet through.
        if (isHttpUrl(mediaContent.url)) {
            return false;
        }
        Task.callInBackground(new VoiceResendTask(context, chatInfo, mediaContent))
                .continueWith(new ResendCallback(context, chatInfo, messageSender));
        return true;
    }

    /**
     * Same contract as resendVideo, but starts an ImageResendTask.
     */
    private boolean resendImage(ChatInfo chatInfo) {
        MediaContent mediaContent = MessageConverter.toMediaContent(chatInfo);
        if (mediaContent == null) {
            return true;
        }
        // Already uploaded: let the original packet through.
        if (isHttpUrl(mediaContent.url)) {
            return false;
        }
        Task.callInBackground(new ImageResendTask(context, chatInfo, mediaContent))
                .continueWith(new ResendCallback(context, chatInfo, messageSender));
        return true;
    }

    /**
     * Same contract as resendVideo, but reads a FileAttachment and checks its fileDownloadUrl,
     * which FileResendTask then uploads from.
     */
    private boolean resendFile(ChatInfo chatInfo) {
        FileAttachment fileAttachment = MessageConverter.toFileAttachment(chatInfo);
        if (fileAttachment == null) {
            return true;
        }
        // Already uploaded: let the original packet through.
        if (isHttpUrl(fileAttachment.fileDownloadUrl)) {
            return false;
        }
        Task.callInBackground(new FileResendTask(context, chatInfo, fileAttachment))
                .continueWith(new ResendCallback(context, chatInfo, messageSender));
        return true;
    }

    /**
     * Only a prefix test: a url starting "https" also matches, while a local file path does not; a
     * null url throws NullPointerException.
     */
    private boolean isHttpUrl(String url) {
        return url.startsWith("http");
    }

    /**
     * When task.isFaulted() holds, the row gets status -2 for a failed upload (MediaException) and
     * -1 for any other exception. This replaces the 2 set when the packet was dropped.
     */
    private static class ResendCallback implements Continuation<Void, Void> {

        final Context context;
        final ChatInfo chatInfo;
        final MessageListenerSet messageSender;

        private ResendCallback(Context context, ChatInfo chatInfo, MessageListenerSet messageSender) {
            this.context = context;
            this.chatInfo = chatInfo;
            this.messageSender = messageSender;
        }

        @Override
        public Void then(Task<Void> task) throws Exception {
            // Only a faulted task is handled here; for a completed or cancelled task this callback
            // leaves the row as it is and posts nothing.
            if (task.isFaulted()) {
                Exception exception = task.getError();
                int newStatus;
                // instanceof also matches subclasses of MediaException; e.g. a
                // NumberFormatException thrown from call() gives -1.
                if (exception instanceof MediaException) {
                    newStatus = -2;
                } else {
                    newStatus = -1;
                }
                MessageDataSource msgDao = DaoFactory.getInstance(context).getMessageDao();
                boolean updated;
                // Waits until intercept has written status 2 for this row.
                synchronized (chatInfo) {
                    updated = msgDao.updateSeen(chatInfo.getOwnerId(),
                            chatInfo.getId(),
                            newStatus);
                }
                // The event is posted only when updateSeen returns true, while the exception below
                // is reported either way.
                if (updated) {
                    EventBus.getDefault().post(new SendFailedEvent(chatInfo.getId(), newStatus));
                }
                AppDelegateProxy.from(context).getAccountInfo().handleException(exception);
            }
            return null;
        }
    }

    /**
     * Rebuilds a FileMessage by uploading the local file and sending the returned address with the
     * stored name, type and size.
     */
    private static class FileResendTask extends ResendTask {

        public FileResendTask(Context context, ChatInfo chatInfo, FileAttachment fileAttachment) {
            super(context, chatInfo, fileAttachment);
        }

        @Override
        public Void call() throws Exception {
            UploadManager manager = UploadManager.getDefault(context);

            // The remote name comes from formatUrl over the local path and the MIME type derived
            // from the file name.
            String fileName = manager.formatUrl(attachment.fileDownloadUrl, FileUtils.getMimeType(attachment.fileName));

            // Any exception from upload faults the task, and ResendCallback then writes -2 for a
            // MediaException or -1 otherwise.
            String filePath = manager.upload(
                    attachment.fileDownloadUrl,
                    "application/octet-file",
                    fileName).getUrl();

            OutgoingMessage payload = new FileMessage(
                    chatInfo.getSessionKey(),
                    chatInfo.getContent(),
                    attachment.fileName,
                    filePath,
                    attachment.fileType,
                    attachment.fileSize);
            // The peer id is set to the session key, as in the other three tasks.
            payload.setPeerId(chatInfo.getSessionKey());

            send(payload);
            return null;
        }
    }

    /**
     * Uploads the local media and rebuilds a VideoMessage with the stored width and height.
     */
    private static class VideoResendTask extends BaseResendTask {

        public VideoResendTask(Context context, ChatInfo chatInfo, MediaContent mediaContent) {
            super(context, chatInfo, mediaContent);
        }

        @Override
        public Void call() throws Exception {
            UploadManager manager = UploadManager.getDefault(context);
            // This first coverUrl only names the upload passed to createMp4WithType; it is
            // replaced two lines below.
            String coverUrl = manager.formatUrl(mediaContent.url, "mp4");
            String fileUrl = manager.createMp4WithType(mediaContent.url, coverUrl).getUrl();
            // The cover address is the video address with ".jpeg" appended, e.g. a returned
            // address ending "/v1" gives a cover ending "/v1.jpeg".
            coverUrl = fileUrl.concat(".").concat("jpeg");
            OutgoingMessage payload = new VideoMessage(
                    chatInfo.getSessionKey(),
                    chatInfo.getContent(),
                    fileUrl,
                    coverUrl,
                    mediaContent.width,
                    mediaContent.height);
            payload.setPeerId(chatInfo.getSessionKey());
            send(payload);
            return null;
        }
    }

    /**
     * Uploads the local media and rebuilds a VoiceMessage, keeping the stored duration and sound
     * wave.
     */
    private static class VoiceResendTask extends BaseResendTask {

        public VoiceResendTask(Context context, ChatInfo chatInfo, MediaContent mediaContent) {
            super(context, chatInfo, mediaContent);
        }

        @Override
        public Void call() throws Exception {
            UploadManager manager = UploadManager.getDefault(context);
            // The address from createMp3's result takes the place of the stored local url in the
            // rebuilt message.
            final String fileUrl = manager.createMp3(mediaContent.url).getUrl();
            OutgoingMessage payload = new VoiceMessage(
                    chatInfo.getSessionKey(),
                    chatInfo.getContent(),
                    fileUrl,
                    mediaContent.duration,
                    mediaContent.soundWave);
            payload.setPeerId(chatInfo.getSessionKey());
            send(payload);
            return null;
        }
    }

    /**
     * Rebuilds an ImageMessage from the address returned by createJpeg, keeping the stored width
     * and height.
     */
    private static class ImageResendTask extends BaseResendTask {

        public ImageResendTask(Context context, ChatInfo chatInfo, MediaContent mediaContent) {
            super(context, chatInfo, mediaContent);
        }

        @Override
        public Void call() throws Exception {
            UploadManager manager = UploadManager.getDefault(context);
            final String fileUrl = manager.createJpeg(mediaContent.url).getUrl();
            OutgoingMessage payload = new ImageMessage(
                    chatInfo.getSessionKey(),
                    chatInfo.getContent(),
                    fileUrl,
                    mediaContent.width,
                    mediaContent.height);
            payload.setPeerId(chatInfo.getSessionKey());
            send(payload);
            return null;
        }
    }

    /**
     * Base for file resends: the attachment goes to the base class as its mediaContent and is also
     * kept here with its FileAttachment type, so subclasses reach the file fields without a cast.
     */
    private abstract static class ResendTask extends BaseResendTask implements Callable<Void> {

        protected final FileAttachment attachment;

        public ResendTask(Context context, ChatInfo chatInfo, FileAttachment attachment) {
            super(context, chatInfo, attachment);
            this.attachment = attachment;
        }
    }

    /**
     * Common state for every resend task; context, chatInfo and mediaContent are fixed at
     * construction and read later in call() on the background thread.
     */
    private abstract static class BaseResendTask implements Callable<Void> {

        protected final Context context;
        protected final ChatInfo chatInfo;
        protected final MediaContent mediaContent;

        public BaseResendTask(Context context, ChatInfo chatInfo, MediaContent mediaContent) {
            this.context = context;
            this.chatInfo = chatInfo;
            this.mediaContent = mediaContent;
        }

        /**
         * Stores the rebuilt message in the original row and sends it again. A false result is
         * reported to the account handler, and the row's status is left as it is here.
         */
        protected void send(OutgoingMessage payload) {
            // No exception leaves this method on a false result, so the task completes normally
            // and ResendCallback does not take its failure branch.
            if (!ImEngine.getInstance(context).resendStoredMessage(chatInfo, payload)) {
                AppDelegateProxy.from(context).getAccountInfo().handleException(new Exception("Resend message failed"));
            }
        }

    }
}
