/*
 * Carries a success flag, code, message, untyped bundle and string data.
 */
package com.elvitra.master.data.bean.residents

class SubmitRemindeResults (
    val success :Boolean,
    val code :String,
    val message :String,
    val bundle :Any,
    val data :String
)
