/*
 * Builds the long-press action sheet for a previewed item and carries out the chosen action. Two
 * actions can appear: send to a friend, when the constructor flag allows it, and save to the
 * album, when the item URL is http. Sending starts a forward intent from the app delegate. Saving
 * downloads the file on the fragment's loading helper, inserts it into the media store and shows a
 * toast with the outcome. The class is Parcelable, and the only state written to the parcel is
 * that one flag.
 */
package com.drasavia.android.ptm.base.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.components.CharUtils;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaDirProvider;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DefaultPreviewMediaLongClickHandler implements Parcelable, PreviewMediaLongClickHandler {
  /**
   * createFromParcel reads back the single byte that writeToParcel writes.
   */
  public static final Creator<DefaultPreviewMediaLongClickHandler> CREATOR = new Creator<DefaultPreviewMediaLongClickHandler>() {
    @Override
    public DefaultPreviewMediaLongClickHandler createFromParcel(Parcel in) {
      return new DefaultPreviewMediaLongClickHandler(in);
    }

    @Override
    public DefaultPreviewMediaLongClickHandler[] newArray(int size) {
      return new DefaultPreviewMediaLongClickHandler[size];
    }
  };

  /**
   * 是否支持发送给好友
   */
  private boolean allowSendToFriend;

  public DefaultPreviewMediaLongClickHandler() {
    // By default send-to-friend is offered.
    this(true);
  }

  public DefaultPreviewMediaLongClickHandler(boolean allowSendToFriend) {
    this.allowSendToFriend = allowSendToFriend;
  }

  /**
   * Restores allowSendToFriend from the parcel.
   */
  protected DefaultPreviewMediaLongClickHandler(Parcel in) {
    this.allowSendToFriend = in.readByte() != 0;
  }

  @Override
  public boolean showLongClickMenu(final PreviewFragment fragment, final PreviewItem item) {
    final Activity activity = fragment.getActivity();
    // No menu can be shown without an activity, yet returning true still reports the long press as
    // handled.
    if (activity == null) {
      return true;
    }
    List<ActionSheet.Action> rootViewActionSheetItems = new ArrayList<>();
    if (allowSendToFriend) {
      // Action ids 1 and 2 are the values matched by the switch in onAction.
      rootViewActionSheetItems.add(new ActionSheet.Action(1, activity.getString(R.string.send_to_friend)));
    }
    // Saving is offered only for http URLs, because saveMedia downloads item.url.
    if (CharUtils.isHttpUrl(item.url)) {
      rootViewActionSheetItems.add(new ActionSheet.Action(2, activity.getString(R.string.save_to_album)));
    }

    // Returns false when neither action applies, so no sheet is shown.
    if (rootViewActionSheetItems.isEmpty()) {
      return false;
    }

    final ActionSheet as = new ActionSheet(activity);
    as.setCancelButton(R.string.cancel);
    CollectionUtils.forEachQuietly(rootViewActionSheetItems, new Consumer<ActionSheet.Action>() {
      @Override
      public void accept(ActionSheet.Action action) {
        as.addAction(action);
      }
    });
    as.setListener(new ActionSheet.ListenerAdapter() {
      @Override
      public void onAction(ActionSheet sheet, int id) {
        switch (id) {
          case 1:
            sendItem(fragment, item);
            break;
          case 2:
            saveItem(fragment, item);
            break;
          default:
            break;
        }
      }
    });
    as.show();
    return true;
  }

  private void saveItem(final PreviewFragment fragment, final PreviewItem item) {
    final Context context = fragment.getContext();
    if (context == null) {
      return;
    }
    // Progress is shown here and hidden in the callback whether or not the save succeeded.
    fragment.showProgress();
    fragment.getLoadingHelper().execute(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        return saveMedia(context, item);
      }
    }, new AsyncCallback<Boolean>() {
      @Override
      public void onResult(Boolean result, Exception e) {
        fragment.hideProgress();
        // A thrown exception, a null result or false all count as failure.
        if (e != null || result == null || !result) {
          new PtmToaster(context).errorToast(R.string.save_to_album_failed);
        } else {
          new PtmToaster(context).successToast(R.string.save_to_album_ok);
        }
      }
    });
  }

  private void sendItem(final PreviewFragment fragment, PreviewItem item) {
    Context context = fragment.getContext();
    if (context == null) {
      return;
    }
    // The forward intent is built from the item by the app delegate's intent provider.
    Intent intent = AppDelegateProxy.from(context).getIntentProvider().getForwardIntent(context, item);
    context.startActivity(intent);
  }

  private Boolean saveMedia(Context context, PreviewItem item) throws Exception {
    MediaDirProvider dirProvider = new MediaPathProvider();
    // type 2 is a video, anything else is saved as an image
    String path = item.type == 2 ? dirProvider.getVideoDir() : dirProvider.getImageDir();
    DownloadManager dm = new DownloadManager(new DownloadCacheImpl(context));
    // Downloads into the directory chosen above. For example, an item with type 2 goes to the
    // video dir and is then imported with importVideo; any other type goes to the image dir via
    // importImage.
    String localPath = dm.download(item.url, path);
    Uri uri = item.type == 2
        ? MediaInserter.importVideo(context, localPath)
        : MediaInserter.importImage(context, localPath);
    // Success means the media insert returned a Uri; a download or insert exception propagates out
    // of call().
    return uri != null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes one byte, 1 or 0, which the Parcel constructor reads back in the same order.
    dest.writeByte((byte) (allowSendToFriend ? 1 : 0));
  }
}
