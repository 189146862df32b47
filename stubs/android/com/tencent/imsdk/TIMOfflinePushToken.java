/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMOfflinePushToken): the offline-push token
 * of a device, given to TIMManager.setOfflinePushToken, with the id of the push certificate it
 * belongs to.
 */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public long getBussid() {
        return bussid;
    }

    public String getToken() {
        return token;
    }
}
