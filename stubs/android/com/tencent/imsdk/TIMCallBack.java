/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMCallBack): result of TIMManager.login.
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
