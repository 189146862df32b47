/*
 * Logs in to a device through NetDEVSDK, initializing the SDK first if needed, and logs out again.
 * netSdkLogin checks its arguments, fills a login-info struct, sets the SDK's global device type
 * and stores the returned handle in NetDEVSDK.lpUserID. netSDKLogout and the play calls later read
 * that handle. A handle of 0 means the login failed.
 */
package com.monitor.login

import android.util.Log

import com.monitor.init.InitHelper
import com.sdk.NETDEV_DEVICE_LOGIN_INFO_S
import com.sdk.NETDEV_SELOG_INFO_S
import com.sdk.NetDEVSDK

object LoginHelper {

    /**
     * Read once, when the object is first used, before any login here has changed dwDeviceType.
     */
    private val defaultDeviceType = com.sdk.NetDEVSDK.dwDeviceType

    /**
     * netSDK登陆
     */
    fun netSdkLogin(name: String, password: String, ip: String, port: Int, deviceType: String): Boolean {
        // 1.初始化
        if (!InitHelper.isNetSDKInit()) {
            InitHelper.init(0)
        }
        // 2. 登陆
        var flag: Boolean
        // Port -1 is the value LoginUtils gives for a missing or bad port. Any other number,
        // including 0, passes this check.
        if (!name.isEmpty() && !password.isEmpty() && !ip.isEmpty() && !(port == -1) && !deviceType.isEmpty()) {
            val strLoginInfo = NETDEV_DEVICE_LOGIN_INFO_S()
            // 填入ip、port、user name、pwd这四个参数
            // 填入ip
            strLoginInfo.szIPAddr = ip
            // 填入设备端口号
            strLoginInfo.dwPort = port
            // 输入设备用户名
            strLoginInfo.szUserName = name
            // 输入设备登录密码
            strLoginInfo.szPassword = password
            var stSELogInfo = NETDEV_SELOG_INFO_S()
            if (deviceType == "VMS"){
                // Only "VMS" sets these to 1. Other types keep the constructor defaults, and
                // the global dwDeviceType is put back to the value it had before any login.
                com.sdk.NetDEVSDK.dwDeviceType = 1
                strLoginInfo.dwLoginProto = 1
            } else {
                com.sdk.NetDEVSDK.dwDeviceType = defaultDeviceType
            }
            // A second login overwrites the stored handle without logging out the first one.
            com.sdk.NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_Login_V30(strLoginInfo, stSELogInfo)
            if (0L != com.sdk.NetDEVSDK.lpUserID) {
                // 创建一个线程用来处理登录后的回调
                val netSdkLoginThread = Thread(Runnable {
                })
                netSdkLoginThread.start()
                flag = true
            } else {
                flag = false
            }
        } else {
            Log.e("lal-monitor", "账号，密码，ip地址，端口号,监控类型请检查是否正确")
            flag = false
        }
        return flag
    }

    fun netSDKLogout(){
        com.sdk.NetDEVSDK.NETDEV_Logout(com.sdk.NetDEVSDK.lpUserID)
        // Reset to 0, the same value that marks a failed login.
        com.sdk.NetDEVSDK.lpUserID = 0
    }


}
