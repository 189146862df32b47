package com.elvitra.master.data.bean.main

//获取楼宇单元接口返回
data class UnitVO(
        val unitName:String,//单元名称
        val primaryKey:String//单元id
)
