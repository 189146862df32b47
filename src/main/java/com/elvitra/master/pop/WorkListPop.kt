/*
 * Shows a bottom popup with a single-choice list of JobBean entries, used to pick one job.
 * setDataList must run before the popup is shown, because it stores the title and builds the list
 * and buttons. The first bean already flagged isCheck preselects mKey and currenPosition, and row
 * taps update both. Confirm passes them to the listener and closes the popup, or shows the title
 * as a toast when no key is chosen.
 */
package com.elvitra.master.pop

import android.app.Activity
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvitra.master.R
import com.elvitra.master.base.BasePop
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.pop.adapter.PopWorkListAdapter
import kotlinx.android.synthetic.main.pop_work_on.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WorkListPop(activity: Activity) : BasePop(activity, R.layout.pop_work_on) {
    private var mActivity = activity
    private var mTitle = ""
    private var mKey = ""
    /**
     * Index of the selected row, kept in step with mKey; it stays 0 until some row is checked.
     */
    private var currenPosition = 0
    private var mOnPositionListener: OnPositionListener? = null
    fun setMOnPositionListener(listener: OnPositionListener?) { mOnPositionListener = listener }

    interface OnPositionListener {
        fun onConfirm(key: String, position: Int)
    }

    override fun setStyle(): Int {
        return R.style.PopupBottomTranslate
    }


    /**
     * The title is stored before the view is built because initializeView reads it for the header
     * and for the empty-selection toast; returning this allows chained calls.
     */
    fun setDataList(list: MutableList<JobBean>, mTitle: String): BasePop {
        this.mTitle = mTitle
        initializeView(list)
        return this
    }

    private fun initializeView(list: MutableList<JobBean>) {
        getLayoutView().run {
            rv_work.layoutManager = LinearLayoutManager(mActivity)
            val adapter = PopWorkListAdapter(list)
            rv_work.adapter = adapter
            // If beans at indexes 2 and 4 are both flagged, index 2 wins; -1 means no
            // preselection, so mKey stays empty.
            val checked = list.indexOfFirst { it.isCheck }
            if (checked >= 0) {
                mKey = list[checked].key
                currenPosition = checked
            }
            // Single choice: only the tapped item stays checked
            adapter.setOnItemClickListener { adapter, view, position ->
                if (!list[position].isCheck) {
                    // Clears the flag on every bean so only the tapped one stays checked; tapping
                    // a row that is already checked does nothing, so the selection can never be
                    // cleared.
                    for (b in list) {
                        b.isCheck = false
                    }
                    list[position].isCheck = true
                    mKey = list[position].key
                    currenPosition = position
                    // The whole list is redrawn because any other row may have just lost its check
                    // flag.
                    adapter.notifyDataSetChanged()
                }
            }

            tv_cancel.onClick {
                popDismiss()
            }

            tv_confirm.onClick {
                // With no key chosen, the title text is reused as the toast message and the popup
                // stays open.
                if (mKey.isNullOrEmpty()){
                    Toast.makeText(mActivity, mTitle, Toast.LENGTH_SHORT).show()
                }else{
                    mOnPositionListener?.onConfirm(mKey,currenPosition)
                    popDismiss()
                }
            }
            tv_pop_title.text = mTitle


        }
    }

}
