/*
 * Sends play, snapshot and stop to the code for InitHelper.type, which LoginUtils.initLog sets.
 * Only type 0 (NetSDK) is handled. For any other type, play and stop do nothing and snapshot
 * returns the failure message.
 */
package com.monitor.play

import com.monitor.init.InitHelper

object PlayUtils {

    /**
     * 播放
     */
    fun play(channel:Int){
        when(InitHelper.type){
            //NetSDK的方式播放
            0 ->{
                PlayHelper.netSDKPlay(channel)
            }

        }
    }

    /**
     * 截图
     */
    fun snapshot():String{
        when(InitHelper.type){
            //NetSDK的方式截图
            0 ->{
                return PlayHelper.netSDKSanpshot()
            }

        }
        return "保存失败"
    }

    /**
     * 停止播放
     */
    fun stop(){
        when(InitHelper.type){
            //NetSDK的方式停止播放
            0 ->{
                PlayHelper.netSDKStop()
            }

        }
    }
}
