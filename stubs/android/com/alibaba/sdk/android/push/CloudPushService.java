/*
 * Stand-in for Aliyun mobile push (com.alibaba.sdk.android.push.CloudPushService): the push
 * service the app reads its device id from (see PushServiceFactory).
 */
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
