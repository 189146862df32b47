/*
 * Carries a single nullable URL string and no other data.
 */
package com.elvitra.master.data.bean.map

data class SceneConvenientVO(
    val url: String?
)
