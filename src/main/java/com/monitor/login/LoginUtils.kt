package com.monitor.login

import android.text.TextUtils

import com.monitor.init.InitHelper

object LoginUtils {

    var isLogin = false

    /**
     * 初始化登录，暴露给外直接使用的方法
     */
    fun initLog(type: Int, map: MutableMap<String, String>) {
        // The type is recorded after the isLogin check, so while a session is open, logout and
        // play follow the type of that session.
        if (isLogin) return
        InitHelper.type = type
        var isLog = false
        when (type) {
            //netsdk的方式初始化
            0 -> {
                val name = map.get("net_name") ?: ""
                val password = map.get("net_password") ?: ""
                val ip = map.get("net_ip") ?: ""
                var deviceType = map.get("device_type") ?: ""
                var port = 0
                try {
                    // A missing or unparsable net_port gives -1, which netSdkLogin rejects.
                    port = Integer.parseInt(map.get("net_port") ?: "-1")
                } catch (e: Exception) {
                    e.printStackTrace()
                    port = -1
                }
                if (TextUtils.isEmpty(deviceType)){ //如果此时传入的类型是空，默认是VMS
                    deviceType = "VMS"
                }
                isLog = LoginHelper.netSdkLogin(name, password, ip, port, deviceType)
            }
        }
        // Only a successful type-0 login sets this to true. Any other type leaves it false.
        isLogin = isLog
    }

    fun logout(){
        // -1 means no type was ever set.
        if (InitHelper.type == -1) return
        when (InitHelper.type) {
            //netsdk的方式注销
            0 -> {
                LoginHelper.netSDKLogout()
            }
        }
        isLogin = false
    }


}
