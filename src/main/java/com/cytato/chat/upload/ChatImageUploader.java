package com.cytato.chat.upload;

/**
 * Image sending in the chat.
 */
public class ChatImageUploader {

    /**
     * Progress of one image being sent, keyed by its local path.
     */
    public interface UploadListener {
        void startSendImage(String localPath, int width, int height, String imageUrl);

        void updateSendImageProgress(String localPath, int progress);

        void finishSendImage(String localPath, String imageUrl, int width, int height);
    }
}
