/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.TIMElemType): kind of a message element.
 */
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Sound,
    Video
}
