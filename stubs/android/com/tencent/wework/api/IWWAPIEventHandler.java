/* Stand-in for com.tencent.wework.api.IWWAPIEventHandler of the WeCom SDK: the reply to a sent message. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPIEventHandler {
    void handleResp(BaseMessage resp);
}
