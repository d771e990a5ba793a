/*
 * Embeds a web chat page in a native view and bridges calls between the host app and that page.
 * Calls made before initChatView are queued per message type. initChatView builds the
 * ChatViewWrapper around the layout's WcrWebView and creates the ImageUploadPresenter, then
 * replays the queue. The presenter reports upload progress back through the UploadListener
 * methods, which forward it to the wrapper. Chat images open in an ImageWatcher whose loader sends
 * Glide results through one shared CustomTarget. Page events reach the optional Listener.
 */
package com.cytato.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cytato.chat.R;
import com.cytato.chat.entity.ChatConfigData;
import com.cytato.chat.listener.MessageCountListener;
import com.cytato.chat.upload.ChatImageUploader;
import com.cytato.chat.upload.ImageUploadPresenter;
import com.cytato.chat.widget.ImageWatcher;
import com.cytato.commonutils.webview.WcrWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the chat web page. Calls made before initChatView are held in mMessageCache and replayed
 * once it runs; text waits until the page then reports login state 1.
 */
public class ChatView extends FrameLayout implements ChatImageUploader.UploadListener {
    /**
     * Null until initChatView. Each forwarding method checks it and either queues the call or
     * drops it.
     */
    private ChatViewWrapper mChatViewWrapper;
    private ChatConfigData mChatConfigData;
    /**
     * Created on the first initChatView. While it is null, sendPicture queues paths instead of
     * uploading them.
     */
    private ImageUploadPresenter mUpLoadImagePresenter;
    private ImageWatcher mImageWatcher;

