/*
 * Runs a QR scanning screen as an activity delegate. It wires the back, flashlight and gallery
 * buttons and starts the camera preview once permissions allow it. Each decoded string becomes a
 * server lookup whose result goes to AppDelegateProxy. Codes arrive either from the live
 * QRCodeView callback or from one album image decoded through the activity's async caller. Both
 * paths vibrate and then call handleScanResult, which shows progress, runs ApiClient.getQrCode and
 * hides progress when it completes. The camera starts in onStart, spotting resumes in onResume,
 * the camera stops in onStop and the view is torn down in onDestroy.
 */
package com.drasavia.android.components;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.Result;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.AlbumRequest;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.components.ui.ActivityDelegate;
import com.drasavia.uibase.toast.Toaster;
import com.zhixuezhen.zxzqrcode.R;
import com.zhixuezhen.zxzqrcode.zxing.decode.QRCodeDecoder;
import com.zhixuezhen.zxzqrcode.zxing.view.QRCodeView;

import org.dxw.android.permission.PermissionHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class QRCodeScannerDelegate extends ActivityDelegate implements PickerListener, QRCodeView.Delegate {
    private ImageButton backButton;
    private ImageButton flashButton;
    private TextView galleryButton;
    private QRCodeView qrCodeView;
    /**
     * Tracks the light state that the flash button toggles; the view's own flash state is never
     * queried.
     */
    private boolean flashOn = false;
    private final ScanListener listener;

    public QRCodeScannerDelegate(AbsBaseActivity activity, ScanListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return AppResourceIds.Layout2.activity_qr_scanner;
    }

    @Override
    public void onViewsInflated(View root) {
        backButton = (ImageButton) root.findViewById(AppResourceIds.Id.btn_back);
        qrCodeView = (QRCodeView) root.findViewById(AppResourceIds.Id.zxingview);
        flashButton = (ImageButton) root.findViewById(AppResourceIds.Id.btn_flash);
        galleryButton = (TextView) root.findViewById(AppResourceIds.Id.btn_gallery);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeScannerDelegate.this.finish();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon set here is the one for the state after this tap. flashOn flips only
                // after the view call, so the next tap does the opposite.
                if (flashOn) {
                    flashButton.setImageResource(R.drawable.btn_shoudian_sel);
                    qrCodeView.closeFlashlight();
                } else {
                    flashButton.setImageResource(R.drawable.btn_shoudian_nol);
                    qrCodeView.openFlashlight();
                }
                flashOn = !flashOn;
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaPicker();
            }
        });
    }

    @Override
    public void onStart() {
        // allGranted needs all three permissions, so denying only a storage permission also leads
        // to the camera error toast.
        String[] perms = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Below API 23 the permissions are granted at install, so the camera starts at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((BaseActivity)getActivity()).requestPermissions(perms, new PermissionHelper.Callback() {
                @Override
                public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean allGranted) {
                            if(allGranted) {
                                // The delegate is set before the camera starts so that decoded
                                // results reach onScanResult.
                                QRCodeScannerDelegate.this.qrCodeView.setDelegate(QRCodeScannerDelegate.this);
                                QRCodeScannerDelegate.this.qrCodeView.startCamera();
                                QRCodeScannerDelegate.this.qrCodeView.showScanRect();
                            } else {
                                showCameraError();
                            }
                        }
                }
            );
        } else {
            qrCodeView.setDelegate(this);
            qrCodeView.startCamera();
            qrCodeView.showScanRect();
        }
    }

    @Override
    public void onResume() {
        qrCodeView.startSpot();
    }

    @Override
    public void onStop() {
        qrCodeView.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        qrCodeView.onDestroy();
    }

    @Override
    public Toaster onCreateToast() {
        return ((BaseActivity)getActivity()).onCreateToast();
    }

    @Override
    public void onScanResult(String result) {
        vibrate();
        // Spotting is restarted after every result so the camera keeps scanning. An empty result
        // is dropped, but only after the vibration.
        qrCodeView.startSpot();
        if(!TextUtils.isEmpty(result)) {
            handleScanResult(result);
        }
    }

    @Override
    public void onCameraOpenFailed() {
        errorToast(AppResourceIds.ResString.camera_not_available);
    }

    @Override
    public boolean dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false reports that this delegate did not consume the activity result.
        return false;
    }

    @Override
    public void onMediaPicked(List<PickResult> pickedList) {
        // Only the first picked item is used; openMediaPicker launches the album with a max count
        // of 1.
        scanImage(pickedList.get(0).getPath());
    }

    @Override
    public void onAudioPicked(List<PickResult> pickedList) {

    }

    public void scanImage(String path) {
        qrCodeView.showScanRect();
        ((BaseActivity)getActivity()).getAsyncCaller().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A null decode result turns into a null string, which reaches onComplete and
                // shows the failure toast.
                Result bcResult = QRCodeDecoder.decodeImage(path);
                if(bcResult != null) {
                    return QRCodeDecoder.convertText(bcResult.toString());
                }
                return null;
            }
        }, new AsyncCallback<String>() {
            @Override
            public void onComplete(String result, Exception exception) {
                // A decode exception and a null or empty text both show the same failure toast.
                if (exception != null) {
                    toast(AppResourceIds.ResString.scan_qr_code_failed);
                    return;
                }
                if(!TextUtils.isEmpty(result)) {
                    vibrate();
                    handleScanResult(result);
                } else {
                    toast(AppResourceIds.ResString.scan_qr_code_failed);
                }
            }
        });
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    private void openMediaPicker() {
        ((BaseActivity)getActivity()).getMediaPicker().launchAlbum(AlbumRequest.create().setMaxCount(1), this);
    }

    private void handleScanResult(final String result) {
        final BaseActivity activity = (BaseActivity) getActivity();
        // With no activity attached, nothing happens: no progress is shown and no lookup runs.
        if(activity == null) {
            return;
        }
        showProgress();
        activity.getAsyncCaller().execute(new Callable<QrResult>() {
            @Override
            public QrResult call() throws Exception {
                return ApiClient.create(activity).getQrCode(result);
            }
        }, new AsyncCallback<QrResult>() {
            @Override
            public void onComplete(QrResult result, Exception exception) {
                // Progress is hidden first so that both the error path and the success path clear
                // the indicator shown above.
                QRCodeScannerDelegate.this.hideProgress();
                if (exception != null) {
                    handleException(exception);
                    return;
                }
                assert (result != null);
                // AppDelegateProxy decides what to do with the server's answer for the scanned
                // text.
                AppDelegateProxy.from(activity).handleQrResult(activity, result);
            }
        });
    }

    private void showCameraError() {
        errorToast(AppResourceIds.ResString.camera_not_available);
    }

    /**
     * Declares no methods; it serves only as the type of the constructor argument.
     */
    public interface ScanListener {

    }
}
