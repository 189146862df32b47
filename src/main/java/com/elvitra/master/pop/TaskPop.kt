/*
 * Shows a popup with logout and members actions, wired in init so no setup call is needed. Each
 * click closes the popup and then calls the matching method on the listener passed in at
 * construction.
 */
package com.elvitra.master.pop

import android.app.Activity
import com.elvitra.master.R
import com.elvitra.master.base.BasePop
import kotlinx.android.synthetic.main.pop_task.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

// 从右侧进入的Pop
class TaskPop(activity: Activity, private val mListener: TaskPopListener) : BasePop(activity, R.layout.pop_task) {



    override fun setStyle(): Int {
        return R.style.PopupRightTranslate
    }

    init {
        initListener()
    }

    private fun initListener() {
        // In both handlers the popup is closed before the listener is called.
        getLayoutView().tv_pop_logout.onClick {
            popDismiss()
            mListener.logout()
        }

        getLayoutView().tv_pop_members.onClick {
            popDismiss()
            mListener.members()
        }
    }
    // 点击监听
    interface TaskPopListener {
        fun logout()
        fun members()
    }
}
