/*
 * Lets the user choose an avatar, preview it and save it to the user profile. A click on the
 * avatar area opens the media picker, whose result arrives in onMediaResult and replaces
 * pickedImage; onNextClicked then uploads a local file if needed and sends the resulting address
 * to SettingsService. When the arguments mark the register flow, the screen acts as a registration
 * step: it preloads an avatar from preferences or from a fetch, enables the next button, and after
 * saving opens the home screen and finishes. In that flow back logs out instead.
 */
package com.drasavia.ptm.account;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.uploader.UploadManager;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.SettingsService;

import org.dxw.android.ImageItem;
import org.dxw.android.MediaResult;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 头像设置页
 *
 */

public class AvatarFragment extends BaseUserInfoFragment {

    private LinearLayout avatarParent;
    private ImageView avatarView;
    /**
     * Image whose path onNextClicked saves; null until the register flow creates one or the picker
     * returns a result.
     */
    private ImageItem pickedImage;
    /**
     * Address sent to the server; written on the worker thread and read later in onComplete.
     */
    private String avatarPath;
    private boolean isRegisterFlow;

    /**
     * Pass the result as this fragment's arguments; initViews reads the same key and defaults to
     * false when it is absent.
     */
    public static Bundle buildArguments(boolean isRegisterFlow) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_register", isRegisterFlow);
        return args;
    }

    /**
     * In the register flow, back logs out and closes the activity and is consumed; otherwise the
     * default handling applies.
     */
    @Override
    public boolean interceptBackPress() {
        if (isRegisterFlow) {
            AppDelegateProxy.from(getContext()).logout(getContext());
            finishActivity();
        }
        return isRegisterFlow;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), AccountRes.LayoutIds.fragment_avatar, null);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRegisterFlow = bundle.getBoolean("extra_is_register", false);
        }

        avatarView = contentView.findViewById(AccountRes.ViewIds.iv_avatar);
        avatarParent = contentView.findViewById(AccountRes.ViewIds.ll_avatar_parent);
        avatarParent.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Passes the avatar dimension, in pixels, as both the width and the height.
                int avatarSize = getResources().getDimensionPixelSize(AccountRes.DimenIds.normal_avatar_size);
                pickMedia(avatarSize, avatarSize);
            }
        });

        if (isRegisterFlow) {
            titleView.setText(getString(AccountRes.StringIds.set_avatar));
            nextButton.setText(getString(AccountRes.StringIds.done_space));
            setCurrentNum(3);

            String avatar = prefs.getString("key_avatar");
            // Keeps an image already picked; otherwise creates an empty item for the preload below
            // to fill.
            if (pickedImage == null) {
                pickedImage = new ImageItem();
            }

            // With no cached avatar the path comes from an asynchronous fetch, and the next button
            // is enabled only when that result arrives; a cached path is used at once.
            if (ClickUtils.isEmpty(avatar)) {
                fetchStringAndNotify("AVATAR", new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        pickedImage.setPath(result);

                        // Centre-crops, then rounds corners by 4 dp, showing the default avatar
                        // drawable while loading and on error; the other two loads use the same
                        // chain.
                        Glide.with(getContext()).load(result).dontAnimate()
                                .placeholder(AccountRes.DrawableIds.icon_default_avatar).error(AccountRes.DrawableIds.icon_default_avatar)
                                .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4.0F))})
                                .into(avatarView);

                        nextButton.setEnabled(true);
                    }
                });
            } else {
                pickedImage.setPath(avatar);
                Glide.with(getContext()).load(avatar).dontAnimate()
                        .placeholder(AccountRes.DrawableIds.icon_default_avatar).error(AccountRes.DrawableIds.icon_default_avatar)
                        .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4.0F))})
                        .into(avatarView);

                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onNextClicked() {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // With nothing picked, the save is skipped, but onComplete still runs as a success
                // and stores the current avatarPath if one is set.
                if (pickedImage == null) {
                    return null;
                }
                avatarPath = pickedImage.getPath();
                // A path starting with "http" is sent as is; any other path goes to the uploader's
                // createJpeg, and the URL of that upload replaces it.
                if (!isRemoteUrl(avatarPath)) {
                    UploadManager manager = UploadManager.getTertiary(getContext());
                    avatarPath = manager.createJpeg(pickedImage.getPath()).getUrl();
                }
                // 更新用户信息
                new SettingsService(getContext()).updateInfo("", "", avatarPath);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception e) {
                // Progress is hidden before branching, so it clears on both success and error.
                hideProgress();
                if (null != e) {
                    handleException(e);
                } else {
                    if (avatarPath != null) {
                        // Caching the address lets a later register-flow visit show it without a
                        // fetch.
                        prefs.putString("key_avatar", avatarPath);
                    }
                    if (isRegisterFlow) {
                        // Records fill status 7 and leaves for the home screen; outside the
                        // register flow the screen stays open after saving.
                        prefs.putInt("key_user_info_fill_status", 7);
                        openHome();
                    }
                }
            }
        });
    }

    @Override
    public void onMediaResult(MediaResult image) {
        if (image != null) {
            pickedImage = null;
            pickedImage = image;

            // The picker returns a local file path, so it is wrapped as a file Uri for Glide.
            Glide.with(getContext()).load(Uri.fromFile(new File(image.getPath()))).dontAnimate()
                    .placeholder(AccountRes.DrawableIds.icon_default_avatar).error(AccountRes.DrawableIds.icon_default_avatar)
                    .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4.0F))})
                    .into(avatarView);
        } else {
            showToast(getString(AccountRes.StringIds.pick_photo_failed));
        }
    }

    /**
     * 跳转到下一页面, 并以结果码 1 结束当前页面
     */
    private void openHome() {
        startActivity(AppDelegateProxy.from(getContext()).getIntentProvider().getHomeIntent(getContext()));
        finishWithResultCode(1);
    }

    private boolean isRemoteUrl(String path) {
        // Plain prefix test: "https" paths match too, while a file path such as /sdcard/a.jpg does
        // not.
        return path.startsWith("http");
    }

}
