/*
 * Holds one house's community, building, unit and house names and key, plus a nullable, mutable
 * list of entries for people linked to that house.
 */
package com.elvitra.master.modules.matter.model.response

data class HousePageVO(
    val communityName: String?,           //	小区名称
    val buildingName: String?,    //	所在楼栋名称
    val unitName: String?,     //	单元名称
    val houseName: String?,    //	门牌名称
    val houseKey: String?,    //	房屋key
    val houseListItem: MutableList<HouseBean>?

) {
    /**
     * Each entry repeats its own community, unit and house keys and names, and every field is
     * nullable, so a null isValidate differs from false.
     */
    data class HouseBean(
        val userKey: String?,           //	业主用户key
        val userName: String?,    //	业主用户姓名
        val nickname: String?,    //	业主用户昵称
        val userPhone: String?,    //	用户电话
        val isValidate: Boolean?,    //	是否实名验证
        val communityKey: String?,    //	小区key
        val buildingKey: String?,  //楼栋key
        val unitKey: String?,      //	单元key
        val houseKey:String?,      //	所在门牌key
        val communityName: String?,           //	小区名称
        val unitName: String?,     //	单元名称
        val houseName: String?,    //	门牌名称
        val memberType:String?,    //	成员类型
        val tag: String?

    )

    companion object {
        /**
         * A compile-time constant of zero that none of these classes reads.
         */
        const val TAG_ITEM = 0
    }
}
