/*
 * Hosts a single fragment named by class in a Config, carried as the intent extra "extra_config".
 * start and startForResult put the Config into an intent, and onCreate applies its status-bar
 * options. Once the layout is inflated, loadFragmentFromIntent instantiates the fragment by
 * reflection, configures the title bar and adds the fragment to the shell container. When the
 * fragment implements ResultHandler or TitleBarListener, it gets first say over back presses and
 * activity results and is told about title-bar events. The instance-state hooks have empty bodies,
 * so the superclass save and restore steps do not run.
 */
package com.drasavia.android.ptm.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drasavia.android.components.ImmersiveHelper;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.iosliketitlebar.TitleBarListener;

public class ShellActivity extends BaseActivityWithTitleBar {

    /**
     * Set only by showFragment. onDestroy removes it, and the back, result and title-bar paths
     * check it for null.
     */
    private Fragment currentFragment = null;

    public static void start(Config config) {

        // The Config's context launches the activity but is not written to the parcel, so it is
        // absent from the copy the shell reads.
        Context context = config.context;

        Intent intent = new Intent(context, ShellActivity.class);
        intent.putExtra("extra_config", config);
        // -1 is the unset default of Config.flags, so flags are added only after setFlags was
        // called with another value.
        if (-1 != config.flags) {
            intent.addFlags(config.flags);
        }
        context.startActivity(intent);
    }

