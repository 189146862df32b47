package com.elvitra.master.modules.web.requst

/**
 * "webviewBack": the page closes itself; data.path names where to go next ("orderList" = the
 * task tab of the main screen).
 */
data class WebViewBackRec(val data: BackData?) {
    data class BackData(val path: String?)
}
