/*
 * Builds the feedback notice text and opens the chat it links to. The Activity given to the
 * constructor supplies the strings, the link colour and the context used to start the chat.
 */
package com.drasavia.ptm.account;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.widget.ColoredClickableSpan;

/**
 * 意见反馈文字辅助类.
 */

public class FeedbackTextHelper {

    private final Activity activity;

    public FeedbackTextHelper(Activity activity) {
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

    public Spannable buildFeedbackText() {
        int linkColor = getResources().getColor(AccountRes.ColorIds.color_2463f3);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(AccountRes.StringIds.feedback1));
        // start marks where feedback2 begins, so only that middle part gets the span; feedback1
        // and feedback3 stay plain.
        int start = ssb.length();
        ssb.append(getString(AccountRes.StringIds.feedback2));
        ssb.setSpan(new ColoredClickableSpan(linkColor) {
            @Override
            public void onClick(View widget) {
                openFeedbackLink();
            }
        }, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(getString(AccountRes.StringIds.feedback3));

        return ssb;
    }

    public void openFeedbackLink(){
        if(null != activity){
            // Opens a one-to-one chat with a fixed identifier string through the app delegate;
            // with a null activity nothing happens.
            AppDelegateProxy.from(getActivity()).openSingleChat(activity, "NYl92cAwCjCpY/n/OsVPww==");
        }
    }

}
