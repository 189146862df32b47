/*
 * Applies loaded order details to the owning activity. When no data comes back, it hides loading
 * and shows the server message. Otherwise it fills the views and bottom buttons from the response
 * and wires the order-type row. For report orders, tapping that row opens a web classification
 * page for result with request code 10002, and the code decides which tag type key goes into the
 * URL.
 */
package com.elvitra.master.modules.task.ui

import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.master.R
import com.elvitra.master.modules.task.model.response.OrderDetailVO
import com.elvitra.master.modules.web.CommonWebActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

internal class OrderDetailsDataObserver (
        private val activity: OrderDetailsActivity
) : Observer<BaseResponse<OrderDetailVO>> {
    override fun onChanged(t: BaseResponse<OrderDetailVO>?) {
        activity.hideLoading()
        if (t == null) {
            return
        }
        if (t.data == null) {
            if (t.message != null) {
                Toast.makeText(activity, t.message!!, Toast.LENGTH_SHORT).show()
            }
            return
        }
        t.data?.apply {
            Log.e("statusName",statusName)
            // The activity's project tag key is filled only when empty, so a key already set is
            // kept across reloads.
            if( activity.projectTagKey.isNullOrEmpty()){
                activity.projectTagKey = projectTagKey
            }
            activity.initViewData(this)
            activity.btmBtn(this)
            // The click listener is set again on each successful emission, replacing the one from
            // the previous load.
            activity.findViewById<LinearLayout>( R.id.ll_order_type).onClick {
                if("report" == workTag){
                    // Unhandled orders with a known project tag may only be reclassified when redeployed
                    if(!handle && !activity.projectTagKey.isNullOrEmpty()){
                        if(redeploy){
                            activity.startActivityForResult<CommonWebActivity>(
                                    10002,"url" to
                                    IHttpConstant.H5_BASE_URL+"/classification?tagTypeKey="+tagTypeKey)
                        }
                    }else{
                        // Handled orders, or any order without a project tag key, reach here; the
                        // activity's key is sent when set, otherwise the response's tagTypeKey.
                        activity.startActivityForResult<CommonWebActivity>(
                                10002,"url" to
                                IHttpConstant.H5_BASE_URL+"/classification?tagTypeKey="+
                                        (if (activity.projectTagKey.isNullOrEmpty()) tagTypeKey else activity.projectTagKey))
                    }
                }
            }
        }
    }

}
