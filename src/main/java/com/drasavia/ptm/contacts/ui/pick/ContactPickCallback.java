package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.bean.SortedContact;

/**
 * 选中状态的回调
 */
public interface ContactPickCallback {

    /**
     * 联系人点击事件
     *
     * @param contact   联系人
     * @param args      附加属性
     * @param container 所在的容器
     */
    void onContactClicked(SessionExtra contact, Bundle args, Activity container);

    /**
     * 分组点击事件
     * @param group     组信息
     * @param args      附加属性
     * @param container 所在容器
     */
    void onGroupClicked(SortedContact group, Bundle args, Activity container);
}
