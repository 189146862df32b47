package com.elvitra.master.data.bean.punch

data class GetPunchRecordVO (
        var offWorkTime: Long? = null,//	下班时间
        var positionType: String? = null,//职位类型
        var projectKey: String? = null,//项目id
        var punchStatus: String? = null,//打卡状态 0：下班 1：上班
        var toWorkTime: Long? = null,//上班时间
        var userPrimaryKey: String? = null,//	用户Id
        var late: Boolean? = false ,//是否迟到
        var leaveEarly: Boolean? = false ,//是否早退

        var beginTime: Long? = null,//上班打卡时间
        var endTime: Long? = null///下班打卡时间

){
        /**
         * True only when punchStatus is exactly "1"; null or any other value gives false without
         * throwing.
         */
        public fun isGoToWorkStatus() : Boolean{
                return "1".equals(punchStatus)
        }
}
