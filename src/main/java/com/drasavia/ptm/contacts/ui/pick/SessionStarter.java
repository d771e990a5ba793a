/*
 * Creates a group chat from the picked contact nodes. Each node is mapped to its contact's user
 * token and progress is shown. createGroup then runs through the activity's async caller. On
 * success the returned session is joined and the picking activity is closed, while any failure
 * goes to the activity's handleException.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.TreeNode;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 创建群聊
 */
public class SessionStarter implements ContactPickAction {

    @Override
    public void submit(final List<TreeNode<ContactProfile>> contacts, final Bundle args, Activity context) {

        // The cast happens outside the try, so a context that isn't a BaseActivity throws straight
        // back to the caller.
        final BaseActivity baseActivity = (BaseActivity) context;
        try {
            // Mapping runs inside the try, so a node whose data or contact is missing is reported
            // through handleException before any progress is shown.
            final List<String> ids = CollectionUtils.mapNotNull(contacts, new Mapper<TreeNode<ContactProfile>, String>() {
                @Override
                public String map(TreeNode<ContactProfile> item) {
                    ContactProfile profile = item.getData();
                    return profile.getContact().getUserToken();
                }
            });

            // 显示进度条
            baseActivity.showProgress();
            // 在后台执行生成数据操作
            baseActivity.getAsyncCaller().runAsync(new Callable<SessionDescription>() {
                @Override
                public SessionDescription call() throws Exception {
                    return ContactsBiz.getInstance(baseActivity).createGroup(ids);
                }
            }, new AsyncCallback<SessionDescription>() {
                @Override
                public void onComplete(SessionDescription t, Exception err) {
                    // Progress is hidden before branching so it is dismissed on both outcomes.
                    baseActivity.hideProgress();
                    if (err != null) {
                        baseActivity.handleException(err);
                    } else {
                        assert t != null;
                        openSessionAndFinish(t, baseActivity, args);
                    }
                }
            });
        } catch (Exception error) {
            // Only catches failures while mapping or scheduling; errors from createGroup itself
            // arrive as err in onComplete.
            baseActivity.handleException(error);
        }
    }

    /**
     * 加入回话并退出当前页面.
     */
    protected void openSessionAndFinish(SessionDescription description, BaseActivity baseActivity, Bundle args) {

        // Protected so a subclass can change what follows creation. Joining comes before finish so
        // the user lands in the new session instead of the page below.
        AppDelegateProxy.from(baseActivity).joinSession(baseActivity, description);
        baseActivity.finish();
    }
}
