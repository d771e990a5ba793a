/*
 * Account screen that shows the signed-in profile, a grid of shortcut apps, and rows that open
 * settings, about, feedback, upload tasks or logout. initViews binds every view and listener once.
 * Each onResume re-reads the profile from AccountPrefs and fetches the shortcuts again in the
 * background through the loading helper, replacing the adapter's data when they arrive. Row and
 * grid clicks are both dropped when ClickUtils reports a fast repeat click. Logout asks for
 * confirmation, then calls the server off the main thread, and afterwards always clears the local
 * session and finishes the activity.
 */
package com.drasavia.ptm.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.update.UpdateChecker;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DateUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.model.ShortcutItem;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.setting.CommonSettingFragment;
import com.drasavia.ptm.account.setting.MessageSettingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ArchiveTeacherFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout aboutUsRow;
    private RelativeLayout genSettingRow;
    private RelativeLayout msgSettingRow;
    private RelativeLayout exitRow;
    private RelativeLayout personInfoRow;
    private RelativeLayout uploadTasksRow;
    private RelativeLayout feedbackRow;

    private RecyclerView appList;

    private ImageView avatarView;
    private TextView nameView;
    private TextView workTimeView;
    private AppInfoAdapter adapter;

    private List<ShortcutItem> apps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_archive_teacher;
    }

    @Override
    protected void initViews(View root) {
        bindViews(root);
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The debounce check runs before the id dispatch, so a fast second tap on any row is
        // ignored. Most rows open a fragment in ShellActivity with a localized title; upload tasks
        // uses an intent from the app's intent provider.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (id == AccountRes.ViewIds.rl_gen_setting) {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(CommonSettingFragment.class)
                    .setTitle(getString(AccountRes.AccountStringRes.gen_setting))
            );
        } else if (id == AccountRes.ViewIds.rl_msg_setting) {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(MessageSettingFragment.class)
                    .setTitle(getString(AccountRes.AccountStringRes.msg_setting))
            );
        } else if (id == AccountRes.ViewIds.rl_about_us) {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(AboutUsFragment.class)
                    .setTitle(getString(AccountRes.AccountStringRes.about_us))
            );
        } else if (id == AccountRes.ViewIds.rl_upload_tasks){
            startActivity(AppDelegateProxy.from(getContext())
                    .getIntentProvider().getUploadTasksIntent(getContext()));
        } else if (id == AccountRes.ViewIds.rl_exit) {
            confirmQuit();
        } else if (id == AccountRes.ViewIds.rl_feedback) {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(AdviceFeedbackFragment.class)
                    .setTitle(getString(AccountRes.AccountStringRes.advice_feedback))
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile and shortcuts are reloaded each time the fragment resumes, so values changed
        // while it was away show on return.
        refreshProfile();
    }

    private void confirmQuit() {
        // The dialog is shown first, and its title, confirm text and listener are set on the
        // visible dialog.
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.show();
        dialog.setTitle(getResources().getString(AccountRes.AccountStringRes.affirm_quit))
                .setConfirmText(getResources().getString(AccountRes.AccountStringRes.affirm))
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Captured as a local so the background callback can still reach the app
                        // delegate. If the fragment is already detached, confirming does nothing.
                        final Context context = getContext();
                        if (context == null) return;
                        ArchiveTeacherFragment.this.showProgress();
                        getLoadingHelper().execute(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                AccountService.create(context).logoutFromServer();
                                return null;
                            }
                        }, new AsyncCallback<Void>() {
                            @Override
                            public void onComplete(Void result, Exception error) {
                            ArchiveTeacherFragment.this.hideProgress();
                                if (error != null) handleException(error);
                                AppDelegateProxy.from(context)
                                        .logout(context);
                                finishActivity();
                            }
                        });
                        // Reset as soon as the logout is started, before the server call
                        // completes.
                        UpdateChecker.shownCount = 0;
                    }
                });

    }
    /**
     * Shows progress, fetches the shortcut list in the background, and hides progress when the
     * fetch returns. An error goes to handleException and leaves the grid unchanged.
     */
    private void loadApps() {
        showProgress();
        apps.clear();
        getLoadingHelper().execute(new Callable<List<ShortcutItem>>() {
            @Override
            public List<ShortcutItem> call() throws Exception {
                return new AccountService(getActivity()).getShortcuts();
            }
        }, new AsyncCallback<List<ShortcutItem>>() {
            // A null result leaves the adapter's previous items in place. The apps field
            // is cleared but not filled.
            @Override
            public void onComplete(List<ShortcutItem> result, Exception error) {
            ArchiveTeacherFragment.this.hideProgress();
                if (error != null) {
                    handleException(error);
                } else if (result != null){
                    adapter.replaceData(result);
                }
            }
        });

    }

    private void bindViews(View root) {
        // Each row that has a listener dispatches through onClick by its view id.
        personInfoRow = root.findViewById(AccountRes.ViewIds.rl_person_info);

        genSettingRow = root.findViewById(AccountRes.ViewIds.rl_gen_setting);
        genSettingRow.setOnClickListener(this);

        msgSettingRow = root.findViewById(AccountRes.ViewIds.rl_msg_setting);
        msgSettingRow.setOnClickListener(this);

        aboutUsRow = root.findViewById(AccountRes.ViewIds.rl_about_us);
        aboutUsRow.setOnClickListener(this);

        uploadTasksRow = root.findViewById(AccountRes.ViewIds.rl_upload_tasks);
        uploadTasksRow.setOnClickListener(this);

        exitRow = root.findViewById(AccountRes.ViewIds.rl_exit);
        exitRow.setOnClickListener(this);

        feedbackRow = root.findViewById(AccountRes.ViewIds.rl_feedback);
        feedbackRow.setOnClickListener(this);

        avatarView = root.findViewById(AccountRes.ViewIds.iv_avatar);
        nameView = root.findViewById(AccountRes.ViewIds.tv_name);
        workTimeView = root.findViewById(AccountRes.ViewIds.tv_work_time);

        appList = root.findViewById(AccountRes.ViewIds.rv_app_list);
        // createAdapter binds to appList, so the list must be looked up first. Items lay out in a
        // two-column grid.
        adapter =createAdapter();
        appList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RecyclerItemClickHelper.attachTo(appList)
                .setItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView parent, int position, View view) {
                        // The adapter and item checks guard against a click that arrives before
                        // data is bound or lands on a position with no item.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        if (null == ArchiveTeacherFragment.this.adapter) { return; }
                        ShortcutItem item = ArchiveTeacherFragment.this.adapter.getItem(position);
                        if (null != item) {
                            openShortcut(item);
                        }
                    }
                });
    }

    /**
     * Reads the nickname, avatar URL and entry time saved in AccountPrefs, fills the header, then
     * starts the shortcut load.
     */
    private void refreshProfile() {
        AccountPrefs prefs = new AccountPrefs(getContext());
        String nickName = prefs.getString("key_nick_name");
        String avatarUrl = prefs.getString("key_avatar");
        long entryTime = prefs.getLong("key_entry_time");

        nameView.setText(nickName);
        // An entry time of 0 counts as unset, and INVISIBLE keeps the line's space in the layout.
        // Any other value is formatted with the yyyy/MM/dd pattern and inserted into the
        // start_work_time string.
        if (entryTime == 0) {
            workTimeView.setVisibility(View.INVISIBLE);
        } else {
            workTimeView.setVisibility(View.VISIBLE);
            String entryDate = DateUtils.format(entryTime, "yyyy/MM/dd");
            workTimeView.setText(getString(AccountRes.AccountStringRes.start_work_time, entryDate));
        }
        // The same default avatar shows while loading and on failure. The image is center-cropped,
        // then its corners are rounded by 4dp converted to pixels.
        Glide.with(getContext())
                .load(Uri.parse(avatarUrl))
                .dontAnimate()
                .placeholder(AccountRes.DrawableIds.icon_teacher_default_avatar)
                .error(AccountRes.DrawableIds.icon_teacher_default_avatar)
                .transform(new com.bumptech.glide.load.Transformation[]{
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dpToPx(4.0F)),

                })
                .into(avatarView);
        loadApps();
    }

    private void openShortcut(ShortcutItem item) {
        Context context = getContext();
        if (context != null) {
            // The one listed app id opens the study result screen from the intent provider; any
            // other id goes to the intent router's openApp.
            List<String> renameIds = Arrays.asList("20200529learnreport");
            if (renameIds.contains(item.getAppId())) {
                context.startActivity(AppDelegateProxy.from(context)
                        .getIntentProvider().getStudyResultIntent(context));
            } else {
                AppDelegateProxy.from(context).getIntentRouter().openApp(context, item.getAppId());
            }
        }
    }

    /**
     * bindToRecyclerView attaches the new adapter to appList, which bindViews must have found
     * already.
     */
    private AppInfoAdapter createAdapter() {
        AppInfoAdapter adapter = new AppInfoAdapter();
        adapter.bindToRecyclerView(appList);
        return adapter;
    }

    /**
     * Looks up the icon and name views once per holder so convert can reuse them.
     */
    private static class AppInfoVH extends BaseViewHolder {
        ImageView icon;
        TextView nameText;

        public AppInfoVH(View root) {
            super(root);
            icon = root.findViewById(AccountRes.ViewIds.iv_app_icon);
            nameText = root.findViewById(AccountRes.ViewIds.tv_app_name);
        }
    }

    private static class AppInfoAdapter extends BaseQuickAdapter<ShortcutItem, AppInfoVH> {
        public AppInfoAdapter() {
            super(AccountRes.LayoutIds.item_app_info);
        }

        /**
         * Loads each item's icon with the default teacher avatar as both placeholder and error
         * image, then sets the item's title.
         */
        @Override
        protected void convert(AppInfoVH vh, ShortcutItem item) {
            Glide.with(mContext)
                    .load(item.getIcon())
                    .placeholder(AccountRes.DrawableIds.default_teacher_avatar)
                    .error(AccountRes.DrawableIds.default_teacher_avatar)
                    .into(vh.icon);
            vh.nameText.setText(item.getTitle());
        }
    }
}
