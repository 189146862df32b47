/*
 * Wraps a single phone number as a request parameter object.
 */
package com.elvitra.master.data.bean.login

class SMSParam(
        val phone: String
)
