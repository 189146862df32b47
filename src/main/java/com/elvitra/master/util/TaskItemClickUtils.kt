/*
 * Routes a tapped task row to a screen chosen by its numeric taskType. Order-detail types open
 * OrderDetailsActivity for a result, and a few types open native activities keyed by formKey. The
 * other listed types open CommonWebActivity on an H5 URL built from IHttpConstant.H5_BASE_URL and
 * formKey. Each public overload passes its host to the private method and sets the other host to
 * null, so in every branch both the activity call and the fragment call run but only one has a
 * receiver. Types that are not listed do nothing.
 */
package com.elvitra.master.util

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.master.data.bean.task.TaskRow
import com.elvitra.master.modules.task.ui.AreaChangeActivity
import com.elvitra.master.modules.task.ui.DepositRefundActivity
import com.elvitra.master.modules.task.ui.FindWorkActivity
import com.elvitra.master.modules.task.ui.OrderDetailsActivity
import com.elvitra.master.modules.web.CommonWebActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * 按任务类型跳转到对应的详情页
 */
object TaskItemClickUtils {

    /**
     * The fragment variant launches through Anko's support-fragment extensions, so results for
     * request code 1002 come back to the fragment itself.
     */
    fun onWorkOrderItemClick(fragment: Fragment, bean: TaskRow) {
        onWorkOrderItemClick(null, fragment, bean)
    }

    fun onWorkOrderItemClick(activity: Activity, bean: TaskRow) {
        onWorkOrderItemClick(activity, null, bean)
    }

    /**
     * activity and fragment are expected to be mutually exclusive. If both were non-null, every
     * branch would start its screen twice.
     */
    private fun onWorkOrderItemClick(
        activity: Activity?,
        fragment: Fragment?,
        bean: TaskRow
    ) {
        when (bean.taskType) {
            1, 9, 10, 28, 35, 36, 40
            ->{
                // These types need both key and formKey. The extras cross over: "key" carries
                // formKey and "id" carries key, while "type" passes processStatus and
                // "typeOfWorkOrder" passes the task type. Request code 1002 lets the host's result
                // handler recognise this launch.
                if (!bean.key.isNullOrEmpty() && !bean.formKey.isNullOrEmpty()){
                    activity?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.formKey,
                        "id" to bean.key,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                    )
                    fragment?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.formKey,
                        "id" to bean.key,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                    )
                }else{
                    // When no activity was passed, the toast falls back to the fragment's context.
                    Toast.makeText(activity ?: fragment?.context, "工单Key 为空", Toast.LENGTH_SHORT).show()
                }
            }
            // Types 12 and 27 both open DepositRefundActivity and pass only formKey.
            12 -> {
                activity?.startActivity<DepositRefundActivity>("key" to bean.formKey)
                fragment?.startActivity<DepositRefundActivity>("key" to bean.formKey)
            }
            // formKey is inserted into the URL unchanged, so formKey "A1" gives H5_BASE_URL +
            // "/work-order/addTask/1?formKey=A1". A null formKey becomes the text "null".
            37 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/work-order/addTask/1?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/work-order/addTask/1?formKey=${bean.formKey}"
                )
            }
            38 -> {
                activity?.startActivity<FindWorkActivity>(
                    "key" to bean.formKey,
                )
                fragment?.startActivity<FindWorkActivity>(
                    "key" to bean.formKey
                )
            }
            39 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/task/waste-daily?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/task/waste-daily?formKey=${bean.formKey}"
                )
            }
            41 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/task/service-centre-daily?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/task/service-centre-daily?formKey=${bean.formKey}"
                )
            }
            // Here the formKey value is sent under the query name orderKey. The fragment call
            // comes first, but since only one host is set the order has no effect.
            34 -> {
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
            }

            // formKey is used as a path segment here rather than as a query value.
            29 -> {
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/${bean.formKey}"
                )
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/${bean.formKey}"
                )
            }
            25 -> {
                // Logs the full bill URL at error level under the tag "formKey" before launching.
                Log.e("formKey", IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=${bean.formKey}")
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=${bean.formKey}"
                )
            }

            // Type 26 opens the native area-change screen with formKey only.
            26 -> {
                activity?.startActivity<AreaChangeActivity>(
                    "key" to bean.formKey,
                )
                fragment?.startActivity<AreaChangeActivity>(
                    "key" to bean.formKey
                )
            }

            // The invoice page receives formKey under the query name key.
            22 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/invoice/taskdetail?key=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/invoice/taskdetail?key=${bean.formKey}"
                )
            }

            27 -> {
                activity?.startActivity<DepositRefundActivity>(
                    "key" to bean.formKey,
                )
                fragment?.startActivity<DepositRefundActivity>(
                    "key" to bean.formKey
                )
            }
            // Type 42 opens the scouting detail page. There is no else fallback, so any new type
            // needs its own branch here.
            42 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/scouting/detail?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/scouting/detail?formKey=${bean.formKey}"
                )
            }
        }
    }
}
