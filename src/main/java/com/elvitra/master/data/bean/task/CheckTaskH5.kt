/*
 * Holds one report tag as a non-null key and display name.
 */
package com.elvitra.master.data.bean.task

class CheckTaskH5(
    val reportTagKey:String,
    val reportTagName:String
){

}
