/*
 * Uploads each chat image on a new thread of its own. It reads the image's size without decoding
 * pixels and builds a fresh object-storage URL under the class id. It then reports start, PUTs the
 * file as JPEG, and reports progress 100 followed by finish, or -1 on failure. Every listener call
 * happens on that upload thread, not the main thread.
 */
package com.cytato.chat.upload;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.cytato.chat.entity.ChatConfigData;
import com.cytato.core.server.ServerConfig;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads chat images to the object storage ("&lt;oss&gt;/chat/&lt;class&gt;/&lt;key&gt;.jpg", PUT)
 * on a background thread and reports start, progress and finish to the listener.
 */
public class ImageUploadPresenter {
    private final ChatImageUploader.UploadListener listener;
    private final ChatConfigData config;
    /**
     * One HTTP client, shared by every upload this presenter starts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public ImageUploadPresenter(ChatImageUploader.UploadListener listener, ChatConfigData config) {
        this.listener = listener;
        this.config = config;
    }

    /**
     * The key an image's callbacks are filed under: its local path.
     */
    public String getSendKey(String localPath) {
        return localPath;
    }

    public void sendImage(Context context, String localPath) {
        // A first send and a resend take the same path, each starting its own thread.
        resendImage(localPath);
    }

    public void resendImage(String localPath) {
        new Thread(() -> upload(localPath), "chat-image-upload").start();
    }

    private void upload(String localPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are read. For a file that cannot be decoded, outWidth and outHeight are
        // set to -1 and are still reported to the listener.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, bounds);
        String classId = config.getClassInfo() == null ? "" : config.getClassInfo().getClassId();
        // A new random key is made per call, so a resend uploads under a different URL. For
        // example, class c1 gives ossUrl + "/chat/c1/<uuid>.jpg", and missing class info leaves a
        // double slash before the key.
        String url = ServerConfig.OssConfig.ossUrl + "/chat/" + classId + "/" + UUID.randomUUID() + ".jpg";
        listener.startSendImage(localPath, bounds.outWidth, bounds.outHeight, url);
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), new File(localPath))).build();
        try (Response response = client.newCall(request).execute()) {
            // Progress 100 is reported as soon as any response arrives, before its status is
            // checked, so a rejected upload reports 100 and then -1.
            listener.updateSendImageProgress(localPath, 100);
            if (response.isSuccessful()) {
                listener.finishSendImage(localPath, url, bounds.outWidth, bounds.outHeight);
            } else {
                listener.updateSendImageProgress(localPath, -1);
            }
        } catch (Exception e) {
            listener.updateSendImageProgress(localPath, -1);
        }
    }

    /**
     * A listener that ignores every event, to override in part.
     */
    public static class UploadCallback implements ChatImageUploader.UploadListener {
        @Override
        public void startSendImage(String localPath, int width, int height, String imageUrl) {
        }

        @Override
        public void updateSendImageProgress(String localPath, int progress) {
        }

        @Override
        public void finishSendImage(String localPath, String imageUrl, int width, int height) {
        }
    }
}
