/*
 * Shows an avatar and offers a menu to save it to the gallery or replace it. The avatar is either
 * a child's, taken from the arguments, or the account's own, read from AccountPrefs; fromChild,
 * set in initViews, selects that source and every later branch. Replacing starts a picker; a
 * picked path is uploaded if local, then sent to SettingsService on a background task. On success
 * the callback either updates the stored avatar and refreshes the IM user info, or posts
 * ChildInfoChangedEvent. avatarUrl is what onResume loads, so saveAvatar updates it after a
 * successful change.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.uploader.UploadManager;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.entity.ChildInfoChangedEvent;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.SettingsService;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import org.dxw.android.MediaResult;
import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

/**
 * <p/>
 * <pre>
 *     描述: 头像预览界面
 * </pre>
 */

public class AvatarPreviewFragment extends BaseFragment {

  /**
   * Written inside the background task and read in its completion callback, which runs only after
   * the task has finished.
   */
  private String uploadedUrl="";
  /**
   * Loaded into the view on every onResume; replaced after a successful upload.
   */
  private String avatarUrl = "";
  private ImageView avatarView;
  private long childId;
  private boolean fromChild=false;

  /**
   * The keys written here are the ones initViews reads back.
   */
  public static Bundle createArguments(long id,String avatarUrl, boolean isFromChild){
    Bundle args = new Bundle();
    args.putLong("child_id",id);
    args.putString("avatar", avatarUrl);
    args.putBoolean("is_from_child",isFromChild);
    return args;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    refreshTitleBar();
  }

