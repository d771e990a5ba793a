/*
 * Handles multi-select mode for chat messages. An action on a message marks it selected, opens the
 * bottom MultiSelectPopup and tells the callback the menu is showing. The popup's forward, delete
 * and download buttons each ask the callback for the current selection and stop when it is empty.
 * Forwarding opens a target chooser with the messages' row ids. Deleting removes rows through the
 * message DAO on the calling thread. Downloading fetches image and video files on the executor and
 * adds them to the media store.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.chat.forward.ForwardTargetChooserFragment;
import com.drasavia.android.ptm.im.ui.chat.forward.MessagesPendingToForward;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.uibase.toast.JlbToaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.dxw.error.ExceptionHandler;

public class MultiSelectHandler implements MessageActionListener, MultiSelectPopup.Listener {
    private MultiSelectPopup menu;
    private final Activity activity;
    private final AsyncCaller executor;
    private final MultiSelectCallback callback;
    private final ExceptionHandler errorHandler;

    public MultiSelectHandler(Activity activity, AsyncCaller executor, ExceptionHandler errorHandler, MultiSelectCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onMessageAction(ChatMessage2 item) {
        item.setSelected(true);
        // Any earlier menu is dismissed and dropped before the new one is shown.
        if (this.menu != null) {
            this.menu.dismiss();
            this.menu = null;
        }
        this.menu = new MultiSelectPopup(activity);
        menu.setListener(this);
        menu.show();
        // Reported after show(); onDismiss reports false for the menu held at that time.
        callback.onMenuVisibilityChanged(this, menu, true);
    }

    @Override
    public void onDismiss() {
        callback.onMenuVisibilityChanged(this, menu, false);
    }

    @Override
    public void onForward(MultiSelectPopup helper) {
        final List<ChatMessage2> messages = callback.getSelectedMessages(this);
        // Each action stops when nothing is selected.
        if (messages.isEmpty()) return;
        // Messages are identified by row id in the forward list.
        final List<Long> messageIdList = CollectionUtils.map(messages, new Mapper() {
            @Override
            public Object map(Object input) {
                return ((ChatMessage2) input).getRowId();
            }
        });
        // The chooser screen receives the id list wrapped in MessagesPendingToForward.
        final Bundle bundle = ForwardTargetChooserFragment.newArguments(new MessagesPendingToForward(messageIdList));
        ShellActivity.start(
                new ShellActivity.Config(activity)
                        .setTitleRes(ImResources.StringRes.forward_to)
                        .setFragment(ForwardTargetChooserFragment.class)
                        .setArguments(bundle));
    }

    @Override
    public void onDelete(MultiSelectPopup helper) {
        final List<ChatMessage2> messages = callback.getSelectedMessages(this);
        if (messages.isEmpty()) return;
        try {
            // Only deletable messages are sent to the DAO, keyed by row id.
            final List<Long> messageIdList = CollectionUtils.fold(new ArrayList<Long>(),
                    messages, new BiConsumer<List<Long>, ChatMessage2>() {
                        @Override
                        public void accept(List<Long> list, ChatMessage2 input) {
                            // Messages that fail isSendStatusValid are skipped, so their ids never
                            // reach deleteByIds.
                            if (MessageConverter.isSendStatusValid(input)) {
                                list.add(input.getRowId());
                            }
                        }
                    });
            final Context context = activity;
            // Runs synchronously on the calling thread. The callback is told only when at least
            // one row was deleted, and it receives the whole selected list.
            final int count = DaoFactory.getInstance(context).getMessageDao().deleteByIds(messageIdList);
            if (count > 0) {
                callback.onDeleteMessages(this, messages);
            }
        } catch (Exception e) {
            // Failures are passed to the error handler.
            errorHandler.handleException(e);
        }
    }

    @Override
    public void onDownload(MultiSelectPopup helper) {
        final List<ChatMessage2> messages = callback.getSelectedMessages(this);
        if (messages.isEmpty()) return;
        final List<ChatMessage2> downloadMessages = CollectionUtils.filter(messages, new Predicate<ChatMessage2>() {
            @Override
            public boolean test(ChatMessage2 input) {
                // Only content type 2 and 4 items with an http or https URL are downloaded.
                if (input.getContentType() == 2 || input.getContentType() == 4) {
                    final MediaContent msg = input.getMediaContent();
                    if (msg != null) {
                        // The URL must be non-empty and start with "http", which admits both http
                        // and https.
                        return !TextUtils.isEmpty(msg.url) && msg.url.startsWith("http");
                    }
                }
                return false;
            }
        });
        // Returns without showing progress when no selected item qualifies.
        if (downloadMessages.isEmpty()) return;
        final ProgressHelper progress = new ProgressHelper(activity);
        // false is passed along with the loading message when the progress indicator is shown.
        progress.showProgress(activity.getString(ImResources.StringRes.file_download_loading), false);
        executor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return runDownloads();
            }

            public Void runDownloads() throws Exception {
                final Exception error = CollectionUtils.tryForEach(downloadMessages, new Consumer<ChatMessage2>() {
                    @Override
                    public void accept(ChatMessage2 message) throws Exception {
                        final MediaContent msg = message.getMediaContent();
                        assert msg != null;
                        // Each file is saved under the "Downloads/" folder with the file name
                        // taken from its URL.
                        final String folder = "Downloads/";
                        final String fileName = FileUtils.getFileName(msg.url);
                        final MediaPathProvider provider = new MediaPathProvider();
                        final String targetPath = provider.ensureDirAndPath(folder, fileName);
                        final String path = new DownloadManager().download(msg.url, targetPath);
                        // Content type 2 is added to the media store as an image, type 4 as a video.
                        if (message.getContentType() == 2) {
                            MediaInserter.addImage(activity, path);
                        } else if (message.getContentType() == 4) {
                            MediaInserter.addVideo(activity, path);
                        } else {
                            throw new Exception("unknown message type: " + message.getContentType());
                        }
                    }
                });
                // tryForEach returns the exception instead of throwing it; rethrowing sends it to
                // onComplete, which then reports the error instead of the success toast.
                if (error != null) throw error;
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void data, Exception error) {
                // The progress indicator is hidden on both outcomes.
                progress.hideProgress();
                if (error != null) {
                    errorHandler.handleException(error);
                } else {
                    new JlbToaster(activity).successToast(ImResources.StringRes.download_file_ok);
                }
            }
        });
    }

    /**
     * Supplies the current selection and receives menu visibility changes and deletions.
     */
    public interface MultiSelectCallback {
        List<ChatMessage2> getSelectedMessages(MultiSelectHandler handler);

        void onMenuVisibilityChanged(MultiSelectHandler handler, MultiSelectPopup menu, boolean showing);

        void onDeleteMessages(MultiSelectHandler handler, List<ChatMessage2> messages);
    }
}
