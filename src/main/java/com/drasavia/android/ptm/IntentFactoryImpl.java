/*
 * Builds the Intents for the main screen, the login entry point and a chat session. The last two
 * open ShellActivity and pass it a ShellActivity.Config naming the fragment to show and its
 * arguments.
 */
package com.drasavia.android.ptm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.base.ChatIntentFactory;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.ui.search.GlobalSearchFragment;
import com.drasavia.android.ptm.im.ui.search.history.ChatSearchFragment;
import com.drasavia.android.ptm.main.MainActivity;

public class IntentFactoryImpl implements ChatIntentFactory {
    @Override
    public Intent createMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public Intent createLoginIntent(Context context) {
        // The configured fragment is GlobalSearchFragment with arguments covering all components,
        // and the back button is hidden.
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(GlobalSearchFragment.createAllComponentsArguments())
                .hideBackButton();
        Intent intent = new Intent(context, ShellActivity.class);
        // Both ShellActivity intents here put their config under the same "extra_config" key.
        intent.putExtra("extra_config", config);
        return intent;
    }

    @Override
    public Intent createSessionIntent(Context context, SessionDescription descrption) {
        // The session description is packed into the fragment's arguments bundle; here the title
        // bar is hidden rather than the back button.
        Bundle arguments = ChatSearchFragment.newArguments(descrption);
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragmentClass(ChatSearchFragment.class)
                .setArguments(arguments)
                .hideTitleBar();
        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        return intent;
    }
}
