package com.elvitra.executive.modules.me.entity

/*表名 统一管理*/
const val TabName = "PushMessage"

/*推送时间*/
const val column_info_push_time = "push_time"

/*用户key*/
const val column_info_user_key = "user_key"
