/*
 * Runs the general settings screen, with rows for video auto-play, a telephone-mode switch and
 * clearing the cache. The auto-play choice is stored as a string in user-scoped preferences keyed
 * by the last login mobile. The telephone-mode switch writes an int to the app-wide preferences
 * instead. The cache size is measured on a background thread and shown on the UI thread, and
 * clearing the cache runs through the loading helper and always ends by measuring again, so the
 * row tracks the current size.
 */
package com.drasavia.ptm.account.setting;

import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.StorageUtils;
import com.drasavia.android.ptm.base.widget.ActionSheet;
import com.drasavia.android.ptm.base.widget.SettingItemWidget;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.AccountRes;

import java.util.concurrent.Callable;

/**
 * 通用设置
 */

public class CommonSettingFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Only autoVideoItem and clearCacheItem get this fragment as click listener; telephoneModeItem
     * reacts only through its embedded switch.
     */
    private SettingItemWidget autoVideoItem, telephoneModeItem, clearCacheItem;
    /**
     * Read in initViews and reused by the auto-play dialog to pick the same user's preferences, so
     * initViews must run before that dialog opens.
     */
    private String lastLoginMobile;

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.frament_common_setting;
    }

    @Override
    protected void initViews(View view) {
        autoVideoItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_auto_video);
        telephoneModeItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_telephone_mode);
        clearCacheItem = (SettingItemWidget) view.findViewById(AccountRes.ViewIds.item_clear_cache);

        autoVideoItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);

        lastLoginMobile = PreferenceHelper.getInstance(getContext()).getString("key_last_login_mobile");
        String autoVideoValue = PreferenceHelper.getUserInstance(getContext(), lastLoginMobile).getString("key_video_auto_play");
        // Maps the stored value to row text. "WIFI_OR_CELLULAR" and "WIFI" have their own labels,
        // and any other value, "CLOSE" included, shows the close label.
        if(autoVideoValue.equals("WIFI_OR_CELLULAR")) {
            autoVideoItem.setText(getString(AccountRes.AccountStringRes.wifi_and_traffic));
        } else if(autoVideoValue.equals("WIFI")) {
            autoVideoItem.setText(getString(AccountRes.AccountStringRes.only_wifi));
        } else {
            autoVideoItem.setText(getString(AccountRes.AccountStringRes.close));
        }

        telephoneModeItem.addCustomView(createTelephoneModeSwitch(), false);

        // The row is filled in and wired up, then hidden; its text and listener stay set.
        autoVideoItem.setVisibility(View.GONE);

        refreshCacheSize();
    }

    @Override
    public void onClick(View v) {
        // Clicks flagged by ClickUtils.isFastClick are dropped before either dialog is opened.
        if(ClickUtils.isFastClick()) return;

        if(v == autoVideoItem) {
           showAutoVideoDialog();

        }else if(v == clearCacheItem) {
            showClearCacheDialog();
        }
    }

    /**
     * Option ids 1 to 3 are local to this dialog. Each option writes the same string that
     * initViews maps back to the row text, so the label and the stored value stay in step.
     * Cancelling changes nothing.
     */
    private void showAutoVideoDialog() {
        ActionSheet dialog = new ActionSheet(getActivity(), AccountRes.StyleIds.pop_dialog_anim);
        dialog.setCancelButton(getString(AccountRes.AccountStringRes.cancel));

        final int OPTION_WIFI_AND_CELLULAR = 1;
        dialog.addAction(OPTION_WIFI_AND_CELLULAR, getString(AccountRes.AccountStringRes.wifi_and_traffic));

        final int OPTION_ONLY_WIFI = 2;
        dialog.addAction(OPTION_ONLY_WIFI, getString(AccountRes.AccountStringRes.only_wifi));

        final int OPTION_CLOSE = 3;
        dialog.addAction(OPTION_CLOSE, getString(AccountRes.AccountStringRes.close));

        dialog.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet dialog, int option) {
                if(option == OPTION_WIFI_AND_CELLULAR) {
                    PreferenceHelper.getUserInstance(getContext(), lastLoginMobile).putString("key_video_auto_play", "WIFI_OR_CELLULAR");
                    autoVideoItem.setText(getString(AccountRes.AccountStringRes.wifi_and_traffic));

                }else if(option == OPTION_ONLY_WIFI) {
                    PreferenceHelper.getUserInstance(getContext(), lastLoginMobile).putString("key_video_auto_play", "WIFI");
                    autoVideoItem.setText(getString(AccountRes.AccountStringRes.only_wifi));

                }else if(option == OPTION_CLOSE) {
                    PreferenceHelper.getUserInstance(getContext(), lastLoginMobile).putString("key_video_auto_play", "CLOSE");
                    autoVideoItem.setText(getString(AccountRes.AccountStringRes.close));
                }
            }

            @Override
            public void onCancel(ActionSheet dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Offers a single clear action; cancelling leaves the cache untouched.
     */
    private void showClearCacheDialog() {
        ActionSheet dialog = new ActionSheet(getActivity(), AccountRes.StyleIds.pop_dialog_anim);
        dialog.setCancelButton(getString(AccountRes.AccountStringRes.cancel));

        final int OPTION_CLEAR_CACHE = 1;
        dialog.addAction(OPTION_CLEAR_CACHE, getString(AccountRes.AccountStringRes.clear_cache));

        dialog.setListener(new ActionSheet.Listener() {
            @Override
            public void onAction(ActionSheet dialog, int option) {
                if(option == OPTION_CLEAR_CACHE) {
                    clearCache();
                }
            }

            @Override
            public void onCancel(ActionSheet dialog) {

            }
        });
        dialog.show();
    }


    /**
     * The size is read off the UI thread, and the widget is only touched inside runOnUiThread. An
     * empty result is shown as "0M" and disables the row, so the row cannot be used to clear until
     * a later refresh finds data.
     */
    private void refreshCacheSize() {
        runInBackground2(new Runnable() {
            @Override
            public void run() {
                final String cacheSize = StorageUtils.getCacheSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCacheItem.setText(ClickUtils.isEmpty(cacheSize) ? "0M" : cacheSize);
                        if(ClickUtils.isEmpty(cacheSize)){
                            clearCacheItem.setEnabled(false);
                        }else{
                            clearCacheItem.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows progress and clears storage in the background, then hides progress and reports either
     * the exception or success.
     */
    private void clearCache() {
        showProgress(getString(AccountRes.AccountStringRes.clear_loading));
        getLoadingHelper().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                StorageUtils.clearCache(getActivity());
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception exp) {
                hideProgress();
                if(exp != null){
                    exp.printStackTrace();
                    handleException(exp);
                }else{
                    showSuccessToast(AccountRes.AccountStringRes.clear_cache_success);
                }
                // Runs on both paths, so the row reflects the cache after any attempt.
                refreshCacheSize();
            }
        });
    }


    /**
     * Builds the switch from the shared switch layout at 48 by 28 dp and writes 2 or 1 on every
     * toggle. Unlike the auto-play setting, this value lives in the app-wide preferences, not the
     * per-user ones.
     */
    private View createTelephoneModeSwitch(){
        // stored play mode: 2 = telephone mode on, 1 = off
        boolean isAudioPlayMode = PreferenceHelper.getInstance(getContext()).getInt("key_audio_play_mode", 1) == 2;
        // Inflated without a parent, so explicit layout params are set here to give it a size.
        SwitchButton switchButton = (SwitchButton) View.inflate(getActivity(), AccountRes.LayoutIds.ios_like_switch, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = DensityUtils.dp2px(28);
        int width = DensityUtils.dp2px(48);
        params.height = height;
        params.width = width;
        switchButton.setLayoutParams(params);
        switchButton.setChecked(isAudioPlayMode);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                PreferenceHelper.getInstance(getContext()).putInt("key_audio_play_mode", checked ? 2 : 1);
            }
        });
        return switchButton;
    }
}
