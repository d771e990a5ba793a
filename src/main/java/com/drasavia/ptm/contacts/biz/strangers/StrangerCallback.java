package com.drasavia.ptm.contacts.biz.strangers;

/**
 * 资料加载到目标视图后的回调
 *
 * @param <T> 目标视图
 * @param <I> 加载到的资料
 */
public interface StrangerCallback<T, I> {
    void onLoaded(T target, I info);
}
