/*
 * Runs the message-notification settings screen. On initViews it loads NotifySettings from
 * SettingsService in the background for the value read from AccountPrefs.getImToken, and only then
 * builds the new-message and show-detail switches. Each toggle saves its value in the background:
 * a failed save sets the switch back to the opposite state, and a successful one records it. The
 * new-message switch also follows the system notification permission. When notifications are off,
 * the switch is disabled and a hint is shown that opens the system settings, and returning with
 * request code 1001 reapplies the switch state.
 */
package com.drasavia.ptm.account.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.AppUtils.NotificationPermissions;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.SettingItemWidget;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.AccountRes;
import com.drasavia.ptm.account.model.NotifySettings;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.SettingsService;

import java.util.concurrent.Callable;

/**
 * 消息设置
 */

public class MessageSettingFragment extends BaseFragment {
    /**
     * voiceOrVideoItem is looked up, but it gets no switch or listener here.
     */
    private SettingItemWidget messageNoticeItem, voiceOrVideoItem, noticeDetailItem;

    /**
     * Set from the loaded settings and updated after each successful save, so a 1001 result
     * reapplies the saved value.
     */
    private boolean noticeEnabled = false;
    /**
     * Assigned inside createNoticeSwitch and createDetailSwitch, and again from their return
     * values in the load callback.
     */
    private SwitchButton noticeSwitch;
    private SwitchButton detailSwitch;
    private TextView noticeDescText;
    /**
     * Holds the value from AccountPrefs.getImToken and is used only as the key for loading
     * NotifySettings.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.frament_message_setting;
    }

    /**
     * Returns true for every request code. Only 1001 triggers a refresh, which rechecks the
     * permission and reapplies noticeEnabled.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1001) {
            updateNoticeSwitchState(noticeEnabled);
        }
        return true;
    }

    @Override
    protected void initViews(View view) {
        userId = AccountPrefs.getImToken(getContext());
        messageNoticeItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_message_notice);
        voiceOrVideoItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_voice_or_video_call);
        noticeDetailItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_notice_show_detail);
        noticeDescText = (TextView) view.findViewById(AccountRes.ViewIds.tv_notice_desc);

        // Tapping the hint, which is visible only while notifications are not allowed, opens the
        // system notification settings.
        noticeDescText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                NotificationPermissions.openNotificationSettings(getActivity());
            }
        });

        // The switches are created only after this load completes, so noticeSwitch and detailSwitch
        // stay null until then.
        loadNoticeSettings();
    }

    /**
     * Only the exact string "Y" counts as on; null, empty or any other value leaves the switch
     * off. Fields that come back null or empty are then saved as true. For example, with an empty
     * newMessageNotify the switch is built unchecked and saveNoticeSetting(true) runs; on success
     * noticeEnabled becomes true and the switch gets setDefaultChecked(true).
     */
    private void loadNoticeSettings() {
        showProgress();
        getLoadingHelper().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadSettingsInBackground();
            }

