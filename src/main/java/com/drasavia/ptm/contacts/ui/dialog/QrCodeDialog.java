/*
 * Shows the current user's QR card. createView inflates the layout and sizes it and the square QR
 * image relative to the screen width. loadData then fills the nickname and avatar from
 * AccountPrefs and, on the injected async caller, fetches a play URL for the user's IM token and
 * encodes it into a bitmap. loadData relies on the views that createView set and on the size it
 * wrote into the QR view's layout params. The bitmap is kept so recycleBitmap can release it, and
 * a failure in fetching or encoding goes to the injected ExceptionHandler.
 */
package com.drasavia.ptm.contacts.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.components.FrameDialog;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.qr.QrCodeUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;

import java.util.concurrent.Callable;

import org.dxw.error.ExceptionHandler;
import org.json.JSONException;

public class QrCodeDialog extends FrameDialog {
  private final AsyncCaller asyncCaller;
  private final ExceptionHandler errorHandler;

  private ImageView avatarView;
  private ImageView qrCodeView;
  private TextView nickNameView;

  private Bitmap qrBitmap;

  public QrCodeDialog(Activity activity, AsyncCaller asyncCaller, ExceptionHandler errorHandler) {
    super(activity);
    this.asyncCaller = asyncCaller;
    this.errorHandler = errorHandler;
  }

  @Override
  protected View createView(Context context, FrameLayout layout, int screenWidth, int screenHeight) {
    View view = View.inflate(context, R2.ContactsLayoutR.layout_dialog_qr_code, null);
    // The card is 90.4% of the screen width, centred, with a height that wraps its content; for
    // example, 1080 px × 0.904 = 976.32, which rounds to 976 px.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(screenWidth * 0.904f), ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
    // The horizontal padding is 30dp on each side, converted to pixels, and there is no vertical
    // padding.
    int padding = DensityUtils.dp2px(30f);
    view.setPadding(padding,0,padding,0);
    view.setLayoutParams(layoutParams);
    avatarView = (ImageView) view.findViewById(R2.ContactsIdR.iv_avatar);
    qrCodeView = (ImageView) view.findViewById(R2.ContactsIdR.iv_qr_code);
    nickNameView = (TextView) view.findViewById(R2.ContactsIdR.tv_my_nick_name);

    // The QR code is a square sized relative to the screen width
    int size = Math.round(screenWidth * 0.7733333f);
    // For example, on a 1080 px screen, 1080 × 0.7733333 ≈ 835.2 rounds to 835 px for both width
    // and height, and these values later set the bitmap size.
    qrCodeView.getLayoutParams().width = size;
    qrCodeView.getLayoutParams().height = size;
    return view;
  }

  @Override
  protected void loadData() {
    super.loadData();
    AccountPrefs pref = new AccountPrefs(getActivity());
    // The token, nickname and avatar URL are all read as strings from the same preferences
    // instance.
    final String imToken = pref.getString("key_user_im_token");
    String nickName = pref.getString("key_nick_name");
    String avatarUrl = pref.getString("key_avatar");
    nickNameView.setText(nickName);
    com.bumptech.glide.Glide.with(getActivity())
            .load(Uri.parse(avatarUrl))
            .transform(new RoundedCorners(DensityUtils.dp2px(4f)))
            .placeholder(R2.ContactsMipmapR.icon_default_avatar)
            .error(R2.ContactsMipmapR.icon_default_avatar)
            .into(avatarView);
    asyncCaller.execute(new Callable<Bitmap>() {
      @Override
      public Bitmap call() throws Exception {
        // The network lookup and the QR encoding both run inside the Callable, so a JSONException
        // or ApiException2 from the lookup arrives in onComplete as error.
        return createQrBitmap(getAccountValue(imToken), qrCodeView.getLayoutParams().width, qrCodeView.getLayoutParams().height);
      }
    }, new AsyncCallback<Bitmap>() {
      @Override
      public void onComplete(Bitmap result, Exception error) {
          if (error != null){
            errorHandler.handleException(error);
          } else {
            // The reference is kept so that recycleBitmap can free this bitmap later.
            qrBitmap = result;
            qrCodeView.setImageBitmap(result);
          }
      }
    });
  }

  @Override
  protected void recycleBitmap() {
    // The base class recycles its own bitmaps first, and the field is then nulled so a second call
    // skips the recycle.
    super.recycleBitmap();
    if (qrBitmap != null){
      qrBitmap.recycle();
      qrBitmap = null;
    }
  }

  private String getAccountValue(String imToken) throws JSONException, ApiException2 {
    // The play URL returned for the token becomes the text that is encoded in the QR code.
    return ApiClient.create(getActivity()).getPlayUrl(imToken);
  }

  private Bitmap createQrBitmap(String content, int width, int height) {
    // White is passed as the colour argument to the QR encoder.
    return QrCodeUtils.createBitmap(content, width, height, Color.parseColor("#ffffff"));
  }
}
