package com.drasavia.ptm.contacts.util;

import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.biz.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns contact profiles into the flat node list of the contact trees. A profile carries its node
 * id in its name and the id of its group in its parent id; a group has an empty parent id.
 */
public class ContactTreeBuilder {

    private ContactTreeBuilder() {
    }

    public static List<TreeNode<ContactProfile>> buildTree(List<ContactProfile> profiles) {
        List<TreeNode<ContactProfile>> nodes = new ArrayList<>(profiles.size());
        for (ContactProfile profile : profiles) {
            nodes.add(new TreeNode<>(profile.getName(), profile.getParentId(), profile));
        }
        return nodes;
    }

    public static List<TreeNode<ContactProfile>> build(List<ContactProfile> profiles) {
        return buildTree(profiles);
    }
}
