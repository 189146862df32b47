/*
 * Groups a mutable image path, video path and integer type for one item.
 */
package com.fennolia.base.mediarecord

class ChatVideoParamsVO(
        var imgPath: String,
        var videoPath: String,
        var type: Int
) {
}