    public static void startForResult(int requestCode, Config config) {

        // The context must be an Activity here, or this cast throws ClassCastException. Flags from
        // the Config are not applied on this path.
        Activity activity = (Activity) config.context;

        Intent intent = new Intent(activity, ShellActivity.class);
        intent.putExtra("extra_config", config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is rebuilt from the parcel, so only the fields written by writeToParcel are
        // present here.
        Config config = getIntent().getParcelableExtra("extra_config");
        if (config != null) {
            //设置沉浸式或全屏
            if (config.fullScreen)
                StatusBarHelper.makeStatusBarTransparent(this);

            if (config.transparentStatusBar)
                ImmersiveHelper.applyImmersive(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // super.onResume has already reported ShellActivity, so the navigator is also told the
        // hosted fragment's class. A class name that cannot be loaded only prints the stack trace.
        Config config = getIntent().getParcelableExtra("extra_config");
        try {
            Class fragmentClass = Class.forName(config.fragmentClassName);
            AppDelegateProxy.from(this).getPushNavigator().onPageResumed(this, fragmentClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return AppResourceIds.Layout2.activity_shell;
    }

    @Override
    protected void onLayoutInflated(View content) {
        super.onLayoutInflated(content);

        Intent intent = getIntent();
        // Loading happens after inflation, so the fragment_shell container exists when
        // showFragment adds to it.
        loadFragmentFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // commitAllowingStateLoss skips the state-loss check that a plain commit performs this
        // late in the lifecycle.
        if (null != currentFragment)
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the back press by returning true from interceptBackPress;
        // otherwise the default back handling runs.
        if (currentFragment != null
                && currentFragment instanceof ResultHandler
                && ((ResultHandler) currentFragment).interceptBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the first chance. Only a false return lets the BaseActivity chain,
        // including the media picker, see the result.
        if (currentFragment != null
                && currentFragment instanceof ResultHandler
                && ((ResultHandler) currentFragment).handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTitleBarAttached(ViewGroup content, IOSLikeTitleBar titleBar) {
        super.onTitleBarAttached(content, titleBar);
        // Title-bar events reach the activity first, then a fragment that implements
        // TitleBarListener.
        if (currentFragment != null && currentFragment instanceof TitleBarListener) {
            ((TitleBarListener) currentFragment).onTitleBarLayout(content, titleBar);
        }
    }

    @Override
    public void onTitleBarShown(ViewGroup content, IOSLikeTitleBar titleBar) {
        super.onTitleBarShown(content, titleBar);
        // The shown event reaches the fragment as onTitleBarCreated, and refreshed (below) as
        // onTitleBarUpdated. Events that arrive before showFragment has set currentFragment reach
        // only the activity.
        if (currentFragment != null && currentFragment instanceof TitleBarListener) {
            ((TitleBarListener) currentFragment).onTitleBarCreated(content, titleBar);
        }
    }

    @Override
    public void onTitleBarRefreshed(ViewGroup content, IOSLikeTitleBar titleBar) {
        super.onTitleBarRefreshed(content, titleBar);
        if (currentFragment != null && currentFragment instanceof TitleBarListener) {
            ((TitleBarListener) currentFragment).onTitleBarUpdated(content, titleBar);
        }
    }

    protected void loadFragmentFromIntent(Intent intent) {

        // A missing Config or fragment class name closes the shell instead of showing an empty
        // page.
        Config config = intent.getParcelableExtra("extra_config");
        if (config == null) {
            finish();
            return;
        }

        // createFragment returns null only for a null class name; loading or instantiation
        // failures throw instead.
        Fragment fragment = createFragment(config.fragmentClassName, config.arguments);
        if (fragment == null) {
            finish();
            return;
        }

        // All three values are set on the config before a single applyConfig call.
        BackTitleBar backTitleBar = getTitleBarSettings();
        backTitleBar.setBackButtonVisible(!config.hideBackButton);
        backTitleBar.setTitleBarVisible(!config.hideTitleBar);
        backTitleBar.setTitle(config.title);
        getTitleBar().applyConfig();

        // 显示fragment
        showFragment(fragment);
    }

    protected void showFragment(Fragment fragment) {

        // currentFragment is assigned before the transaction runs. Back, result and title-bar
        // routing therefore target the new fragment at once, even though commit is asynchronous.
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .add(AppResourceIds.Id.fragment_shell, currentFragment)
                .commit();
    }

    protected Fragment createFragment(String clazz, Bundle args) {
        if (clazz == null)
            return null;

        try {
            Class c = Class.forName(clazz);
            // newInstance needs an accessible no-argument constructor, and arguments travel only
            // through setArguments.
            Fragment fragment = (Fragment) c.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Each reflective failure is rethrown as an unchecked exception, which propagates out
            // of onLayoutInflated instead of finishing the activity.
            throw new RuntimeException("ClassNotFoundException fragment not found with name " + clazz);

        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("InstantiationException fragment not found with name " + clazz);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("IllegalAccessException fragment not found with name " + clazz);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 处理推送消息
     *
     * @param pushMessage 推送消息
     * @return true/false
     */
    @Override
    public boolean handlePushMessage(DialogContent pushMessage) {

        // getClass() here is ShellActivity, not the hosted fragment.
        return AppDelegateProxy.from(this).getPushNavigator().showContentDialog(this, getClass(), pushMessage);
    }

    /**
     * Builder for a shell launch; each setter returns this for chaining. Only title,
     * fragmentClassName, the four boolean flags and arguments are parceled. In the copy read back,
     * context is null and flags keeps its -1 initializer.
     */
    public static class Config implements Parcelable {

        Context context;
        String title;
        // fragment类名
        public String fragmentClassName;
        boolean fullScreen;
        boolean transparentStatusBar;
        boolean hideTitleBar;
        boolean hideBackButton;
        Bundle arguments;
        /**
         * -1 means unset, and start skips addFlags for it.
         */
        int flags = -1;

        public Config(Context context) {
            this.context = context;
        }

        public Config setTitleRes(int title) {
            // Resolved at once through the context, so the title is stored and parceled as plain
            // text.
            this.title = context.getString(title);
            return this;
        }

        public Config setTitle(CharSequence title) {
            // Null becomes an empty string, and any styling in a Spanned title is lost by
            // toString.
            this.title = title != null ? title.toString() : "";
            return this;
        }

        public Config setFragment(Class<? extends Fragment> clz) {
            // Only the name is stored; ShellActivity later loads it with Class.forName.
            this.fragmentClassName = clz.getName();
            return this;
        }

        /**
         * 1.隐藏标题栏
         *
         * @return this
         */
        public Config hideTitleBarFlag() {
            this.hideTitleBar = true;
            return this;
        }

        /**
         * 隐藏返回按钮
         *
         * @return this
         */
        public Config hideBackButtonFlag() {
            this.hideBackButton = true;
            return this;
        }

        public Config transparentStatusBarFlag() {
            this.transparentStatusBar = true;
            return this;
        }

        public Config fullScreenFlag() {
            this.fullScreen = true;
            return this;
        }

        public Config setArguments(Bundle args) {
            this.arguments = args;
            return this;
        }

        public Config setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Reads must follow writeToParcel's order exactly: two strings, four ints as booleans,
         * then the bundle. Example: hideTitleBar true is written as 1 and read back as 1 == 1,
         * which is true.
         */
        protected Config(Parcel in) {
            title = in.readString();
            fragmentClassName = in.readString();
            fullScreen = in.readInt() == 1;
            transparentStatusBar = in.readInt() == 1;
            hideTitleBar = in.readInt() == 1;
            hideBackButton = in.readInt() == 1;
            // The Config class's loader is passed so that classes it can see can be unmarshalled
            // inside arguments.
            this.arguments = in.readBundle(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(fragmentClassName);
            dest.writeInt(fullScreen ? 1 : 0);
            dest.writeInt(transparentStatusBar ? 1 : 0);
            dest.writeInt(hideTitleBar ? 1 : 0);
            dest.writeInt(hideBackButton ? 1 : 0);
            dest.writeBundle(this.arguments);
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }
}
