/*
 * Pairs BuildPointVO floor counts with BuildingInCheckVO items; neither list may be null.
 */
package com.elvitra.master.data.bean.map

class BuildingCheckVO(
    val floorPoints: List<BuildPointVO>,
    val mustCheckItems: List<BuildingInCheckVO>
)
