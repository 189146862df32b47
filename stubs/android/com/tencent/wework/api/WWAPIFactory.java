/*
 * Stand-in for com.tencent.wework.api.WWAPIFactory of the WeCom SDK. The WeCom app cannot be had
 * here: the API it makes registers the schema, reports the app as not installed and refuses every
 * message (sendMessage returns false and never calls the handler).
 */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new NoAppWWAPI();
    }

    private static final class NoAppWWAPI implements IWWAPI {
        @Override
        public boolean registerApp(String schema) {
            return true;
        }

        @Override
        public boolean isWWAppInstalled() {
            return false;
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            return false;
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            return false;
        }
    }
}
