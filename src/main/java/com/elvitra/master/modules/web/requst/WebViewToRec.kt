package com.elvitra.master.modules.web.requst

/**
 * "webviewTo": the page asks to open another H5 page; url is its path under the H5 host.
 */
data class WebViewToRec(val url: String?)
