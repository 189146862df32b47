package com.elvitra.master.modules.web.requst

/**
 * One uploaded file in the answer to "chooseMedia": its key on the server and its address.
 */
class ChooseMediaRec {
    var fileKey: String? = null
    var fileUrl: String? = null
}
