/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMConversationType). The served imsdk cannot
 * load its native library here. Kind of a conversation: one-to-one or group.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
