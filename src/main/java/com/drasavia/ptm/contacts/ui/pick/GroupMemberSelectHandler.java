/*
 * Adds the contacts picked in a tree to a group session in the background, then closes the
 * activity with RESULT_OK on success. The session key travels in the arguments Bundle under the
 * key createArguments writes. Each node contributes its contact's user token. A GroupChangedEvent
 * is posted after the call ends, whether it failed or not.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.TreeNode;
import com.drasavia.ptm.contacts.biz.event.GroupChangedEvent;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class GroupMemberSelectHandler implements ContactPickAction {

    public static Bundle createArguments(String sessionKey){
        Bundle bundle = new Bundle();
        bundle.putString("extra_group_session_Key",sessionKey);
        return bundle;
    }

    @Override
    public void submit(List<TreeNode<ContactProfile>> tree,final Bundle arguments,final Activity activity) {
        // A null activity makes submit return without doing anything; otherwise the activity must
        // be a BaseActivity, as the cast requires.
        if (activity == null){
            return;
        }
        final BaseActivity baseActivity = (BaseActivity) activity;
        try{
            // Exceptions thrown while building the token list reach the outer catch before any
            // progress is shown.
            List<String> keys = CollectionUtils.mapNotNull(tree, new Mapper<TreeNode<ContactProfile>, String>() {
                @Override
                public String map(TreeNode<ContactProfile> contactProfileTreeNode) {
                    return contactProfileTreeNode.getData().getContact().getUserToken();
                }
            });

            baseActivity.showProgress();
            baseActivity.getAsyncCaller().execute(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ContactsBiz.getInstance(baseActivity)
                            .addGroupMembers(arguments.getString("extra_group_session_Key"), keys);
                    return null;
                }
            }, new AsyncCallback<Void>() {
                @Override
                public void onResult(Void aVoid, Exception e) {
                    baseActivity.hideProgress();
                    // On failure the error is shown and the activity stays open.
                    if (e != null){
                        baseActivity.handleException(e);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    // 无论保存是否成功都发送群组变更事件
                    EventBus.getDefault().post(new GroupChangedEvent());
                }
            });
        } catch (Exception e){
            baseActivity.handleException(e);
        }
    }
}
