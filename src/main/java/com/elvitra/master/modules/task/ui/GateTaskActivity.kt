/*
 * Runs a gate-duty task on a map: once GPS is on it asks the view model for the gate point, puts a
 * circular geofence around it and starts TaskTrackService with the fence points. Geofence
 * callbacks set isInFence. Leaving the fence starts a repeating timer that reports time away once
 * it passes 15 minutes, and re-entering cancels that timer. While inside, location fixes are kept
 * in updateTrack. The after-work button submits the current position, and on success the activity
 * stops the service, posts bus events and finishes with RESULT_OK.
 */
package com.elvitra.master.modules.task.ui

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.widget.TextView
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
import com.syvara.core.utils.DialogUtils
import com.elvitra.master.R
import com.elvitra.master.base.BaseBaiDuMapActivity
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.request.GateDuration
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.service.TaskTrackService
import com.elvitra.master.util.GPSUtils
import com.elvitra.master.widget.view.HeaderBar
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startService
import java.util.Timer
import java.util.TimerTask

class GateTaskActivity : BaseBaiDuMapActivity() {

    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    /**
     * Set from the first gate point; addFence reads it with !!, so it must be assigned before
     * initFence runs, as setResultInfo does.
     */
    private var point: TaskPointVO? = null
    private var startTime = 0L
    private var isInFence = false
    /**
     * Wall-clock milliseconds when the fence was left; stopTiming resets it to -1.
     */
    private var recordtime = 0L
    /**
     * Whole minutes away, from integer division: 990000 ms becomes 990 s, then 16 minutes.
     */
    private var duration = 0L
    private var mTimer: Timer? = null
    /**
     * Set when the user is sent to the GPS settings, so that onResume retries isOpenGps exactly
     * once.
     */
    private var gpsPending = false

    private val key by lazy { intent.getStringExtra("key") }
    private val positionKey by lazy { intent.getStringExtra("positionKey") }

    private var lastPoint: LatLng? = null
    private val dPoints = arrayListOf<DPoint>()
    private val updateTrack = arrayListOf<LatLng>()

