package com.elvitra.master.data.bean.task

/**
 * 巡检查詢
 */
class PatrolTaskVO {
}