            public NotifySettings loadSettingsInBackground() throws Exception {
                return new SettingsService(getContext()).loadNotifySettings(userId);
            }
        }, new AsyncCallback<NotifySettings>() {
            @Override
            public void onComplete(NotifySettings notifySettings, Exception exp) {
                hideProgress();
                if(exp != null) {
                    handleException(exp);

                } else {
                    assert notifySettings != null;
                    if(!ClickUtils.isEmpty(notifySettings.getNewMessageNotify()) && notifySettings.getNewMessageNotify().equals("Y")) {
                        noticeEnabled = true;
                    }

                    boolean detailEnabled = false;
                    if(!ClickUtils.isEmpty(notifySettings.getShowMessageDetail()) && notifySettings.getShowMessageDetail().equals("Y")) {
                        detailEnabled = true;
                    }

                    // The switches are attached before the default saves below start, so those
                    // saves' callbacks find non-null switch fields.
                    noticeSwitch = (SwitchButton) createNoticeSwitch(noticeEnabled);
                    messageNoticeItem.addCustomView(noticeSwitch, false);

                    detailSwitch = (SwitchButton) createDetailSwitch(detailEnabled);
                    noticeDetailItem.addCustomView(detailSwitch, false);

                    if(ClickUtils.isEmpty(notifySettings.getNewMessageNotify()))
                        saveNoticeSetting(true);

                    if(ClickUtils.isEmpty(notifySettings.getShowMessageDetail()))
                        saveDetailSetting(true);
                }
            }
        });
    }

    /**
     * The field is assigned first because updateNoticeSwitchState reads noticeSwitch directly. The
     * listener is attached only after the initial state is applied, so that state is not routed
     * through it.
     */
    private View createNoticeSwitch(boolean enabled){
        noticeSwitch = (SwitchButton) View.inflate(getActivity(), AccountRes.LayoutIds.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = DensityUtils.dp2px(28);
        int width = DensityUtils.dp2px(48);
        params.height = height;
        params.width = width;
        noticeSwitch.setLayoutParams(params);

        updateNoticeSwitchState(enabled);

        noticeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                saveNoticeSetting(checked);
            }
        });
        return noticeSwitch;
    }

    private View createDetailSwitch(boolean enabled){
        detailSwitch = (SwitchButton) View.inflate(getActivity(), AccountRes.LayoutIds.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = DensityUtils.dp2px(28);
        int width = DensityUtils.dp2px(48);
        params.height = height;
        params.width = width;
        detailSwitch.setLayoutParams(params);
        // As for the notice switch, the initial state is set before the save listener is attached.
        detailSwitch.setChecked(enabled);

        detailSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                saveDetailSetting(checked);
            }
        });
        return detailSwitch;
    }

    /**
     * Runs the update off the UI thread. On failure the switch, if it exists, is set back to the
     * opposite of the requested value; on success the requested value is recorded with
     * setDefaultChecked.
     */
    private void saveDetailSetting(final boolean checked) {
        showProgress();
        getLoadingHelper().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return saveDetailInBackground();
            }

            public Void saveDetailInBackground() throws Exception {
                new SettingsService(getContext()).updateShowMessageDetail(checked);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void voidResult, Exception exp) {
                hideProgress();
                if(exp != null) {
                    handleException(exp);
                    if(detailSwitch != null) {
                        detailSwitch.setDefaultChecked(!checked);
                    }
                }else {
                    detailSwitch.setDefaultChecked(checked);
                }
            }
        });
    }

    /**
     * Mirrors saveDetailSetting, and on success also stores the value in noticeEnabled.
     */
    private void saveNoticeSetting(final boolean checked) {
        showProgress();
        getLoadingHelper().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return saveNoticeInBackground();
            }

            public Void saveNoticeInBackground() throws Exception {
                new SettingsService(getContext()).updateNewMessageNotify(checked);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void voidResult, Exception exp) {
                hideProgress();
                if(exp != null) {
                    handleException(exp);
                    // Same rollback as saveDetailSetting: the value from before the toggle is
                    // restored.
                    if(noticeSwitch != null) {
                        noticeSwitch.setDefaultChecked(!checked);
                    }
                }else {
                    noticeEnabled = checked;
                    noticeSwitch.setDefaultChecked(checked);
                }
            }
        });
    }


    /**
     * With notifications allowed, the hint is hidden, the color_FF6214 checked colour is used and
     * the switch is enabled. An unchecked value then only sets the checked state, while a checked
     * one also records it with setDefaultChecked. With notifications blocked, a checked value gets
     * the color_FFC0A0 checked colour, and the switch shows the given value but is disabled, and
     * the hint appears. For example, noticeEnabled true with notifications blocked gives a
     * disabled, checked switch in color_FFC0A0.
     */
    private void updateNoticeSwitchState(boolean checked) {
        boolean allow = NotificationPermissions.isNotificationEnabled(getContext());
        if(allow) {
            noticeDescText.setVisibility(View.GONE);
            noticeSwitch.setCheckedColor(getResources().getColor(AccountRes.ColorIds.color_FF6214));

            if(checked) {
                noticeSwitch.setChecked(allow);
                noticeSwitch.setDefaultChecked(allow);
            }else {
                noticeSwitch.setChecked(checked);
            }
            noticeSwitch.setEnabled(true);

        }else {
            //置灰状态
            if(checked) {
                noticeSwitch.setCheckedColor(getResources().getColor(AccountRes.ColorIds.color_FFC0A0));
            }
            noticeSwitch.setChecked(checked);
            noticeSwitch.setEnabled(false);

            noticeDescText.setVisibility(View.VISIBLE);
        }
    }
}
