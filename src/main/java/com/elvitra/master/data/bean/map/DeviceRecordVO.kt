/*
 * Holds a record's primaryKey, meterUser and Long meterDate, each of which may be null.
 */
package com.elvitra.master.data.bean.map

data class DeviceRecordVO(
        val primaryKey: String?,
        val meterUser: String?,
        val meterDate: Long?
)
