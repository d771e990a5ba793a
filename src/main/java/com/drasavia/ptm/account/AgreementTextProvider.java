/*
 * Builds an agreement sentence in which two parts are colored and clickable, and opens the
 * matching agreement page in a web screen when one is tapped. The held Activity supplies the
 * strings, the color and the context for starting the web screen. Only the Login type fills a
 * builder.
 */
package com.drasavia.ptm.account;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.drasavia.android.ptm.base.widget.ColoredClickableSpan;
import com.drasavia.android.ptm.webview.WebActivity;

/**
 * <p/>
 * <pre>
 *     描述: 协议文本构造
 * </pre>
 */

public class AgreementTextProvider {

  private final Activity activity;

  public AgreementTextProvider(Activity activity) {
    this.activity = activity;
  }

  public String getStringById(int strId) {
    return activity.getString(strId);
  }

  public Resources getResources() {
    return activity.getResources();
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * For Login the text is the hint, then the privacy link, then the joining text, then the license
   * link. Each span runs from the length recorded just before that link was appended to the length
   * just after, so it covers only the link text. The builder stays null unless a case fills it.
   */
  public Spannable buildAgreementText(AgreementType type) {
    int colorOfAgreement = getResources().getColor(R.color.color_FF6214);
    SpannableStringBuilder builder = null;
    switch (type) {
      case Login:
        builder = new SpannableStringBuilder();
        builder.append(getStringById(R.string.html_hint_license));
        // Taken before appending, so the span starts exactly where the privacy text begins.
        int start = builder.length();
        builder.append(getStringById(R.string.user_privacy));
        // The exclusive end keeps text appended right after the link, here the joining text, out
        // of the colored, clickable span.
        builder.setSpan(new ColoredClickableSpan(colorOfAgreement) {
          @Override
          public void onClick(View widget) {
            openPrivacyPolicy();
          }
        }, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(getStringById(R.string.license_and_privacy));
        // Recorded again after the joining text, so the second span covers only the license text.
        start = builder.length();
        builder.append(getStringById(R.string.user_license));

        builder.setSpan(new ColoredClickableSpan(colorOfAgreement) {
          @Override
          public void onClick(View widget) {
            openServiceAgreement();
          }
        }, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        break;
    }
    return builder;
  }

  /**
   * Opens the teacher privacy page in WebActivity, using the held Activity as the context.
   */
  public void openPrivacyPolicy() {
    WebActivity.start(getActivity(), "http://www.agreements.example/staticPages/privacyAgreementsTeacher.html");
  }

  public void openServiceAgreement() {
    WebActivity.start(getActivity(), "http://www.agreements.example/staticPages/serviceAgreementTeacher.html");
  }

  public enum AgreementType {
    /**
     * For Login page.
     */
    Login,
  }
}
