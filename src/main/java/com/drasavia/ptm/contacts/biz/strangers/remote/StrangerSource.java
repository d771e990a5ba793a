/*
 * Contract for the owner and user token pair that keys a user-detail load.
 */
package com.drasavia.ptm.contacts.biz.strangers.remote;

/**
 * 要加载资料的用户：所有者（当前账号）和用户Token，作为Glide的加载模型
 */
public interface StrangerSource {
    String getOwner();

    String getUserToken();
}
