/*
 * Main screen with a two-page pager driven by a tab bar. onCreate registers the upload notifier on
 * the event bus and asks for storage and phone-state permissions; denying any of them closes the
 * activity. Once the layout is inflated, the pager, tabs, update check, IM session listener and
 * push client are set up, and then the launching intent goes through the same action dispatch as
 * later intents. Selecting tab 0 refreshes notices and tab 1 checks notification permission, and
 * onResume also refreshes notices.
 */
package com.drasavia.android.ptm.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.IntentHandler;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.base.notice.NoticeChecker;
import com.drasavia.android.ptm.base.push.NotificationAuthorityHelper;
import com.drasavia.android.ptm.base.update.UpdateChecker;
import com.drasavia.android.ptm.base.update.UpdateInfo;
import com.drasavia.android.ptm.base.uploader.RefreshOSSConfigAction;
import com.drasavia.android.ptm.im.ImConnectionManager;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.session.SessionTabDoubleTapEvent;
import com.drasavia.android.ptm.im.ui.session.SessionTabView;
import com.drasavia.android.ptm.push.PushController;
import com.drasavia.android.ptm.upload.UploadTaskNotifier;
import com.drasavia.components.ui.tabbar.IOSLikeTabBar;
import com.drasavia.components.ui.tabbar.OnTabCheckedChangedListener;
import com.drasavia.components.ui.tabbar.TabItem;
import com.drasavia.ptm.deeplink.DeepLinkReceiver;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.dxw.android.permission.PermissionHelper;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {


    private ViewPager pager;
    private IOSLikeTabBar tabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy unregisters the object returned by getInstance(this) again, so the pair only
        // matches if that call returns the same instance both times.
        EventBus.getDefault().register(UploadTaskNotifier.getInstance(this));
        requestStoragePermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first start, so notice state stays
        // current.
        refreshSessionTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(UploadTaskNotifier.getInstance(this));
    }

    @Override
    protected void onLayoutInflated(View rootView) {
        super.onLayoutInflated(rootView);
        pager = rootView.findViewById(R.id.view_pager);

        if (null != pager) {
            pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
            // With two pages, a limit of 2 keeps both container fragments alive; their workers are
            // still removed when the page is hidden.
            pager.setOffscreenPageLimit(2);
        }

        tabBar = rootView.findViewById(R.id.tab_bar);
        // Tab index is passed straight to setCurrentItem, so the order from createTabItems must
        // match the adapter's page positions.
        tabBar.setTabItems(createTabItems());
        tabBar.setOnTabCheckedChangedListener(new OnTabCheckedChangedListener() {
            @Override
            public void onTabCheckedChanged(int tabIndex, TabItem tabItem, IOSLikeTabBar tabBar) {
                // false jumps to the page without the smooth scroll animation.
                pager.setCurrentItem(tabIndex, false);
                if (MainActivity.this.tabBar.getSelectedTab() == 0) {
                    refreshSessionTab();
                }
                if (MainActivity.this.tabBar.getSelectedTab() == 1) {
                    refreshMineTab();
                }
            }
        });

        new UpdateChecker(this, false, tabBar) {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                super.onUpdateAvailable(updateInfo);
            }
        }.check();

        ImEngine
                .getInstance(this)
                .setSessionListener(ImConnectionManager.getInstance(this), true);

        PushController.getInstance().initialize(this);

        // Sent through the same dispatch as later intents, so a launching intent with a
        // session-expired, push or view action is handled once the tabs and services are ready.
        onNewIntent(getIntent());
    }


    private void requestStoragePermissions() {
        // All three must be granted; fullyGranted is false if any one is refused, and the activity
        // then finishes.
        String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE};

        requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean fullyGranted) {
                handlePermissionResult(fullyGranted);
            }
        });
    }

    private void handlePermissionResult(boolean fullyGranted) {
        if (!fullyGranted) {
            finish();
            return;
        }
        // Upload and download services start only after every requested permission is granted.
        UploadService.start(this);
        DownloadService.startDownload(this, new RefreshOSSConfigAction());
    }

    private TabItem[] createTabItems() {
        return new TabItem[]
                {
                        TabItem.create(getString(R.string.messages), R.color.selector_tab_title, R.drawable.icon_tab_messages, R.drawable.icon_tab_messages_highlight)
                                .withTabView(createSessionTab()),
                        TabItem.create(getString(R.string.mine), R.color.selector_tab_title, R.drawable.icon_tab_mine, R.drawable.icon_tab_mine_highlight)
                };
    }


    @SuppressLint("ClickableViewAccessibility")
    private SessionTabView createSessionTab() {
        // A double tap on the messages tab posts SessionTabDoubleTapEvent for any subscriber.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                EventBus.getDefault().post(new SessionTabDoubleTapEvent());
                return true;
            }
        });

        SessionTabView ret = new SessionTabView(this, getAsyncCaller());
        ret.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes through the detector, and its return value decides whether the
                // view treats the event as consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
        return ret;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler intentHandler = resolveIntentHandler(intent.getAction());
        if (null != intentHandler) {
            intentHandler.handle(this, intent);
        }
    }

    /**
     * TextUtils.equals accepts null, so an intent with no action matches nothing and is ignored.
     */
    private IntentHandler resolveIntentHandler(String action) {
        if (TextUtils.equals(action, "com.drasavia.zhixuezhen.action.SESSION_EXPIRED")) {
            return new SessionExpiredAction();
        } else if (TextUtils.equals(action, "com.drasavia.zhixuezhen.action.VIEW_PUSH_CONTENT")) {
            return new ViewPushContentAction();
        } else if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            return new DeepLinkReceiver();
        }
        return null;
    }


    private void refreshSessionTab() {
        // A new checker is built for each refresh and given the tab bar to update.
        new NoticeChecker(this, tabBar).start();
    }

    private void refreshMineTab() {
        new NotificationAuthorityHelper(this).checkAndPrompt();
    }
}
