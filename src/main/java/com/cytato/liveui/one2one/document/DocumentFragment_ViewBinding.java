/*
 * Looks up the fragment's views in the given root view, assigns them to the fragment's fields, and
 * attaches click handlers to three of them that forward to the fragment's methods. The constructor
 * does all the binding at once. unbind reverses it by nulling every assigned field and detaching
 * the three listeners, and it may run only once per binding.
 */
package com.cytato.liveui.one2one.document;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.R;
import com.cytato.liveui.view.CornerFrameLayout;
import com.cytato.media.AudioPlayer;
import com.cytato.media.VideoPlayer;
import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.view.ScribbleBarLayout;

public class DocumentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DocumentFragment target;

  /**
   * Kept only so unbind can detach the listener set on this view; the same holds for the two
   * fields below.
   */
  private View webViewClickView;
  private View doodleClickView;
  private View lostConnClickView;

  public DocumentFragment_ViewBinding(final DocumentFragment target, View source) {
    this.target = target;

    View view;
    target.cflFragment = Utils.findRequiredViewAsType(source, R.id.cfl_fragment, "field 'cflFragment'", CornerFrameLayout.class);
    // One lookup serves both the field and the click handler, so the view is fetched untyped first
    // and cast afterwards.
    view = Utils.findRequiredView(source, R.id.webview, "field 'webview' and method 'onWebClick'");
    target.webview = Utils.castView(view, R.id.webview, "field 'webview'", WcrWebView.class);
    webViewClickView = view;
    // A DebouncingOnClickListener ignores a click that arrives right after another one, so a fast
    // double tap calls onWebClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.doodle_view, "field 'doodleView' and method 'onDoodleClick'");
    target.doodleView = Utils.castView(view, R.id.doodle_view, "field 'doodleView'", ScribbleView.class);
    doodleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleClick();
      }
    });
    target.doodleControlBar = Utils.findRequiredViewAsType(source, R.id.doodle_control_bar, "field 'doodleControlBar'", ScribbleBarLayout.class);
    target.playerVideo = Utils.findRequiredViewAsType(source, R.id.player_video, "field 'playerVideo'", VideoPlayer.class);
    target.rlWatermark = Utils.findRequiredViewAsType(source, R.id.rl_watermark, "field 'rlWatermark'", RelativeLayout.class);
    target.playerVideoAI = Utils.findRequiredViewAsType(source, R.id.player_video_ai, "field 'playerVideoAI'", VideoPlayer.class);
    target.playerAudio = Utils.findRequiredViewAsType(source, R.id.player_audio, "field 'playerAudio'", AudioPlayer.class);
    // Bound as a plain View with no type check, unlike the fields around it.
    target.whiteBoardView = Utils.findRequiredView(source, R.id.view_white_board, "field 'whiteBoardView'");
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.laserPen = Utils.findRequiredViewAsType(source, R.id.scribble_laser_pen, "field 'laserPen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_lost_connection, "field 'tvLostConnection' and method 'onLostConnClick'");
    target.tvLostConnection = Utils.castView(view, R.id.tv_lost_connection, "field 'tvLostConnection'", TextView.class);
    lostConnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLostConnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentFragment target = this.target;
    // A second unbind fails here instead of writing through the already cleared reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cflFragment = null;
    target.webview = null;
    target.doodleView = null;
    target.doodleControlBar = null;
    target.playerVideo = null;
    target.rlWatermark = null;
    target.playerVideoAI = null;
    target.playerAudio = null;
    target.whiteBoardView = null;
    target.ivTitleIcon = null;
    target.tvTitle = null;
    target.laserPen = null;
    target.tvLostConnection = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, which they
    // capture as target.
    webViewClickView.setOnClickListener(null);
    webViewClickView = null;
    doodleClickView.setOnClickListener(null);
    doodleClickView = null;
    lostConnClickView.setOnClickListener(null);
    lostConnClickView = null;
  }
}
