/*
 * Displays a group's avatar, its name and a QR code built from a string that
 * ApiClient.getUploadUrl returns for the group session, and lets the user save the code as an
 * image. initViews reads the arguments and wires the reload label and the code view to loadQrCode
 * and the save label to saveQrCode. It then calls showGroupInfo, which draws the avatar and name
 * and starts the first fetch. loadQrCode turns saving and the reload controls on or off based on
 * the outcome. saveQrCode captures the code view to a bitmap, stores it and hands the saved path
 * to FileUtils.scanFile.
 */
package com.drasavia.ptm.contacts.ui.group;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.AppUtils.FileUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.qrcode.QrCodeUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;

import org.dxw.android.bitmap.BitmapUtils;

import java.util.concurrent.Callable;

public class GroupQrCodeFragment extends BaseFragment {

    /**
     * This key string is the same one used by the other group fragments.
     */
    private static final String EXTRA_GROUP_SESSION_KEY = "extra_group_session_Key";
    private static final String EXTRA_GROUP_NAME = "extra_group_name";
    private static final String EXTRA_GROUP_AVATAR = "extra_group_avatar";

    private String groupSession;
    private ImageView avatarView;
    private TextView groupNameView;
    private TextView savePhotoView;
    private ImageView qrCodeView;
    private TextView reloadView;

    private String groupName;
    private String groupAvatar;

    public static Bundle buildArgs(String groupSession, String groupName, String groupAvatar) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_SESSION_KEY, groupSession);
        args.putString(EXTRA_GROUP_NAME, groupName);
        args.putString(EXTRA_GROUP_AVATAR, groupAvatar);
        return args;
    }

    @Override
    protected int getLayoutId(){
        return R2.ContactsLayoutR.fragment_group_qr_code;
    }

    @Override
    protected void initViews(View rootView){
        Bundle bundle = getArguments();
        if (bundle != null){
            groupSession = bundle.getString(EXTRA_GROUP_SESSION_KEY);
            groupName = bundle.getString(EXTRA_GROUP_NAME);
            groupAvatar = bundle.getString(EXTRA_GROUP_AVATAR);
        }
        avatarView = rootView.findViewById(R2.ContactsIdR.iv_avatar);
        qrCodeView = rootView.findViewById(R2.ContactsIdR.iv_qr_code);
        groupNameView = rootView.findViewById(R2.ContactsIdR.tv_group_name);
        savePhotoView = rootView.findViewById(R2.ContactsIdR.tv_save_photo);
        reloadView = rootView.findViewById(R2.ContactsIdR.iv_reload);
        // Both the reload label and the code view start a new fetch. A disabled view takes no
        // clicks, so tapping the code only works in the failure state that loadQrCode sets up.
        reloadView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadQrCode();
            }
        });
        qrCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadQrCode();
            }
        });
        savePhotoView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                saveQrCode();
            }
        });

        showGroupInfo();
    }

    private void showGroupInfo() {
        AvatarLoader.loadAvatar(getActivity(), groupSession, groupAvatar, avatarView, AvatarTransformation.avatarLarge());
        groupNameView.setText(groupName);
        loadQrCode();
    }

    private void loadQrCode(){
        showProgress();
        getLoadingHelper().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return fetchQrCode();
            }

            public String fetchQrCode() throws Exception {
                ApiClient client = ApiClient.create(getContext());
                return client.getUploadUrl(groupSession);
            }

        }, new AsyncCallback<String>() {
            @Override
            public void onResult(String qrcodeText, Exception e) {
                // A fetch error disables saving but leaves the code image and the reload label as
                // they were.
                if (e != null){
                    savePhotoView.setEnabled(false);
                    handleException(e);
                }else{
                    savePhotoView.setEnabled(true);
                    // The code is drawn as a 290 dp square, converted to pixels, with white passed
                    // as the color argument.
                    Bitmap qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(qrcodeText, DensityUtils.dp2px(290f), DensityUtils.dp2px(290f), Color.parseColor("#ffffff"));
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) qrCodeView.getLayoutParams();
                    // Without a bitmap the code view turns into a tappable reload button
                    if (qrCodeBitmap == null) {
                        params.topMargin = DensityUtils.dp2px(40);
                        qrCodeView.setEnabled(true);
                        savePhotoView.setEnabled(false);
                        qrCodeView.setImageResource(R2.ContactsMipmapR.icon_refresh);
                        reloadView.setVisibility(View.VISIBLE);
                    }else{
                        params.topMargin = 0;
                        qrCodeView.setEnabled(false);
                        reloadView.setVisibility(View.GONE);
                        qrCodeView.setImageBitmap(qrCodeBitmap);
                    }
                }
                // The progress indicator is hidden after both branches have run.
                hideProgress();
            }
        });
    }

    private void saveQrCode(){
        // The bitmap is declared outside the try so that finally can recycle it even when saving
        // fails partway.
        Bitmap screenShotBitmap = null;
        try {
            screenShotBitmap = BitmapUtils.captureView(getActivity(), qrCodeView);
            Uri uri = BitmapUtils.saveBitmap(screenShotBitmap, getMediaTitle());
            FileUtils.scanFile(getActivity(), uri.getPath());
            showToast(R2.ContactsStringIds.save_success);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (screenShotBitmap != null && !screenShotBitmap.isRecycled()){
                screenShotBitmap.recycle();
            }
        }
    }
}
