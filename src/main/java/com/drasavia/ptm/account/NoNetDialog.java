/*
 * Offers two ways out of a no-network state: a link to the system wireless settings and a link to
 * this app's settings page from the intent provider. afterOnCreate hides the base dialog's title
 * and buttons and appends each link to text already in the layout through bindLinkText. The close
 * icon cancels the dialog, and mTvConfirm cancels it and then opens app settings.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.widget.ColoredClickableSpan;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;

/**
 * 用户权限相关弹框
 */
public class NoNetDialog  extends AbstractContentDialog {

    public NoNetDialog(Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        // The layout's own close icon and link texts take the place of the base dialog's title and
        // buttons.
        setTitleVisibility(false);
        setPositiveButtonVisibility(false);
        setNegativeButtonVisibility(false);
        clearContentContainerMargins();
        findViewById(AccountRes.ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The to_settings text is appended after whatever text the layout already gives this view.
        TextView vNetSettings = findViewById(AccountRes.ViewIds.to_net_settings);
        String msg = getContext().getString(AccountRes.AccountStringRes.to_settings);
        bindLinkText(vNetSettings, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                getContext().startActivity(mIntent);
            }
        });

        TextView vAppSettings = findViewById(AccountRes.ViewIds.to_app_settings);
        msg = getContext().getString(AccountRes.AccountStringRes.to_toggle);
        bindLinkText(vAppSettings, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDelegateProxy delegate = AppDelegateProxy.from(getContext());
                IntentProvider intentProvider = delegate.getIntentProvider();
                Intent mIntent = intentProvider.getAppSettingsIntent(getContext());
                getContext().startActivity(mIntent);
            }
        });
    }

    /**
     * Only the appended msg becomes clickable. With base text "No network, " (12 characters) and
     * msg "open settings" (13), the span covers indices 12 to 25 and the base text stays plain.
     */
    private void bindLinkText(TextView textView, CharSequence msg, View.OnClickListener listener) {
        CharSequence baseText = textView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
        builder.append(msg);
        builder.setSpan(new ColoredClickableSpan(Color.parseColor("#246CF3"), true) {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, baseText.length(), baseText.length() + msg.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onSetListener() {
        super.onSetListener();
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                AppDelegateProxy delegate = AppDelegateProxy.from(getContext());
                IntentProvider intentProvider = delegate.getIntentProvider();
                Intent intent = intentProvider.getAppSettingsIntent(getContext());
                getContext().startActivity(intent);
            }
        });
    }


    @Override
    public View onCreateContentView() {
        return View.inflate(getContext(), AccountRes.LayoutIds.dialog_no_net, null);
    }
}
