/*
 * Reacts to the list of punch positions: it closes the loading indicator, then picks a position
 * and requests its work shifts for the current range's targetKey. One position is chosen
 * automatically; several are offered in a popup, and the user's choice decides the request.
 */
package com.elvitra.master.modules.punch

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.master.R
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.task.model.response.PunchPositionVO
import com.elvitra.master.pop.WorkListPop

class PunchPositionObserver(private val fragment: ClockInFragment) : Observer<BaseResponse<MutableList<PunchPositionVO>>> {
    override fun onChanged(it: BaseResponse<MutableList<PunchPositionVO>>?) {
        fragment.hideLoading()
        if (it == null || it.data.isNullOrEmpty()) {
            Toast.makeText(fragment.requireActivity(), "没有可选班次！", Toast.LENGTH_SHORT).show()
            return
        }
        // With exactly one position no popup is shown; its managerType becomes the shift query
        // key.
        if (it.data!!.size == 1) {
            fragment.currenPunchPosition = it.data[0]
            fragment.currenPunchRange?.targetKey?.let {
                fragment.showLoading("")
                fragment.mTaskViewModel.getWorkShiftList(fragment.currenPunchPosition!!.managerType, it)
            }
            return
        }
        // Popup rows use managerType as key and positionName as label, all unselected, in the same
        // order as data, so the confirmed index maps back to data.
        val mutableListOf = mutableListOf<JobBean>()
        for (punchPositionVO in it.data!!) {
            mutableListOf.add(JobBean(punchPositionVO.managerType, punchPositionVO.positionName, false))
        }
        val workListPop = fragment.activity?.let { WorkListPop(it) }
        workListPop?.setDataList(mutableListOf, "请选择打卡岗位")?.showAtLocationCenter(fragment.requireView().findViewById(R.id.ll_punch_the_clock))
        workListPop?.setMOnPositionListener(object : WorkListPop.OnPositionListener {
            override fun onConfirm(key: String, position: Int) {
                // it here is the response passed to onChanged, because onConfirm is an object
                // method, not a lambda.
                fragment.currenPunchPosition = it.data!![position]
                fragment.showLoading("")
                fragment.currenPunchRange?.targetKey?.let {
                    fragment.mTaskViewModel.getWorkShiftList(key, it
                    )
                }
            }
        })
    }
}
