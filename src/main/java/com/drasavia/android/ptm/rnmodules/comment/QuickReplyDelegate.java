/*
 * Hosts a phrase-picking screen inside an activity. Once the layout is inflated, the phrase list
 * gets the activity and this delegate as its callback, and the backdrop view outside the panel
 * closes the screen. A tapped phrase is wrapped in a SessionToken and posted on the default
 * EventBus, not returned as an activity result. When the phrase-group screen reports back, the
 * list reloads its data.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.apps.ui.phrase.QuickRemarkLayout;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.ActivityDelegate;
import com.drasavia.ptm.account.entity.SessionToken;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.greenrobot.eventbus.EventBus;

public class QuickReplyDelegate extends ActivityDelegate implements View.OnClickListener, QuickRemarkLayout.OnPhraseClickListener {
  /**
   * Request code this screen is started under; RnQuickReplyCallback matches results against it.
   */
  public static final int REQ_QUICK_REPLY = 8100;

  public static final String rn_activity = "rn_activity";
  /**
   * Result-bundle key for the reply text, which RnQuickReplyCallback reads with an empty-string
   * default.
   */
  public static final String EXTRA_DATA = "extra_data";
  private BaseActivity activity;

  private QuickRemarkLayout mQuickRemarkLayout;
  private View mViewOutside;

  /**
   * Builds launch extras that carry only the delegate's class name, under extra_delegate_clazz.
   */
  public static Bundle bundle(Class<? extends ActivityDelegate> clazz) {
    Bundle bundle = new Bundle();
    bundle.putString("extra_delegate_clazz", clazz.getName());
    return bundle;
  }

  public QuickReplyDelegate(BaseActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onViewsInflated(View rootView) {
    mQuickRemarkLayout = (QuickRemarkLayout) rootView.findViewById(R.id.replay_remark_layout);
    mQuickRemarkLayout.setBaseActivity(activity);
    mQuickRemarkLayout.setCallback(QuickReplyDelegate.this);

    mViewOutside = rootView.findViewById(R.id.view_outside);
    mViewOutside.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (ClickUtils.isFastClick()) {
      return;
    }
    if (v == mViewOutside) {
      finish();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_quick_reply;
  }

  /**
   * Each tap posts a new event, and the screen stays open.
   */
  @Override public void onClickPhrase(String text) {
    SessionToken msg = new SessionToken(text);
    EventBus.getDefault().post(msg);
  }

  @Override public boolean dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
    // Only REQ_PHRASE_GROUP reloads the phrase list, yet true is returned for every code.
    if (requestCode == QuickRemarkLayout.REQ_PHRASE_GROUP) {
      mQuickRemarkLayout.initData();
    }
    return true;
  }

  private void finishWithResult(String content) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_DATA, content);
    intent.putExtras(bundle);

    activity.setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
