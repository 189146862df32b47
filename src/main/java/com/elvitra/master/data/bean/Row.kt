/*
 * Describes one uploaded file: its key, names, source and plain URLs, creator key and creation
 * time; UploadFilesVO carries a list of these.
 */
package com.elvitra.master.data.bean

data class Row(
    val createTime: Long,
    val createUserKey: String,
    val key: String,
    val name: String,
    val originalName: String,
    val sourceUrl: String,
    val url: String
)
