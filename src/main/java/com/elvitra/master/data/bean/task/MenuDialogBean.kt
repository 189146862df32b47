/*
 * Title plus a list of key/value entries; both start as null.
 */
package com.elvitra.master.data.bean.task

class MenuDialogBean {
    var title: String? = null
    var list: List<MenuDialogSonBean>? = null
}
