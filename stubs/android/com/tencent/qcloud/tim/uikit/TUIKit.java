/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.TUIKit). The IM server cannot be had:
 * login goes to the in-process TIMManager stand-in, which refuses an empty user id or user sig
 * (onError("TUIKit", TIMManager.ERR_INVALID_PARAMETERS, ...)) and otherwise logs the user in
 * (onSuccess(null)). The callback runs before login returns.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public final class TUIKit {
    private TUIKit() {
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    /** The application this process runs (null if none is running yet). */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
