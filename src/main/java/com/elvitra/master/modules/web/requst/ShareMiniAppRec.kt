/*
 * Holds a request to share a mini program. Every field is nullable, read-only and starts as null.
 * The companion holds the strings that are valid entries of showMenu.
 */
package com.elvitra.master.modules.web.requst

class ShareMiniAppRec {

    val userNameOfWechat: String? = null

    val userNameOfWechatWork: String? = null//用户名称
    val miniProgramType: Int? = null //MiniProgramType
    val path: String? = null //Path
    val title: String? = null  //标题
    val description: String? = null
    val picturePath: String? = null  //图片路径
    val webpageUrl: String? = null

    /**
     * showMenu : Wechat
     */
    val showMenu: List<String>? = null
    /**
     * agentId : h5_appid
     */
    val agentId: String? = null


    /**
     * showMenu 的取值
     */
    companion object {
        val MENU_WECHAT = "Wechat"
        val MENU_WECHAT_WORK = "WechatWork"
    }
}
