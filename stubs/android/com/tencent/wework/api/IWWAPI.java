/*
 * Stand-in for com.tencent.wework.api.IWWAPI of the WeCom (WeChat Work) SDK. The WeCom app cannot
 * be had here, so the app counts as not installed and no message can be sent.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
