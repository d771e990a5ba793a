/*
 * Builds the Intents that the shared base code requests through IntentProvider. The home intent
 * targets MainActivity directly. Five screens (global search, search history, upload tasks, study
 * result and forward) are hosted in ShellActivity: each packs a ShellActivity.Config, naming the
 * fragment class with its arguments, title and bar flags, into the "extra_config" extra. The
 * settings intent comes from LoginNavigator. Every method only builds and returns the Intent;
 * starting it is left to the caller.
 */
package com.drasavia.android.ptm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.apps.ui.studyresult.ClassListFragment;
import com.drasavia.android.ptm.apps.ui.upload.UploadTasksFragment;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.LoginNavigator;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.im.ui.chat.forward.ForwardTargetChooserFragment;
import com.drasavia.android.ptm.im.ui.chat.forward.PreviewItemPendingToForward;
import com.drasavia.android.ptm.im.ui.search.GlobalSearchFragment;
import com.drasavia.android.ptm.im.ui.search.history.SearchHistoryFragment;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.zhixuezhen.app.teacher.R;

public class AppIntentFactory implements IntentProvider {

    @Override
    public Intent getHomeIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With SINGLE_TOP and CLEAR_TOP together, an existing MainActivity in the task has the
        // activities above it finished and receives this intent instead of a new instance being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public Intent getGlobalSearchIntent(Context context) {
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(GlobalSearchFragment.createDefaultArguments())
                .hideBackButtonFlag();
        Intent intent = new Intent(context, ShellActivity.class);
        // Every shell intent in this class uses the same literal key, so a change to it must be
        // made in each builder.
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent getSearchHistoryIntent(Context context, SessionDescription sd) {
        Bundle args = SearchHistoryFragment.createArguments(sd);
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(SearchHistoryFragment.class)
                .setArguments(args)
                .hideTitleBarFlag();
        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent getUploadTasksIntent(Context context) {
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(UploadTasksFragment.class)
                .setTitleRes(R.string.upload_tasks);
        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent getStudyResultIntent(Context context) {
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(ClassListFragment.class)
                .setTitleRes(R.string.study_result);
        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent getForwardIntent(Context context, PreviewItem previewItem) {
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setTitleRes(R.string.forward_to)
                .setFragment(ForwardTargetChooserFragment.class)
                .setArguments(ForwardTargetChooserFragment.newArguments(new PreviewItemPendingToForward(previewItem)));
        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent getAppSettingsIntent(Context context) {
        // Settings does not go through ShellActivity; the whole intent is built by LoginNavigator.
        return LoginNavigator.buildIntent(context);
    }
}
