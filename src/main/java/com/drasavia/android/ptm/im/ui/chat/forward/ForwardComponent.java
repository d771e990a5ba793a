package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.im.ui.search.SearchComponent;

/**
 * A search component that needs the pending forward object. ForwardTargetSearchFragment binds that
 * object right after creating its components and passes activity results to each in turn.
 */
public interface ForwardComponent extends SearchComponent {

    /**
     * 传递一个待发送的消息对象
     * @param forwardObject 消息对象
     */
    void setForwardObject(ObjectPendingToForward forwardObject);

    /**
     * 处理{@code Activity#onActivityResult(int,int,Intent)}的返回结果,
     * 若组件已处理响应，则返回true，否则返回false.
     * @param activity 当前Activity
     * @param requestCode 请求码
     * @param resultCode 结果代码
     * @param data 携带数据
     * @return 若处理了返回结果，则返回true，否则返回false
     */
    boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
