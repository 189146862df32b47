/* Stand-in for com.sdk.NETDEV_DEVICE_LOGIN_INFO_S of the NetDEV recorder SDK: the login parameters. */
package com.sdk;

public class NETDEV_DEVICE_LOGIN_INFO_S {
    public String szIPAddr;
    public int dwPort;
    public String szUserName;
    public String szPassword;
    /** 0 for a recorder's own protocol, 1 for a VMS platform. */
    public int dwLoginProto;
}
