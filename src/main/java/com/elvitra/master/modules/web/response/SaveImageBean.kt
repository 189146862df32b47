package com.elvitra.master.modules.web.response

/**
 * "saveImageToPhotosAlbum": fileType "base64" (filePath holds the image data) or "http"
 * (filePath is the image's address).
 */
data class SaveImageBean(val fileType: String?, val filePath: String?)
