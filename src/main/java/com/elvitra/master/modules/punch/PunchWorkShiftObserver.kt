/*
 * Reacts to the list of work shifts for the chosen position: after closing the loading indicator
 * it shows each shift in a popup, and the confirmed shift is sent as an on-duty request. The
 * request relies on the range, the position and the coordinates that earlier steps stored on the
 * fragment.
 */
package com.elvitra.master.modules.punch

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.R
import com.elvitra.master.data.param.OnDutyParam
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.task.model.response.PunchWorkShiftVO
import com.elvitra.master.pop.WorkListPop

class PunchWorkShiftObserver(private val fragment: ClockInFragment) :
    Observer<BaseResponse<MutableList<PunchWorkShiftVO>>> {
    override fun onChanged(it: BaseResponse<MutableList<PunchWorkShiftVO>>?) {
        fragment.hideLoading()
        if (it == null || it.data.isNullOrEmpty()) {
            Toast.makeText(fragment.requireActivity(), "没有可选班次！", Toast.LENGTH_SHORT).show()
            return
        }

        val mutableListOf = mutableListOf<JobBean>()
        for (punchPositionVO in it.data!!) {
            // Each label is flightName, three spaces, then beginTime and endTime formatted by
            // onDutySimpleDateFormat and joined by a dash; groupType is the row key.
            mutableListOf.add(
                JobBean(
                    punchPositionVO.groupType,
                    punchPositionVO.flightName + "   " + fragment.onDutySimpleDateFormat.format(
                        punchPositionVO.beginTime
                    ) + "-" + fragment.onDutySimpleDateFormat.format(punchPositionVO.endTime),
                    false
                )
            )
        }
        val workListPop = fragment.activity?.let { WorkListPop(it) }
        workListPop?.setDataList(mutableListOf, "请选择打卡班次")?.showAtLocationCenter(
            fragment.requireView()
                .findViewById(R.id.ll_punch_the_clock)
        )
        workListPop?.setMOnPositionListener(object : WorkListPop.OnPositionListener {
            // The returned key is ignored; the shift is taken by index from the response, which
            // matches the row order built above.
            override fun onConfirm(key: String, position: Int) {
                fragment.showLoading("")
                fragment.currenPunchWorkShift = it.data!![position]
                // Each !! throws if the range's targetKey or primaryKey, the position's
                // groupPosition or the shift's primaryKey is null, while toString on a null time
                // or a null applicablePersonnel yields the text null.
                fragment.mTaskViewModel.onDuty(
                    OnDutyParam(
                        fragment.currenPunchRange?.targetKey!!,
                        fragment.currenPunchPosition?.groupPosition!!,
                        fragment.currenLatitude.toString(),
                        fragment.currenLongitude.toString(),
                        fragment.currenPunchWorkShift?.primaryKey!!,
                        fragment.currenPunchRange?.primaryKey!!,
                        1,
                        fragment.currenPunchWorkShift?.endTime.toString(),
                        fragment.currenPunchWorkShift?.beginTime.toString(),
                        fragment.currenPunchWorkShift?.applicablePersonnel.toString()
                    )
                )
            }
        })
    }
}
