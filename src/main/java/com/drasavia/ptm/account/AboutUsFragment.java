/*
 * Fills an about screen after the base fragment inflates the layout: initViews binds the text
 * views and then writes the app version, the app name and a tappable agreement description into
 * them. The back-press and activity-result hooks both return false, so neither event is consumed
 * here.
 */
package com.drasavia.ptm.account;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;

import org.dxw.android.util.AppInfoUtils;

public class AboutUsFragment extends BaseFragment {
    private TextView versionCodeText;
    private TextView appNameText;
    private TextView appDescText;
    private ImageView appIconView;

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_about_us;
    }

    @Override
    protected void initViews(View contentView) {
        bindViews(contentView);
    }

    private void bindViews(View contentView){
        appIconView = contentView.findViewById(AccountRes.ViewIds.iv_app_icon);
        appDescText = contentView.findViewById(AccountRes.ViewIds.tv_app_desc_text);
        appNameText = contentView.findViewById(AccountRes.ViewIds.tv_app_name);
        versionCodeText = contentView.findViewById(AccountRes.ViewIds.tv_app_version_code);
        // setupContent runs last so that every view field it writes to is already bound.
        setupContent();
    }

    private void setupContent(){
        String versionName = AppInfoUtils.getVersionName(getContext());
        // app_version is a format string; a version name of 2.3.1 is substituted into its
        // placeholder.
        String versionText = String.format(getContext().getString(AccountRes.StringIds.app_version), versionName);
        versionCodeText.setText(versionText);
        appNameText.setText(AccountRes.StringIds.application_name);
        LoginAgreementHelper helper = new LoginAgreementHelper(getActivity());
        appDescText.setText(helper.buildAgreementText(LoginAgreementHelper.AgreementType.Login));
        // Without LinkMovementMethod the clickable spans built by LoginAgreementHelper are
        // coloured but ignore taps.
        appDescText.setMovementMethod(LinkMovementMethod.getInstance());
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
