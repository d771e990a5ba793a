/*
 * Wires a chat dialog's camera icon, message field and send button to the dialog's fields and
 * handlers, and undoes that wiring on unbind. The constructor finds each view in the given root
 * and stores it in the dialog. It also keeps its own reference for cleanup and attaches a listener
 * that calls back into the dialog. unbind clears the dialog's fields first, then detaches each
 * listener and drops its reference. unbind succeeds once; a second call throws
 * IllegalStateException.
 */
package com.cytato.liveui.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.cytato.liveui.LiveUiResources;

public class ChatInputDialog_ViewBinding implements Unbinder {
  private ChatInputDialog target;

  private View ivCameraView;

  private View etMessageView;

  private TextWatcher etMessageTextWatcher;

  private View btnSendView;

  public ChatInputDialog_ViewBinding(final ChatInputDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and its message quotes the
    // description string, so a layout without the camera icon fails at bind time rather than later
    // with a null.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_camera, "field 'ivCamera' and method 'onTakePhoto'");
    target.ivCamera = Utils.castView(view, LiveUiResources.IdRes.iv_camera, "field 'ivCamera'", ImageView.class);
    ivCameraView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so a quick double tap gives a single onTakePhoto call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePhoto();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.et_message, "field 'etMessage' and method 'onTextChanged'");
    target.etMessage = Utils.castView(view, LiveUiResources.IdRes.et_message, "field 'etMessage'", EditText.class);
    etMessageView = view;
    // Only afterTextChanged forwards, passing the final Editable; the other two callbacks are
    // required by TextWatcher and do nothing.
    etMessageTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etMessageTextWatcher);
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.btn_send, "field 'btnSend' and method 'onSendClick'");
    target.btnSend = Utils.castView(view, LiveUiResources.IdRes.btn_send, "field 'btnSend'", RoundTextView.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatInputDialog target = this.target;
    // target is nulled right after this check, so the check is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCamera = null;
    target.etMessage = null;
    target.btnSend = null;

    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    ((TextView) etMessageView).removeTextChangedListener(etMessageTextWatcher);
    etMessageTextWatcher = null;
    etMessageView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
