/*
 * Shows a feedback notice built by FeedbackTextHelper, whose middle phrase opens a chat when
 * tapped; the base fragment inflates the layout and this class binds only the one text view.
 */
package com.drasavia.ptm.account;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;

public class AdviceFeedbackFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_advice_feedback;
    }

    @Override
    protected void initViews(View contentView) {
        bindFeedbackText(contentView);
    }

    private void bindFeedbackText(View contentView){

        TextView feedback = contentView.findViewById(AccountRes.ViewIds.tv_feedback);
        FeedbackTextHelper helper = new FeedbackTextHelper(getActivity());
        feedback.setText(helper.buildFeedbackText());
        // Needed so the clickable span in the built text gets taps; without it the link is inert.
        feedback.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
