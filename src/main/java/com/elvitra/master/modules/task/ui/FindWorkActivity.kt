/*
 * Displays the task's points on a Baidu map and lets the user submit the task as completed. The
 * task is identified by the "key" extra, kept in fromKey and passed to every TaskViewModel call.
 * findWorkResult fills the map with done or undone markers, each carrying its point as JSON.
 * Tapping a marker opens AreaPatrolActivity, and an OK result clears the map and reloads the
 * points. The header's submit button posts completion, and a successful taskCompletedResult
 * finishes the activity.
 */
package com.elvitra.master.modules.task.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.elvitra.master.R
import com.elvitra.master.base.BaseBaiDuMapActivity
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_find_work.*

import org.jetbrains.anko.startActivityForResult

class FindWorkActivity : BaseBaiDuMapActivity() {
    /**
     * Created lazily on first use; the same ViewModel instance serves loading, marker results and
     * submission.
     */
    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    /**
     * Holds the "key" extra set in onCreate; it is read by the load, the submit and the marker
     * tap.
     */
    var fromKey: String = "";

    override fun getLayoutId(): Int {
        return R.layout.activity_find_work
    }

    override fun getMap(): TextureMapView {
        return mapView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before initOptions runs, because initOptions ends by loading the points for
        // this key.
        fromKey = intent.getStringExtra("key") as String
        checkLocationPermission()
        isOpenGps();//判断gps是否开启
        initOptions()
    }

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("垃圾桶点位扫描")
        header.setRightText("提交")
        header.setRightClick {
            // The loading indicator stays up until the taskCompletedResult observer hides it.
            showLoading("提交中...")
            mTaskVM.postTaskCompletedData(fromKey)
        }
    }

    private fun initOptions() {
        getMap().map.setOnMarkerClickListener {
            // Reads back the JSON stored under "bean" when the marker was added in the
            // findWorkResult observer.
            val string = it.extraInfo.getString("bean")
            // Request code 2024 is the one onActivityResult checks before reloading.
            startActivityForResult<AreaPatrolActivity>(2024, "data" to string, "key" to fromKey)
            false
        }
        mTaskVM.findWorkResult.observe(this, Observer {
            // If the result or its point list is null, nothing is drawn.
            val list = it?.pointList ?: return@Observer
            if (list.isNotEmpty()) {
                list.forEach { vo ->
                    val latLng = LatLng(vo.latitude!!.toDouble(), vo.longitude!!.toDouble())
                    val bundle = Bundle()
                    bundle.putString("bean", JsonUtils.parseBeanToString(vo))
                    // The done flag picks the icon, so a reload after patrol shows updated states.
                    if (vo.done!!) {
                        addPoint(latLng, R.drawable.ic_marker_done, bundle)
                    } else {
                        addPoint(latLng, R.drawable.ic_marker_undo, bundle)
                    }
                }
            }
        })
        mTaskVM.taskCompletedResult.observe(this, Observer {
            // Called before the success check, so the indicator is dismissed on failure as well.
            hideLoading()
            val message = it.message
            if (message?.isNotEmpty() == true) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                // The event is posted before finish so other subscribers on the bus can react to
                // the completed task.
                RxBus.getDefault().post(Event("", 3))
                finish()
            }
        })
        getFindWorkData()
    }

    private fun getFindWorkData() {
        mTaskVM.getFindWorkData(fromKey)
    }

    private fun checkLocationPermission() {
        // When either permission is refused, a dialog offers a second request, and that second
        // result is not handled.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe {
            if (!it) {
                //权限被拒绝时弹出提示对话框
                DialogUtils.showRemindDialog(
                    this,
                    "打开GPS",
                    "您还没有开启GPS,请开启后开始打点",
                    "立即开启",
                    object : RemindDialog.OnButtonClickListener {
                        override fun onButtonClick(dialog: RemindDialog, view: View) {
                            // 再次请求定位权限
                            RxPermissions(this@FindWorkActivity).request(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ).subscribe {}
                        }
                    })
            }
        }
    }

    /**
     * 判断GPS是否开启，未开启时弹窗提示
     */
    private fun isOpenGps() {
        // Choosing "否" calls isOpenGps again, so the dialog returns while GPS is still off. "是"
        // hands over to GPSUtils.openGPS.
        if (!GPSUtils.isOPen(this)) {
            DialogUtils.showCommonDialog(this, "提示",
                "此功能需要开启您的GPS功能，确定打开吗？", "否", "是",
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {
                        isOpenGps();
                    }

                    override fun onClickButtonRight() {
                        GPSUtils.openGPS(this@FindWorkActivity)
                    }
                });
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 2024) {
            // Removes every marker first; otherwise the reload would draw new markers over the
            // stale ones.
            getMap().map.clear()
            getFindWorkData();//刷新点位
        }
    }
}
