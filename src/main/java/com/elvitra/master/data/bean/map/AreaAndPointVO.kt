/*
 * Bundles ConsularPointVO points with NewAreaVO entries; either list may be null.
 */
package com.elvitra.master.data.bean.map

class AreaAndPointVO(
    val inspectionPointDtos: List<ConsularPointVO>?,
    val communityServiceGridList: List<NewAreaVO>?
)
