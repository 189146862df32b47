/*
 * Shows a map screen for one task type and watches whether the user stays inside a work-area
 * fence. Once GPS is on, it asks the view model for the fence border points for the project key. A
 * non-empty result builds the geofence and starts TaskTrackService. Fence enter and leave
 * callbacks switch track recording and an absence timer on or off. The end-of-work button submits
 * the current position, and a successful reply stops the service and closes the screen with
 * RESULT_OK.
 */
package com.elvitra.master.modules.task.ui

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.model.DPoint
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DialogUtils
import com.elvitra.master.R
import com.elvitra.master.base.BaseBaiDuMapActivity
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.request.GateDuration
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.service.TaskTrackService
import com.elvitra.master.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_gate_main.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startService

class GeneralTaskActivity : BaseBaiDuMapActivity() {

    /**
     * Created once on first use; every request and all three observers in setResultInfo go through
     * this instance.
     */
    private val mTaskVM by lazy { ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java) }

    private var points: List<TaskPointVO>? = null
    /**
     * Read from the launching intent; it picks the header title and is sent in each absence
     * report.
     */
    private val type by lazy { intent.getStringExtra("type") }
    /**
     * Project key sent with the border request and passed on to TaskTrackService.
     */
    private val key by lazy { intent.getStringExtra("key") }
    /**
     * Last accepted track point; each new fix is measured against it for the 5-metre spacing rule.
     */
    private var lastPoint: LatLng? = null
    private var mTimer: Timer? = null
    private var gpsPending = false
    /**
     * Millisecond time of the last fence exit; stopTiming sets it to -1.
     */
    private var recordtime = 0L
    private var startTime = 0L
    /**
     * Whole minutes away from the fence: 930000 ms gives 15 and is not reported, while 960000 ms
     * gives 16 and is.
     */
    private var duration = 0L
    override fun getMap(): TextureMapView {
        return mapView
    }

    /**
     * Changed only by geoFence; gates both track recording and the absence timer.
     */
    private var isInFence = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered before isOpenGps sends the border request, so its result has
        // somewhere to go.
        setResultInfo()
        checkLocationPermission()
        isOpenGps()
        locationChange(locChange)
    }


    private val dPoints = arrayListOf<DPoint>()
    private val updateTrack = arrayListOf<LatLng>()
    /**
     * Records points only while inside the fence. The first fix is always kept; after that, a fix
     * 3 m from lastPoint is dropped, and one 6 m away is added and becomes the new lastPoint.
     */
    private val locChange = { lat: Double, lon: Double ->
        if (isInFence) {
            val ll = LatLng(lat, lon)
            if (lastPoint == null || DistanceUtil.getDistance(lastPoint, ll) >= 5) {
                updateTrack.add(ll)
                lastPoint = ll
            }
        }

    }

    /**
     * Needs points to be non-null, which the railBorderList observer sets before initFence; each
     * border point becomes a DPoint using the bd09ll coordinate type.
     */
    override fun addFence(mGeoFenceClient: GeoFenceClient) {
        points?.forEach {
            dPoints.add(DPoint(it.latitude!!.toDouble(), it.longitude!!.toDouble()))
        }
        if (points!!.isNotEmpty()) mGeoFenceClient.addGeoFence(dPoints, "bd09ll", "duo123")
    }

    override fun geoFence(bundle: Bundle) {
        // 15: entered the fence, 16: left the fence
        when (bundle.getInt("3")) {
            15 -> {
                isInFence = true
                val toast = Toast.makeText(this, "进入围栏", Toast.LENGTH_SHORT)
                toast.show()
                stopTiming()
            }
            16 -> {
                isInFence = false
                val toast = Toast.makeText(this, "离开围栏", Toast.LENGTH_SHORT)
                toast.show()
                startTiming()
            }
        }
    }

    /**
     * The task runs at once and then every 10 s on the timer's thread; after more than 15 minutes
     * outside, every tick sends a new report with the current minute count.
     */
    private fun startTiming() {
        recordtime = System.currentTimeMillis()
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                duration = (System.currentTimeMillis() - recordtime) / 1000 / 60
                if (duration > 15) {
                    mTaskVM.gateDuration(GateDuration(type, "lg", duration.toString(), "离岗"))
                }
            }
        }, 0, 10000)
    }

    /**
     * Runs on fence entry and in onDestroy; with no timer running, only recordtime changes.
     */
    private fun stopTiming() {
        mTimer?.purge()
        mTimer?.cancel()
        mTimer = null
        recordtime = -1L
    }

    override fun getLayoutId(): Int = R.layout.activity_gate_main
    /**
     * Any type not listed, including a missing one, falls to the else title.
     */
    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText(
            when (type) {
                "engineering" -> "工程"
                "reception" -> "前台"
                "consul" -> "领事"
                "cleaning" -> "保洁"
                else -> "其他"
            }
        )
        btn_after_work.onClick {
            // Stays disabled until the afterWorkData observer re-enables it, which blocks repeat
            // submissions while a request is pending.
            btn_after_work?.isEnabled = false
            // Sends longitude first, then latitude, as strings.
            mTaskVM.afterWork(AfterWorker("$mCurrentLon", "$mCurrentLat", "mg"))
        }
        header.setLeftClick { finish() }
    }

    private fun setResultInfo() {
        // A null or empty list is ignored; otherwise the steps set points, build the fence, then
        // start the service with the filled dPoints list.
        mTaskVM.railBorderList.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isNotEmpty()) {
                startTime = System.currentTimeMillis()
                points = it
                initFence()
                startService<TaskTrackService>("key" to key, "dPoints" to dPoints)
            }
        })
        // The result of reporting the absence is not used
        mTaskVM.gateDurationData.observe(this, Observer<BaseResponse<Any>> { })
        mTaskVM.afterWorkData.observe(this, Observer<BaseResponse<AfterWorkVO>> {
            hideLoading()
            btn_after_work?.isEnabled = true
            // Success requires data.success to be true. Otherwise the message comes from data,
            // falling back to the response message, and nothing is shown if both are null.
            if (it.data?.success == true) {
                if (TaskTrackService.isServiceRunning()) TaskTrackService.stopService()
                RxBus.getDefault().post(Event("", 7))
                RxBus.getDefault().post(Event("", 3))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val string = it.data?.message ?: it.message
                string?.let { message -> showShortToast(message) }
            }
        })

    }

    /**
     * gpsPending is set only when the user chooses to open the GPS settings, so the check runs
     * once on return.
     */
    override fun onResume() {
        super.onResume()
        if (gpsPending) {
            gpsPending = false
            isOpenGps()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTiming()
    }

    /**
     * 检测GPS权限
     */
    private fun checkLocationPermission() {
        // If the user denies either permission, a dialog offers to ask again; the result of that
        // second request is not used.
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { isGranted ->
                if (!isGranted) {
                    DialogUtils.showRemindDialog(this, "打开GPS", "您还没有开启GPS,请开启后开始打点",
                        "立即开启", object : RemindDialog.OnButtonClickListener {
                            override fun onButtonClick(dialog: RemindDialog, view: View) {
                                RxPermissions(this@GeneralTaskActivity)
                                    .request(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                    .subscribe {
                                    }
                            }
                        })
                }
            }

    }

    /**
     * The left button calls this method again, so the dialog keeps coming back while GPS stays
     * off.
     */
    private fun isOpenGps() {
        if (GPSUtils.isOPen(this)) {
            val map = HashMap<String, String>()
            map["projectKey"] = key
            mTaskVM.railBorderList(map)
        } else {
            DialogUtils.showCommonDialog(this, "提示", "此功能需要开启您的GPS功能，确定打开吗？",
                "否", "是", object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonRight() {
                        gpsPending = true
                        GPSUtils.openGPS(this@GeneralTaskActivity)
                    }

                    override fun onClickButtonLeft() {
                        isOpenGps()
                    }
                })
        }
    }

}
