package com.elvitra.master.data.bean.main

//获取楼宇接口返回
data class BuildingVO(
        val buildingName:String,//楼宇名称
        val primaryKey:String,//楼宇Id
        var isSelected:Boolean = false//是否选中

)
