/*
 * Holds one row of the contact tree: its id, its parent id and its data. Whether a node is a group
 * or a contact follows only from the parent id. The expanded flag and the child count are the only
 * fields that change after construction.
 */
package com.drasavia.ptm.contacts.biz;

/**
 * 联系人树的节点：分组（level 0）或分组下的联系人（level 1）
 *
 * @param <T> 节点数据
 */
public class TreeNode<T> {
    private final String id;
    private final String parentId;
    private final T data;
    private boolean expanded;
    private int childCount;

    /**
     * parentId为空的节点是分组
     */
    public TreeNode(String id, String parentId, T data) {
        this.id = id;
        this.parentId = parentId;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getNodeId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * 联系人节点的所在分组，分组节点为空
     */
    public String getInfo() {
        return parentId;
    }

    public T getData() {
        return data;
    }

    public T getProfile() {
        return data;
    }

    public int getLevel() {
        return isContact() ? 1 : 0;
    }

    public boolean isContact() {
        // A null or "" parent id means a group: parentId "" gives level 0 and isLeaf false, while
        // parentId "g1" gives level 1.
        return parentId != null && !parentId.isEmpty();
    }

    public boolean isLeaf() {
        return isContact();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 展开时显示的子节点数
     */
    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
