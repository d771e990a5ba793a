/*
 * Builds styled agreement text in which two colored, clickable segments each open an agreement
 * page in WebActivity. The held activity supplies the strings, the link color and the context for
 * starting that page. The caller picks the wording through AgreementType, and Login is the only
 * case handled.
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

public class AgreementLinks {
    /**
     * Selects the wording buildAgreementText produces, and each constant needs its own case in
     * that switch.
     */
    public enum AgreementType {
        Login;
    }

    private final Activity activity;

    public AgreementLinks(Activity activity) {
        this.activity = activity;
    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public Activity getActivity() {
        return activity;
    }

    public Spannable buildAgreementText(AgreementType whichPage) {
        SpannableStringBuilder sb = null;
        // Both link spans share this one color.
        int linkColor = getResources().getColor(R.color.color_FF6214);
        switch (whichPage) {
            case Login: {
                sb = new SpannableStringBuilder();
                // The start is recorded before appending so the span covers exactly that text; for
                // example, a 6-character privacy string gets a span from 0 to 6.
                int startIndex = sb.length();
                sb.append(getString(R.string.user_privacy));
                sb.setSpan(new ColoredClickableSpan(linkColor) {
                    @Override
                    public void onClick(View widget) {
                        openPrivacyPage();
                    }
                }, startIndex, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The joining text gets no span, so it stays plain and is not clickable.
                sb.append(getString(R.string.license_and_privacy));
                // Taken after the joining text, so the second link starts where the license string
                // begins.
                startIndex = sb.length();
                sb.append(getString(R.string.user_license));
                sb.setSpan(new ColoredClickableSpan(linkColor) {
                    @Override
                    public void onClick(View widget) {
                        openServicePage();
                    }
                }, startIndex, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return sb;
    }

    public void openPrivacyPage() {
        // Started from the held activity.
        WebActivity.start(getActivity(), "http://www.agreements.example/staticPages/app/privacyAgreementsTeacher.html");
    }

    public void openServicePage() {
        WebActivity.start(getActivity(), "http://www.agreements.example/staticPages/app/serviceAgreementTeacher.html");
    }
}