    private Listener listener;
    /**
     * START_CLASS and END_CLASS keep only the latest payload. TEXT_MESSAGE and PICTURE_MESSAGE
     * accumulate in call order.
     */
    private Map<MessageType, List<String>> mMessageCache = new HashMap<>();
    /**
     * Hook view from the layout, passed to ImageWatcher.show as the image's origin view.
     */
    private ImageView mImageView;
    /**
     * Overwritten by every loader call, so the shared target always reports to the callback of the
     * most recent load.
     */
    private ImageWatcher.LoadCallback imgWatcherCallback;

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first so that findViewById can find the hook view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_chat_fragment_layout, this, true);
        mImageView = findViewById(R.id.image_view_chat_hook);
        initImageWatcher();
    }

    /**
     * An equal config only reloads the page and skips the replay. The wrapper is rebuilt for each
     * new config; the upload presenter is constructed on the first call only, so later configs
     * never reach its constructor.
     */
    public void initChatView(ChatConfigData data) {
        WcrWebView webView = findViewById(R.id.webview);
        if (mChatConfigData != null && mChatConfigData.equals(data)) {
            if (mChatViewWrapper != null) {
                mChatViewWrapper.loadChatPage();
            }
            return;
        }
        mChatConfigData = data;
        mChatViewWrapper = new ChatViewWrapper(this, mChatConfigData);
        // The new wrapper replaces the old one, so a MessageCountListener or opened state set on
        // the previous wrapper is not carried over and must be set again.
        mChatViewWrapper.init(webView);
        if (mUpLoadImagePresenter == null) {
            mUpLoadImagePresenter = new ImageUploadPresenter(this, mChatConfigData);
        }
        if (mMessageCache.size() > 0) {
            for (Map.Entry<MessageType, List<String>> entry : mMessageCache.entrySet()) {
                switch (entry.getKey()) {
                    case START_CLASS:
                        // Only index 0 is read, because startClass and endClass store a
                        // single-element list.
                        if (entry.getValue().size() > 0) {
                            startClass(entry.getValue().get(0));
                        }
                        break;
                    case END_CLASS:
                        if (entry.getValue().size() > 0) {
                            endClass(entry.getValue().get(0));
                        }
                        break;
                    case TEXT_MESSAGE:
                        // The page refuses text until it reports login, so loginStateChanged sends it.
                        continue;
                    case PICTURE_MESSAGE:
                        // The presenter is non-null at this point, so each queued path goes
                        // straight to sendImage and does not re-enter the cache.
                        for (String s : entry.getValue()) {
                            sendPicture(s);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Removes every entry except TEXT_MESSAGE. Start, end and picture entries are
            // therefore replayed only once, and the text queue stays for loginStateChanged.
            mMessageCache.keySet().retainAll(Collections.singleton(MessageType.TEXT_MESSAGE));
        }
    }

    public void startClass(String data) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.classStateChangedTip("start", data);
        } else {

            // A new list on each call, so a second startClass before init replaces the first
            // payload.
            List<String> list = new ArrayList<>();
            list.add(data);
            mMessageCache.put(MessageType.START_CLASS, list);
        }
    }

    public void endClass(String data) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.classStateChangedTip("end", data);
        } else {
            List<String> list = new ArrayList<>();
            list.add(data);
            mMessageCache.put(MessageType.END_CLASS, list);
        }
    }

    public void sendChatMessage(String message) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.sendChatMsg(message);
        } else {
            // Appends to any existing list, so several messages sent before init keep their order.
            List<String> list = mMessageCache.get(MessageType.TEXT_MESSAGE);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(message);
            mMessageCache.put(MessageType.TEXT_MESSAGE, list);
        }
    }

    public void sendPicture(String path) {
        if (mUpLoadImagePresenter != null) {
            mUpLoadImagePresenter.sendImage(getContext(), path);
        } else {
            List<String> list = mMessageCache.get(MessageType.PICTURE_MESSAGE);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(path);
            mMessageCache.put(MessageType.PICTURE_MESSAGE, list);
        }
    }

    /**
     * Does nothing before initChatView and is not queued.
     */
    public void resendPicture(String path) {
        if (mUpLoadImagePresenter != null) {
            mUpLoadImagePresenter.resendImage(path);
        }
    }

    /**
     * A null or empty URL is ignored. Otherwise the watcher gets one URL and the hook view as its
     * single origin.
     */
    public void showChatImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            List<ImageView> imgs = new ArrayList<>();
            imgs.add(mImageView);
            List<String> urls = new ArrayList<>();
            urls.add(url);
            mImageWatcher.show(mImageView, imgs, urls);
        }
    }

    private void initImageWatcher() {
        // The context is cast to Activity, so ChatView must be created with an Activity context or
        // construction throws ClassCastException.
        mImageWatcher = ImageWatcher.Helper.with((Activity) getContext())
                .setErrorImageRes(R.drawable.error_picture)
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, ImageWatcher.LoadCallback lc) {
                        imgWatcherCallback = lc;
                        Glide.with(context)
                                .load(url)
                                .into(target);

                    }
                }).create();
    }

    /**
     * One target is shared by all image loads, and each event is relayed to whichever
     * imgWatcherCallback was stored last.
     */
    private CustomTarget<Drawable> target = new CustomTarget<Drawable>() {

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            Class drawableCls = BitmapDrawable.class;
            // BitmapDrawable and its subclasses are reported as ready; other drawable types are
            // reported as a failure so the watcher leaves its loading state.
            if (drawableCls.isInstance(resource)) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                imgWatcherCallback.onResourceReady(bitmap);
            } else {
                imgWatcherCallback.onLoadFailed(null);
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            imgWatcherCallback.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            imgWatcherCallback.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    };


    /**
     * Returns whatever the watcher reports. False means the host should handle the back press
     * itself.
     */
    public boolean onBackForward() {
        if (mImageWatcher != null) {
            return mImageWatcher.handleBackPressed();
        }
        return false;
    }

    /**
     * Ignored before initChatView and not queued, so call it again after each initChatView.
     */
    public void setMessageCountListener(MessageCountListener messageCountListener) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.setMessageCountListener(messageCountListener);
        }
    }

    public void setOpened(boolean isOpened) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.setOpened(isOpened);
        }
    }

    /**
     * Upload callbacks from the presenter. The wrapper is built before the presenter, so during an
     * upload these normally find it non-null.
     */
    @Override
    public void startSendImage(String localPath, int width, int height, String imageUrl) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.sendpicstart(localPath, width, height, imageUrl);
        }
    }

    @Override
    public void updateSendImageProgress(String localPath, int progress) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.updateuploadprocess(localPath, progress);
        }
    }

    @Override
    public void finishSendImage(String localPath, String imageUrl, int width, int height) {
        if (mChatViewWrapper != null) {
            mChatViewWrapper.sendpicfinished(localPath, imageUrl, width, height);
        }
    }

    /**
     * Keys of mMessageCache.
     */
    private enum MessageType {
        START_CLASS,
        END_CLASS,
        TEXT_MESSAGE,
        PICTURE_MESSAGE
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only state 1 flushes queued text, and other states leave the queue alone. The list is
     * removed before resending. Example: "a" and "b" are queued and state 1 arrives after init, so
     * the wrapper sends "a" then "b". If the wrapper is still null, the messages re-enter the
     * cache in the same order. The Listener is notified after the flush.
     */
    public void loginStateChanged(int state) {
        List<String> texts = state == 1 ? mMessageCache.remove(MessageType.TEXT_MESSAGE) : null;
        if (texts != null) {
            for (String s : texts) {
                sendChatMessage(s);
            }
        }
        if (listener != null)
            listener.loginStateChanged(state);
    }

    /**
     * Dropped when no Listener is set.
     */
    public void unspeakState(boolean isBanUser) {
        if (listener != null)
            listener.unspeakState(isBanUser);
    }

    public void noticeNotify(String messageJson) {
        if (listener != null)
            listener.noticeNotify(messageJson);
    }

    public interface Listener {
        void loginStateChanged(int state);

        void unspeakState(boolean isBanUser);

        void noticeNotify(String messageJson);
    }

    /**
     * No-op Listener, so a caller overrides only the events it needs.
     */
    public static class SimpleListener implements Listener {

        @Override
        public void loginStateChanged(int state) {

        }

        @Override
        public void unspeakState(boolean isBanUser) {

        }

        @Override
        public void noticeNotify(String messageJson) {

        }
    }
}
