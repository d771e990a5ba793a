package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;

import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;
import com.drasavia.android.ptm.im.event.SyncMsgDeletedEvent;
import com.drasavia.android.ptm.im.event.SyncSessionChangedEvent;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.components.ui.tabbar.TabItemView;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.Callable;

/**
 * The messages tab of the home screen. It carries a badge while sessions that are not muted hold
 * unread messages, counted again whenever a message arrives or a session changes.
 */
public class SessionTabView extends TabItemView implements MessageArrivedListener {

    private final AsyncCaller caller;

    public SessionTabView(Context context, AsyncCaller caller) {
        super(context);
        this.caller = caller;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImEngine.getInstance(getContext()).setMessageListener(this, true);
        refreshUnreadCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        ImEngine.getInstance(getContext()).setMessageListener(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionChangedEvent(SyncSessionChangedEvent event) {
        refreshUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearSessionEvent(ClearSessionEvent event) {
        refreshUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgDeletedEvent(SyncMsgDeletedEvent event) {
        refreshUnreadCount();
    }

    @Override
    public void onMessageArrived(ChatInfoDetail message, UserCard sender) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                refreshUnreadCount();
            }
        });
    }

    /**
     * The count is read off the main thread; the badge shows when it is above zero.
     */
    public void refreshUnreadCount() {
        final Context context = getContext();
        caller.execute(new Callable<Integer>() {
            @Override
            public Integer call() {
                return DaoFactory.getInstance(context).getSessionDao().getUnreadCount(AccountPrefs.getImToken(context));
            }
        }, new AsyncCallback<Integer>() {
            @Override
            public void onComplete(Integer count, Exception error) {
                setBadge(error == null && count != null ? count : 0);
            }
        });
    }
}
