package com.elvitra.master.data.bean.main

//楼层中要展示的点
data class PointKey(
        val key:String,
        val name:String
)
