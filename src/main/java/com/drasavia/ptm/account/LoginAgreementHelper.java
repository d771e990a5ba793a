/*
 * Builds the agreement line for the login and about screens, with two tappable phrases that each
 * open a fixed web page in WebActivity. The Activity from the constructor supplies the strings,
 * the link colour and the context for starting those pages.
 */
package com.drasavia.ptm.account;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.drasavia.android.ptm.base.widget.ColoredClickableSpan;
import com.drasavia.android.ptm.webview.WebActivity;

/**
 * 登录时使用到的用户协议辅助类.
 */

public class LoginAgreementHelper {
    /**
     * Login is the only constant, so the null branch in buildAgreementText is reached by no
     * current value.
     */
    public enum AgreementType {
        Login,
    }

    private final Activity activity;

    public LoginAgreementHelper(Activity activity) {
        this.activity = activity;
    }

    public String getString(int resId) {
        return this.activity.getString(resId);
    }

    public Resources getResources() {
        return this.activity.getResources();
    }

    public Activity getActivity() {
        return activity;
    }

    public Spannable buildAgreementText(AgreementType agreementType) {
        int color = getResources().getColor(AccountRes.ColorIds.color_FF6214);
        SpannableStringBuilder ssb;
        switch (agreementType) {
            case Login:{
                ssb = new SpannableStringBuilder();
                // The builder is still empty here, so start is 0 and the privacy phrase leads the
                // line.
                int start = ssb.length();
                ssb.append(getString(AccountRes.StringIds.user_privacy));
                ssb.setSpan(new ColoredClickableSpan(color) {
                    @Override
                    public void onClick(View view) {
                        // Tapping the first phrase opens the privacy policy page; the second
                        // phrase opens the service agreement.
                        openPrivacyPolicy();
                    }
                }, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // Connector text between the two links; it is not clickable.
                ssb.append(getString(AccountRes.StringIds.license_and_privacy));
                // Taken after the connector so the second span covers only the licence phrase. For
                // example, a 6-character privacy phrase plus a 1-character connector puts start at
                // 7.
                start = ssb.length();
                ssb.append(getString(AccountRes.StringIds.user_license));
                ssb.setSpan(new ColoredClickableSpan(color) {
                    @Override
                    public void onClick(View view) {
                        openServiceAgreement();
                    }
                }, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                break;
            }
            default:
                ssb = null;
                break;
        }
        return ssb;
    }

    public void openPrivacyPolicy() {
        WebActivity.start(getActivity(), "http://www.app.example/staticPages/privacyAgreementsTeacher.html");
    }

    public void openServiceAgreement() {
        WebActivity.start(getActivity(), "http://www.app.example/staticPages/serviceAgreementTeacher.html");
    }

}
