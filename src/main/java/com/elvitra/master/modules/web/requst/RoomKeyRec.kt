package com.elvitra.master.modules.web.requst

/**
 * "webviewBack" of the room page: data.key is the key of the room the user picked.
 */
data class RoomKeyRec(val data: RoomData?) {
    data class RoomData(val key: String?)
}
