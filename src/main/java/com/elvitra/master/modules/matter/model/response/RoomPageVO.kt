/*
 * Holds one page of room results: a total typed as any Number plus a mutable list of rows, each
 * row a room with a nullable list of MemberBean entries.
 */
package com.elvitra.master.modules.matter.model.response

data class RoomPageVO(
        val total: Number,
        val rows: MutableList<RowsBean>
) {

    companion object {
        const val TAG_ITEM = 0
    }

    /**
     * Every field here is nullable, including the member list, so readers must handle missing
     * values.
     */
    data class RowsBean(
            val totalAmount : Double?,
            val roomId : String?,
            val address : String?,
            val houseKey : String?,
            val residenceKey: String?,
            val memberInfoList : MutableList<MemberBean>?
    )


    data class MemberBean(
        val memberPrimaryKey : String?,
        val  memberName : String?,
        val  memberMobile : String?,
        val  memberType : String?,
        val  memberTypeName : String?,
        val  userKey : String?,
        val  houseKey : String?,
        val  certificationStatus : Number?
    )
}
