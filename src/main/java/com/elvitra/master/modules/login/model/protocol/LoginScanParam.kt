/*
 * Request body pairing scanned content with a pass flag.
 */
package com.elvitra.master.modules.login.model.protocol

class LoginScanParam (val content:String,val pass:Boolean)
