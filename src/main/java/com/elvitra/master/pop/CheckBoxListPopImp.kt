/*
 * Shows a popup with a checkable list of JobBean items in a RecyclerView, plus cancel and confirm
 * buttons. Nothing is bound until setDataList is called, which fills the list and wires both
 * buttons. On confirm, the checked items' keys and job names are each joined with commas and
 * passed to the optional listener, and then the popup closes.
 */
package com.elvitra.master.pop

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.master.R
import com.elvitra.master.base.BasePop
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.pop.adapter.PopCheckListAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 显示带CheckBox的PopupWindow
 */
class CheckBoxListPopImp(activity: Activity) : BasePop(activity, R.layout.pop_check_box_list) {

    /**
     * Optional: when it is null, confirm still closes the popup but no selection is delivered.
     */
    var mOnPositionListener: OnPositionListener? = null
    private val mActivity: Activity = activity

    /**
     * Call this before showing the popup, because the list and buttons are only set up here. It
     * returns this so calls can be chained.
     */
    fun setDataList(list: List<JobBean>): BasePop {
        initializeView(list)
        return this
    }

    private fun initializeView(list: List<JobBean>) {
        getLayoutView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        // Confirm reads isCheck from this same list instance, so selections must be stored on
        // these JobBean objects.
        val mAdapter = PopCheckListAdapter(R.layout.item_pop_check_list, list)
        getLayoutView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        getLayoutView().findViewById<TextView>(R.id.tvCancel).onClick {
            popDismiss()
        }
        getLayoutView().findViewById<TextView>(R.id.tvConfirm).onClick {
            // 拼接选中项的key和名称，以逗号分隔
            val selectKey = StringBuilder()
            val selectName = StringBuilder()
            list.forEach {
                if (it.isCheck) {
                    selectKey.append(it.key).append(",")
                    selectName.append(it.jobName).append(",")
                }
            }

            // Keys 3 and 7 checked gives "3,7," trimmed to "3,7". With nothing checked, both
            // builders stay empty and are not trimmed.
            if (selectKey.isNotEmpty()) {
                selectKey.deleteCharAt(selectKey.length - 1)
                selectName.deleteCharAt(selectName.length - 1)
            }


            // Receives two empty strings when no item is checked.
            mOnPositionListener?.onConfirm(selectKey.toString(),selectName.toString())
            popDismiss()
        }
    }

    override fun setStyle(): Int {
        return R.style.PopupBottomTranslate
    }


    // 点击监听
    interface OnPositionListener {
        fun onConfirm(key: String,name: String)
    }
}
