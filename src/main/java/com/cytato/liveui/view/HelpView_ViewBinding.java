/*
 * Binds HelpView with ButterKnife. It finds the help WebView, the retry button and the no-network
 * layout by id, and routes retry taps through a debouncing listener to onRetry. unbind clears the
 * fields and the listener, and throws if it is called a second time.
 */
package com.cytato.liveui.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.R;

public class HelpView_ViewBinding implements Unbinder {
  private HelpView target;

  /**
   * Kept so that unbind can detach the retry listener.
   */
  private View viewBtnRetry;

  public HelpView_ViewBinding(HelpView target) {
    this(target, target);
  }

  public HelpView_ViewBinding(final HelpView target, View source) {
    this.target = target;

    View view;
    target.webViewHelp = Utils.findRequiredViewAsType(source, R.id.web_view_help, "field 'webViewHelp'", WcrWebView.class);
    // A missing id fails at bind time, with this field and method description in the error.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetry'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
    target.rlNoNetwork = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rlNoNetwork'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HelpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewHelp = null;
    target.btnRetry = null;
    target.rlNoNetwork = null;

    // Removes the click listener before dropping the reference, so a retry tap cannot reach the
    // unbound view.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
