/*
 * Wraps a list of OfflineData entries, each with its own task key and items, into one object.
 */
package com.elvitra.master.data.bean

data class OfflineParam(var offlineData: List<OfflineData>)