    /**
     * Only points at least 5 m from the last kept point are added, so a fix 3 m away is dropped
     * and lastPoint stays put; the first fix inside the fence is always kept because lastPoint is
     * null.
     */
    private val locChange: (Double, Double) -> Unit = { lat, lng ->
        if (isInFence) {
            val point = LatLng(lat, lng)
            if (lastPoint == null || DistanceUtil.getDistance(lastPoint, point) >= 5) {
                updateTrack.add(point)
                lastPoint = point
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gate_main
    }

    override fun getMap(): TextureMapView = findViewById(R.id.mapView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResultInfo()
        checkLocationPermission()
        isOpenGps()
    }

    override fun addFence(mGeoFenceClient: GeoFenceClient) {
        val parseDouble = point!!.latitude!!.toDouble()
        val parseDouble1 = point!!.longitude!!.toDouble()

        val mPoint = DPoint(parseDouble, parseDouble1)
        dPoints.add(mPoint)

        mGeoFenceClient.addGeoFence(mPoint, "bd09ll", 15f, "yuan123")
    }

    override fun geoFence(bundle: Bundle) {
        // 15: entered the fence, 16: left the fence
        when (bundle.getInt("3")) {
            15 -> {
                isInFence = true
                val msg = Toast.makeText(this, "进入围栏", Toast.LENGTH_SHORT)
                msg.show()
                // Re-entering cancels any running away-timer.
                stopTiming()
            }
            16 -> {
                isInFence = false
                val msg = Toast.makeText(this, "离开围栏", Toast.LENGTH_SHORT)
                msg.show()

                startTiming()
            }
        }
    }

    /**
     * 开启离开门岗超过15分钟定时任务
     */
    private fun startTiming() {
        // Leave time is measured from here, before the timer is scheduled.
        recordtime = System.currentTimeMillis()
        mTimer = Timer()

        // A delay of 0 and a period of 10000 ms run the task at once and then every 10 seconds on
        // the Timer thread. At 15 min 59 s the duration is 15, which is not above 15, so nothing
        // is sent; from 16 min on, every run sends the current duration.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                duration = (System.currentTimeMillis() - recordtime) / 1000 / 60
                if (duration > 15) {
                    mTaskVM.gateDuration(
                        GateDuration(
                            "sentry",
                            "lg",
                            duration.toString(),
                            "离岗"
                        )
                    )
                }
            }
        }, 0, 10000)
    }

    /**
     * 结束定时
     */
    private fun stopTiming() {
        // The safe calls make this a no-op when no timer exists, as in onDestroy before the fence
        // was ever left; clearing mTimer lets startTiming build a fresh Timer.
        mTimer?.purge()
        mTimer?.cancel()
        mTimer = null
        recordtime = -1
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<HeaderBar>(R.id.header).setTitleText("门岗值守")
        findViewById<TextView>(R.id.btn_after_work).onClick {
            // The button stays disabled until afterWorkData answers, which blocks repeated
            // submissions; longitude is sent before latitude.
            findViewById<TextView>(R.id.btn_after_work)?.isEnabled = false
            mTaskVM.afterWork(AfterWorker(mCurrentLon.toString(), mCurrentLat.toString(), "mg"))
        }
        findViewById<HeaderBar>(R.id.header).setLeftClick {
            finish()
        }
        // Hands locChange to the base class's location updates.
        locationChange(locChange)
    }

    private fun setResultInfo() {
        mTaskVM.gatePointData.observe(this, Observer {
            // Null or empty results are ignored, and only the first point is used.
            if (it == null) return@Observer
            if (it.isNotEmpty()) {
                startTime = System.currentTimeMillis()
                point = it[0]
                initFence()

                startService<TaskTrackService>(
                    "key" to key,
                    "dPoints" to dPoints
                )
            }
        })

        // The results of gate-duration reports are not acted on.
        mTaskVM.gateDurationData.observe(this, Observer {})

        mTaskVM.afterWorkData.observe(this, Observer {
            // The button is re-enabled and loading is hidden before the null check, so this
            // happens on success, failure and null alike.
            findViewById<TextView>(R.id.btn_after_work)?.isEnabled = true
            hideLoading()

            if (it == null) return@Observer
            if (it.data?.success == true) {
                if (TaskTrackService.isServiceRunning()) {
                    TaskTrackService.stopService()
                }

                RxBus.getDefault().post(Event("", 7))
                RxBus.getDefault().post(Event("", 3))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // The message inside data is preferred over the outer one; if both are null,
                // nothing is shown.
                val msg = it.data?.message ?: it.message
                if (msg != null) showShortToast(msg)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (gpsPending) {
            gpsPending = false
            isOpenGps()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the away-timer so it does not keep sending reports after the activity is
        // destroyed.
        stopTiming()
    }

    /**
     * 请求定位权限
     */
    private fun checkLocationPermission() {
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { granted ->
                if (!granted) {
                    // The dialog's button requests the permissions again and ignores the second
                    // result.
                    DialogUtils.showRemindDialog(this, "打开GPS", "您还没有开启GPS,请开启后开始打点", "立即开启", RemindDialog.OnButtonClickListener { _, _ ->
                        RxPermissions(this)
                            .request(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            .subscribe {}
                    })
                }
            }
    }

    private fun isOpenGps() {
        if (GPSUtils.isOPen(this)) {
            mTaskVM.gatePoint(key, positionKey)
        } else {
            DialogUtils.showCommonDialog(this, "提示", "此功能需要开启您的GPS功能，确定打开吗？", "否", "是", object : ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonLeft() {
                    // Choosing the left button calls isOpenGps again, which shows this dialog
                    // again while GPS stays off.
                    isOpenGps()
                }

                override fun onClickButtonRight() {
                    gpsPending = true
                    GPSUtils.openGPS(this@GateTaskActivity)
                }
            })
        }
    }
}
