/*
 * Describes one media item by key and URL; its type defaults to the image constant.
 */
package com.elvitra.master.data.bean.main

class UploadMediaVO (
        var key: String,
        var url: String,
        var type: String = MEDIA_IMAGE
) {

    companion object {
        const val MEDIA_IMAGE = "image"
        const val MEDIA_VIDEO = "video"
    }
}
