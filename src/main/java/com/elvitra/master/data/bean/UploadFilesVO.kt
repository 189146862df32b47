/*
 * Pairs a nullable list of Row entries with an Int total; nothing ties the total to the list size.
 */
package com.elvitra.master.data.bean

data class UploadFilesVO(val rows: List<Row>?, val total: Int)
