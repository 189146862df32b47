/*
 * Handles the result of an order action by hiding the activity's loading indicator and, on
 * success, showing any server message followed by a two-button dialog. The left button posts a bus
 * event and closes the activity, while the right button reloads the order details in place. A
 * failed response only hides loading.
 */
package com.elvitra.master.modules.task.ui

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DialogUtils

internal class OrderDetailsActionObserver (
        val activity: OrderDetailsActivity
):Observer<BaseResponse<String>>{
    override fun onChanged(t: BaseResponse<String>?) {
        // Loading is hidden before the null check, so the indicator is cleared even on an empty
        // emission.
        activity.hideLoading()

        if (t == null) {
            return
        }
        if (t.isSuccess) {
            if (t.message != null) {
                Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
            }
            DialogUtils.showCommonDialog(activity, "", "接单成功，是否现在处理？", "稍后处理", "现在处理", object : ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonLeft() {
                    RxBus.getDefault().post(Event("", 3))
                    activity.finish()
                }

                override fun onClickButtonRight() {
                    activity.getOrderDetailData()
                }

            })
        }
    }
}
