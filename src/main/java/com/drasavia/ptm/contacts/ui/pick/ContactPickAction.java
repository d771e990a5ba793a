package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.TreeNode;

import java.util.List;

/**
 * What the multi-select contact picker does with the picked contacts. Created by class name, so
 * implementations need a public no-arg constructor.
 */
public interface ContactPickAction {

    /**
     * @param contacts the picked contact nodes
     * @param args     the arguments given to the picker for this action
     * @param activity the picker's activity
     */
    void submit(List<TreeNode<ContactProfile>> contacts, Bundle args, Activity activity);
}
