/*
 * Shows a popup asking for a stop reason. Confirm accepts the text only when it is non-empty, then
 * closes the popup and passes the text to the listener. setContent replaces the title.
 */
package com.elvitra.master.pop

import android.app.Activity
import android.text.TextUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.base.BasePop
import kotlinx.android.synthetic.main.pop_task_stop.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class TaskStopPop(activity: Activity,private val mListener:TaskRemarks) : BasePop(activity, R.layout.pop_task_stop) {
    override fun setStyle(): Int {
        return R.style.PopupRightTranslate
    }

    init {
        initListener()
    }

    private fun initListener() {
        getLayoutView()?.let { layoutView ->
            layoutView.tv_task_stop_btn.onClick {
                val content = layoutView.edit_task_stop_pop.text.toString()
                // Only an empty string is rejected; whitespace-only text passes. On rejection a
                // toast is shown and the popup stays open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(layoutView.context, "请填写原因")
                } else {
                    popDismiss()
                    mListener.remarks(content)
                }
            }
        }
    }

    /**
     * Can be called any time after construction to replace the title text.
     */
    fun setContent(content: String) {
        getLayoutView().tv_task_stop_pop_title.text = content
    }

    // 点击监听
    interface TaskRemarks {
        fun remarks(remark: String)
    }
}
