/*
 * Shows the media messages of one chat session in a swipeable pager, opened at the message whose
 * id arrives in the arguments. initViews reads the session key and start id, queries the message
 * ids of types 2 and 4 for the current account and session, and sets the pager adapter over them.
 * As the adapter's listener, it handles preview gestures: tapping an image or dismissing closes
 * the screen. A long press offers forwarding, saving to the album, or handing the message id back
 * to the caller. Every action finds its message through the adapter's getMessageId.
 */
package com.drasavia.android.ptm.im.ui.chat.mediapreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.components.CharUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaDirProvider;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.preview.ImagePreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewFragment;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.chat.forward.ForwardTargetChooserFragment;
import com.drasavia.android.ptm.im.ui.chat.forward.MessagesPendingToForward;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.concurrent.Callable;

public class ChatMediaPreviewFragment extends BaseFragment implements PreviewFragment.PreviewFragmentListener {

    private long mediaMsgId;
    private String sessionKey;
    private ViewPager pager;
    private ChatMediaPagerAdapter adapter;

    /**
     * The two keys written here must match the ones initViews reads back.
     */
    public static Bundle createArguments(String sessionKey, long msgId) {
        Bundle args = new Bundle();
        args.putString("extra_session_key", sessionKey);
        args.putLong("extra_media_msg_id", msgId);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_media_preview;
    }

    @Override
    protected void initViews(@NonNull final View v) {
        Context context = v.getContext();
        Bundle args = getArguments();
        // Without arguments nothing is queried and no adapter is set on the pager.
        if (args == null) {
            return;
        }

        mediaMsgId = args.getLong("extra_media_msg_id");
        sessionKey = args.getString("extra_session_key");

        pager = v.findViewById(R.id.view_pager);
        loadMediaList(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showSuccessToast(int resId) {
        new PtmToaster(getContext()).successToast(resId);
    }

    @Override
    public void showErrorToast(int resId) {
        new PtmToaster(getContext()).errorToast(resId);
    }

    private void loadMediaList(@NonNull final Context context) {
        Long[] ids = queryMediaIds(context);
        showMediaList(ids);
    }

    private void showMediaList(Long[] ids) {
        assert ids != null;

        // The start position is computed against the same id array the adapter pages over, so the
        // index lines up with the adapter's pages.
        int position = findPosition(mediaMsgId, ids);
        adapter = new ChatMediaPagerAdapter(getContext(), getChildFragmentManager(), ids, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    private Long[] queryMediaIds(Context context) {
        final String[] mediaMsgTypes = {
                String.valueOf(2),
                String.valueOf(4)
        };

        // The query is scoped by the account's IM token and the session key, so only this
        // conversation's media is paged.
        return DaoFactory.getInstance(context)
                .getMessageDao().queryMessageIds(AccountPrefs.getImToken(context), sessionKey, mediaMsgTypes);
    }

    /**
     * Linear search for the start page: for ids {7, 12, 30}, msgId 12 returns 1, and an absent
     * msgId such as 99 falls back to the first page, 0.
     */
    private int findPosition(final long msgId, final Long[] mediaIds) {
        for (int i = 0; i < mediaIds.length; i++) {
            if (mediaIds[i].longValue() == msgId) {
                return i;
            }
        }
        return 0;
    }

    private void saveToAlbum(PreviewFragment pf) {
        long msgId = adapter.getMessageId(pf);
        // A fragment without a stored id reports -1, so this guard stops before any lookup.
        if (msgId <= 0) {
            return;
        }
        ChatInfo ci = DaoFactory.getInstance(getContext()).getMessageDao().getChatInfo(msgId);
        if (ci == null) {
            return;
        }

        final MediaContent media = MessageConverter.toMediaContent(ci);
        if (media == null) {
            return;
        }

        showProgress();
        // The download and import run through the loading helper, and the callback clears the
        // progress shown just before.
        getLoadingHelper().execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return saveMedia(media);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onComplete(Boolean ok, Exception error) {
                hideProgress();
                // Only a completed call with a true result counts as success, and a thrown error
                // or a null result shows the failure toast.
                if (error == null && ok != null && ok) {
                    showSuccessToast(R.string.save_to_album_ok);
                } else {
                    showErrorToast(R.string.save_to_album_failed);
                }
            }
        });
    }

    private Boolean saveMedia(MediaContent media) throws Exception {
        Context context = getContext();
        // A detached fragment has no context, which is reported as a failed save rather than an
        // exception.
        if (context == null) {
            return false;
        }

        Log.i("ChatMediaPreview", "save media from " + media.url);
        MediaDirProvider provider = new MediaPathProvider();
        // A media type of 2 routes both the target directory and the import call to the video
        // path, and any other type goes to the image path.
        String dstDir = (media.type == 2) ? provider.getVideoDir() : provider.getImageDir();

        DownloadCacheImpl cache = new DownloadCacheImpl(context);
        // The file is downloaded first, and the returned cache path is what gets imported into the
        // media store.
        String cachePath = new DownloadManager(cache).download(media.url, dstDir);

        // Success means the importer returned a non-null result.
        return media.type == 2
                ? MediaInserter.importVideo(context, cachePath) != null
                : MediaInserter.importImage(context, cachePath) != null;
    }

    private void forwardMessage(PreviewFragment pf) {

        long msgId = adapter.getMessageId(pf);
        // The forward chooser opens in a separate shell activity, so this screen stays open
        // underneath.
        MessagesPendingToForward forward = new MessagesPendingToForward(msgId);

        Bundle args = ForwardTargetChooserFragment.newArguments(forward);

        ShellActivity.Config config = new ShellActivity.Config(getActivity())
                .setTitleRes(R.string.forward_to)
                .setFragment(ForwardTargetChooserFragment.class)
                .setArguments(args);
        ShellActivity.start(config);
    }

    private void returnResult(@NonNull PreviewFragment pf) {
        long msgId = adapter.getMessageId(pf);
        Intent data = new Intent();
        data.putExtra("extra_result_msg_id", msgId);
        // The caller receives result code 100 with the chosen message id in the intent extras.
        finishWithResult(100, data);
    }

    @Override
    public void onTap(PreviewFragment pf) {
        // 只有图片预览点击时退出
        if (pf instanceof ImagePreviewFragment) {
            finishActivity();
        }
    }

    @Override
    public boolean onLongPress(@NonNull final PreviewFragment pf) {
        ActionSheet as = new ActionSheet(getActivity());
        as.setCancelButton(R.string.cancel);

        // 转发
        as.addAction(1, R.string.send_to_friend);

        // 只有http资源能保存到相册
        if (CharUtils.isHttpUrl(pf.getPath())) {
            as.addAction(2, R.string.save_to_album);
        }

        as.addAction(3, R.string.seek_to_message);

        as.setListener(new ActionSheet.ListenerAdapter() {
            @Override
            public void onAction(ActionSheet as, int action) {
                // The action numbers match the ids passed to addAction above.
                switch (action) {
                    case 1: // 转发到好友
                        forwardMessage(pf);
                        break;
                    case 2: // 保存到相册
                        saveToAlbum(pf);
                        break;
                    case 3: // 返回到对话窗口
                        returnResult(pf);
                        break;
                }
            }
        });
        as.show();

        // Returning true marks the long press as consumed by this sheet.
        return true;
    }

    @Override
    public void onDismiss(PreviewFragment pf) {
        finishActivity();
    }
}
