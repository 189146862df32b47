/*
 * Groups a list of offline scan items under one task key; OfflineParam carries a list of these.
 */
package com.elvitra.master.data.bean

data class OfflineData(var taskKey: String, var offlineDataItem: List<OfflineDataItem>)
