/*
 * Splits users into online and offline lists, either of which may be null.
 */
package com.elvitra.master.data.bean.map

data class SceneUserLocationVO(
    val onlineUsers: List<SceneUserVO>?,
    val offlineUsers: List<SceneUserVO>?,
)
