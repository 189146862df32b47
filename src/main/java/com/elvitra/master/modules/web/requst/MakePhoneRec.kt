package com.elvitra.master.modules.web.requst

/**
 * "makePhoneCall": the number to put in the dialer.
 */
data class MakePhoneRec(val phoneNumber: String)
