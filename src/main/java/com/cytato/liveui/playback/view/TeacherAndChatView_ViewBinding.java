/*
 * Looks up the teacher-and-chat views in the source view, stores them in the target's fields and
 * routes clicks on the chat input area to sendMessage; unbind undoes both and may be called only
 * once.
 */
package com.cytato.liveui.playback.view;

import android.view.View;

import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cytato.chat.ui.ChatView;
import com.cytato.liveui.R;

/**
 * Binds the views and clicks of TeacherAndChatView, as ButterKnife does for its annotations.
 */
public class TeacherAndChatView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private TeacherAndChatView target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View click0;

  public TeacherAndChatView_ViewBinding(final TeacherAndChatView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.text_view_teacher_name, "field 'mTvTeacherName'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.text_view_online_num, "field 'mTvNumber'", TextView.class);
    target.mTvNoticeBar = Utils.findRequiredViewAsType(source, R.id.text_view_notice_bar, "field 'mTvNoticeBar'", TextView.class);
    target.mImgHookv = Utils.findRequiredViewAsType(source, R.id.img_chat_hook, "field 'mImgHookv'", ImageView.class);
    target.mImageViewNoTeacherTag = Utils.findRequiredViewAsType(source, R.id.img_no_teacher_tag, "field 'mImageViewNoTeacherTag'", ImageView.class);
    target.mImageViewChatTag = Utils.findRequiredViewAsType(source, R.id.img_chat_input_tag, "field 'mImageViewChatTag'", ImageView.class);
    target.mChatView = Utils.findRequiredViewAsType(source, R.id.chat_webview, "field 'mChatView'", ChatView.class);
    click0 = Utils.findRequiredView(source, R.id.chat_input_layout, "method 'sendMessage'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls sendMessage once.
    click0.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields lets the target drop its view references after unbinding.
    target.mTvTeacherName = null;
    target.mTvNumber = null;
    target.mTvNoticeBar = null;
    target.mImgHookv = null;
    target.mImageViewNoTeacherTag = null;
    target.mImageViewChatTag = null;
    target.mChatView = null;
    target = null;
    click0.setOnClickListener(null);
    click0 = null;
  }
}
