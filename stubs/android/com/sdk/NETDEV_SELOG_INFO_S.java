/* Stand-in for com.sdk.NETDEV_SELOG_INFO_S of the NetDEV recorder SDK: the secure-login information (none is read here). */
package com.sdk;

public class NETDEV_SELOG_INFO_S {
}
