/* Stand-in for com.sdk.NETDEV_PREVIEWINFO_S of the NetDEV recorder SDK: the live-view parameters. */
package com.sdk;

public class NETDEV_PREVIEWINFO_S {
    public int dwChannelID;
    /** 1 for TCP. */
    public int dwLinkMode;
    /** 0 for the main stream. */
    public int dwStreamIndex;
}
