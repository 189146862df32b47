package com.elvitra.master.modules.web.requst

/**
 * Answer to "scanCode": the scanned text.
 */
class QrCodeRec {
    var url: String? = null
}
