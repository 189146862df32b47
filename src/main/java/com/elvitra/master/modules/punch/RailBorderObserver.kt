/*
 * Checks whether the user stands inside a project boundary: the boundary points become a polygon,
 * one location fix is taken, and a point inside starts toWork with the fragment's projectKey,
 * while a point outside shows a failure toast.
 */
package com.elvitra.master.modules.punch

import android.widget.Toast
import androidx.lifecycle.Observer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.elvitra.master.modules.task.model.response.TaskPointVO

class RailBorderObserver(private val fragment: ClockInFragment) : Observer<List<TaskPointVO>> {
    override fun onChanged(t: List<TaskPointVO>?) {
        // A null or empty boundary stops here, before any location request.
        if (t.isNullOrEmpty()) {
            Toast.makeText(fragment.requireActivity(), "无边界数据", Toast.LENGTH_SHORT).show()
            return
        }
        val latLngs = mutableListOf<LatLng>()
        // Each point needs both coordinates; !! throws on a missing one, and the points are joined
        // in list order to form the polygon.
        for (taskPointVO in t) {
            latLngs.add(
                LatLng(
                    taskPointVO.latitude!!.toDouble(),
                    taskPointVO.longitude!!.toDouble()
                )
            )
        }
        // The callback runs later with the polygon built here; it!! throws if the fix passed in is
        // null.
        fragment.onceLocation { it ->
            val contains = SpatialRelationUtil.isPolygonContainsPoint(
                latLngs, LatLng(it!!.latitude, it.longitude)
            )
            // Inside the polygon, toWork gets projectKey only after it is checked. The empty-key toast
            // applies to points inside and outside.
            if (contains) {
                if (fragment.projectKey.isNullOrEmpty()) {
                    fragment.showToast("管理单元key为空")
                    return@onceLocation
                }
                fragment.toWork(fragment.projectKey)
            } else {
                if (fragment.projectKey.isNullOrEmpty()) {
                    fragment.showToast("管理单元key为空")
                    return@onceLocation
                }
                Toast.makeText(
                    fragment.requireActivity(),
                    "打卡失败，未在项目范围内",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