  @Override
  public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar mTitleBar) {
    super.onTitleBarUpdated(container, mTitleBar);
    // The action ids 1 and 2 added below must match the cases in onAction.
    mTitleBar.addIconButton(container, R.drawable.icon_menu_more, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.setCancelButton(R.string.cancel);
        actionSheet.addAction(1, R.string.save_to_local);
        actionSheet.addAction(2, R.string.change_avatar);
        actionSheet.setListener(new ActionSheet.ListenerAdapter() {
          @Override
          public void onAction(ActionSheet actionSheet, int actionId) {
            switch (actionId) {
              case 1:
                saveImageToGallery();
                break;
              case 2:
                // The screen width is passed as both dimensions, so on a 1080-pixel-wide screen
                // the request is 1080 by 1080.
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                pickMedia(screenWidth, screenWidth);
                break;
            }
          }
        });
        actionSheet.show();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading here shows the current avatarUrl again when the fragment returns, for example from
    // the picker.
    loadAvatar(avatarUrl);
  }

  @Override
  public void onMediaResult(MediaResult mediaResult) {
    // A null result counts as a failed pick and only shows a toast.
    if(mediaResult!=null){
      saveAvatar(mediaResult.getPath());
    }else{
      showToast(getString(R.string.pick_photo_failed));
    }
  }

  @Override
  protected int getLayoutId(){
    return R.layout.fragment_avatar_preview;
  }

  @Override
  protected void initViews(View parentView){
    // Without arguments the defaults stay: childId 0, an empty URL and fromChild false.
    if(getArguments()!=null){
      childId=getArguments().getLong("child_id", 0);
      avatarUrl=getArguments().getString("avatar", "");
      fromChild=getArguments().getBoolean("is_from_child",false);
    }
    // For the account's own avatar, the stored "key_avatar" value replaces any URL passed in the
    // arguments.
    if(!fromChild){
      avatarUrl=new AccountPrefs(getContext()).getString("key_avatar");
    }
    bindViews(parentView);
  }

  private void saveAvatar(final String path){
    showProgress();
    getLoadingHelper().execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        String remoteUrl= path ;
        // 本地图片需先上传，远程地址不上传
        if(!isRemoteUrl(path)){
          remoteUrl= UploadManager.getTertiary(getContext())
              .createJpeg(path)
              .getUrl();
        }
        // A child update needs childId. The account update passes empty strings for the other two
        // fields and only the avatar URL.
        if(fromChild){
          new SettingsService(getContext()).updateAvatar(childId, remoteUrl);
        }else{
          new SettingsService(getContext()).updateInfo("", "", remoteUrl);
        }
        uploadedUrl=remoteUrl;
        return null;
      }
    }, new AsyncCallback<Void>() {

      @Override
      public void onComplete(Void result, Exception e) {
        hideProgress();
        if(e!=null){
          handleException(e);
        }else{
          // The stored avatar is written only after the server call succeeds. The IM user info is
          // then refreshed with the IM token. For a child, the event lets listeners reload the
          // child's data.
          if (!fromChild) {
            new AccountPrefs(getContext()).setAvatar(uploadedUrl);
            AppDelegateProxy.from(getBaseActivity()).getStrangerInviter().refreshUserInfo(getBaseActivity(),
                AccountPrefs.getImToken(getContext()));
          }else{
            EventBus.getDefault().post(
                new ChildInfoChangedEvent(true));
          }
          // Updating avatarUrl keeps the next onResume from loading the old picture again.
          avatarUrl=uploadedUrl;
          loadAvatar(uploadedUrl);
        }
      }
    });
  }

  private void bindViews(View parentView){
    avatarView=(ImageView) parentView.findViewById(R.id.iv_avatar);
  }

  /**
   * Center-crops, then rounds the corners by 4dp converted to pixels. Shows the default avatar
   * drawable if loading fails.
   */
  private void loadAvatar(String url){
    Glide.with(getContext())
        .load(Uri.parse(url))
        .dontAnimate()
        .error(R.drawable.icon_default_avatar)
        .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4.0F))})
        .into(avatarView);
  }

  @Override
  public boolean interceptBackPress(){
    // Returning false leaves back handling to the default path.
    return false;
  }

  /**
   * Downloads the shown avatar and adds it to the gallery. An exception from the task or a false
   * result selects the failure toast.
   */
  private void saveImageToGallery(){
    showProgress();
    getLoadingHelper().execute(new Callable<Boolean>() {
          @Override
          public Boolean call() throws Exception {
            // For the account, the URL is read from prefs when the task runs rather than taken
            // from the field.
            String remoteUrl=fromChild?
                avatarUrl:new AccountPrefs(getContext()).getString(
                    "key_avatar");
            return downloadAndSaveMedia(remoteUrl);
          }
        },
        new AsyncCallback<Boolean>() {
          @Override
          public void onComplete(Boolean result, Exception e) {
            hideProgress();
            if (e != null || !result) {
              showErrorToast(R.string.save_failed);
            } else {
              showSuccessToast(R.string.save_success);
            }
          }
        });
  }

  /**
   * Downloads the URL into the photo path from MediaPathProvider, then imports the file into the
   * media store. Returns true only when the import yields a Uri. A detached fragment (null
   * context) returns false, which selects the failure toast.
   */
  private Boolean downloadAndSaveMedia(String remoteUrl) throws Exception {
    Context context = getContext();
    if (context == null) {
      return false;
    }
    Log.i("AvatarPreviewFragment", "save media from " + remoteUrl);
    MediaPathProvider pathProvider = new MediaPathProvider();
    String saveToPath = pathProvider.getPhotoPath();
    DownloadCacheImpl cache = new DownloadCacheImpl(context);
    DownloadManager downloadManager = new DownloadManager(cache);
    String localFile = downloadManager.download(remoteUrl, saveToPath);
    Uri imageUri = MediaInserter.importImage(context, localFile);
    return imageUri != null;
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
    return false;
  }

  /**
   * Any path starting with "http" counts as remote, so both http and https URLs skip the upload. A
   * file path such as "/storage/a.jpg" is uploaded.
   */
  private boolean isRemoteUrl(String path) {
    return path.startsWith("http");
  }
}
