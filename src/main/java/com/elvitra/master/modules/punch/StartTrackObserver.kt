/*
 * Turns the first non-empty list of task points into DPoints, starts TaskTrackService with them
 * and the key, and then stops observing the LiveData.
 */
package com.elvitra.master.modules.punch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.baidu.geofence.model.DPoint
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.service.TaskTrackService

import org.jetbrains.anko.startService

class StartTrackObserver(
    private val key: String,
    private val liveData: MutableLiveData<List<TaskPointVO>>,
    val fragment: ClockInFragment
) : Observer<List<TaskPointVO>?> {
    override fun onChanged(t: List<TaskPointVO>?) {
        if (t == null || t.isEmpty())
            return
        val dPoints = arrayListOf<DPoint>()
        for (taskPointVO in t) {
            // Every point must carry a latitude and a longitude, because a null one throws here
            // before the service starts.
            val lat = taskPointVO.latitude!!.toDouble()
            val lon = taskPointVO.longitude!!.toDouble()
            dPoints.add(DPoint(lat, lon))
        }
        fragment.requireActivity().startService<TaskTrackService>(
            "key" to key,
            "dPoints" to dPoints
        )
        // Removes every observer this fragment owns on liveData, so later emissions start no
        // second service.
        liveData.removeObservers(fragment)
    }

}
