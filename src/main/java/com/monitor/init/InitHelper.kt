package com.monitor.init

import com.monitor.login.LoginUtils
import com.sdk.NetDEVSDK

/**
 * Initialises and releases the monitor SDK chosen by [type].
 */
object InitHelper {

    /**
     * The SDK in use: -1 none, 0 NetSDK.
     */
    var type = -1

    private var netSDKInit = false

    /**
     * Initialises the SDK of the given type; an SDK already initialised is left as it is.
     */
    fun init(type: Int) {
        when (type) {
            0 -> {
                if (!netSDKInit) {
                    netSDKInit = NetDEVSDK.NETDEV_Init() != 0
                }
            }
        }
    }

    fun isNetSDKInit(): Boolean = netSDKInit

    /**
     * Releases the initialised SDK. Its logins go with it, so the next initLog logs in again.
     */
    fun unInit() {
        if (netSDKInit) {
            NetDEVSDK.NETDEV_Cleanup()
            netSDKInit = false
            NetDEVSDK.lpUserID = 0
        }
        LoginUtils.isLogin = false
        type = -1
    }
}
