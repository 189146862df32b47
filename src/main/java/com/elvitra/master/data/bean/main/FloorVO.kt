package com.elvitra.master.data.bean.main

//获取楼宇列表下楼层接口返回
data class FloorVO(
        val floorName:String,//楼层名称
        val primaryKey:String,//楼层id
        val floorPoints:MutableList<PointKey>?//楼层点

)
