/*
 * Shows the patrol build points for a scanned QR key, follows the device location, and lets the
 * user report that a point's QR code is missing. setArguments stores the key, and initView asks
 * for location permission and checks GPS before it sets up the list and its observers. When GPS is
 * on, isOpenGps starts the location client and loads the points for the key. Later "scan_data" bus
 * events reload the points for a new key. A row click opens a dialog whose confirm action calls
 * losePoint, and that result is shown as a toast.
 */
package com.elvitra.master.modules.task.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.master.R
import com.elvitra.master.modules.task.adapter.ClockBuildPointAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.response.BuildPoint
import com.elvitra.master.modules.task.ui.PatrolTaskActivity
import com.elvitra.master.util.GPSUtils
import com.elvitra.master.widget.BuildPointTipDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_inside_patrol.*

class InsidePatrolFragment : BaseFragment(), ClockBuildPointAdapter.OnBuildItemClickListener {
    // Lazily created and scoped to this fragment, so subscribeUI and isOpenGps share one instance.
    internal val mTaskVM: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    /**
     * 定位用来判断距离多远打一次点
     */
    private var lastPoint: LatLng? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_inside_patrol
    }

    /**
     * 记录扫码界面传过来的二维码code
     */
    private var key = ""

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Arguments must be non-null and hold a String under "erCodeKey", and this must happen
        // before initView, because isOpenGps reads key.
        key = args!!.get("erCodeKey") as String
    }
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // isOpenGps may request the points before subscribeUI attaches the insidePoint observer.
        checkLocationPermission()
        isOpenGps()

        bsrl_list.setLayoutManager(LinearLayoutManager(mContext))
        // The adapter starts with an empty list and is filled later by the insidePoint observer.
        mBuildPointAdapter = ClockBuildPointAdapter(R.layout.item_stairs_point, emptyList())
        mBuildPointAdapter?.setOnBuildItemClickListener(this)
        mBuildPointAdapter?.bindToRecyclerView(bsrl_list)

        bsrl_list.setAdapter(mBuildPointAdapter)
        subscribeUI()
    }

    /**
     * 初始化监听
     */
    @SuppressLint("CheckResult")
    private fun subscribeUI() {

        mTaskVM.insidePoint.observe(this, Observer {
            if (it == null) return@Observer
            // Only the first element's buildPointList is shown, and an empty result becomes an
            // empty list so the empty view appears.
            data = if (it.isEmpty()) ArrayList() else it[0].buildPointList
            mBuildPointAdapter?.setEmptyView(R.layout.empty_view)
            mBuildPointAdapter?.setNewData(data)
        })

        subscription(RxBus.getDefault().toObservable(Event::class.java)
            .subscribe {
                if (it.getName() == "scan_data") {
                    // The event payload is used as the new key for reloading points.
                    mTaskVM.insidePoint((it.getData() as String))
                }
            })

        mTaskVM.losePointData.observe(this, Observer {
            try {
                // If reading getData().message throws, the catch falls back to the top-level
                // getMessage().
                Toast.makeText(requireActivity(), it.getData().message + "", Toast.LENGTH_SHORT)
                    .show();
            } catch (e: Exception) {
                Toast.makeText(requireActivity(), it.getMessage(), Toast.LENGTH_SHORT).show();
            }
        })
    }

    private var data: List<BuildPoint>? = null
    override fun onBuildItemClick(item: BuildPoint) {
        val dialog = BuildPointTipDialog(mContext)
        // Row positions in the dialog index item.floorPointScan, so both must keep the same order.
        dialog.setPointData(item.totalNum, item.floorPointScan)
        dialog.setItemClick(object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                DialogUtils.showCommonDialog(
                    mActivity,
                    "系统提示",
                    "此点位二维码是否缺失？",
                    "取消",
                    "确认",
                    object : ConfirmDialog.OnClickButtonListener {

                        override fun onClickButtonRight() {
                            // Confirming reports the QR key of the chosen floor point as missing.
                            mTaskVM.losePoint((item.floorPointScan[position].qrCodeKey))
                        }

                        override fun onClickButtonLeft() {

                        }
                    }
                )


            }
        })
        dialog.show()
    }

    private var mBuildPointAdapter: ClockBuildPointAdapter? = null



    /**
     * 动态获取定位权限
     */
    private fun checkLocationPermission() {
        // If either permission is refused, a reminder dialog asks again, and the result of that
        // second request is not handled.
        val rxPermission = RxPermissions(mActivity)
        rxPermission.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe {
                if (!it) {
                    DialogUtils.showRemindDialog(
                        mActivity, "打开GPS",
                        "您还没有开启GPS,请开启后开始打点", "立即开启", object : RemindDialog.OnButtonClickListener {

                            override fun onButtonClick(dialog: RemindDialog, view: View) {
                                val rxPermissionAgain = RxPermissions(mActivity)
                                rxPermissionAgain.request(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ).subscribe {}
                            }
                        })
                }
            }
    }


    // Lazy creation means onDestroy builds a client just to stop it if the GPS branch never ran.
    private val locationClient: LocationClient by lazy {
        LocationClient(activity)
    }

    /**
     * 用户确认去开启GPS后，返回界面时重新检查
     */
    private var waitingForGps = false

    // The GPS branch asks for GPS fixes in bd09ll coordinates with a scan span of 1000 and
    // auto-notify mode. Otherwise it asks the user to enable GPS.
    private fun isOpenGps() {
        if (GPSUtils.isOPen(mActivity)) {
            val option = LocationClientOption()
            option.setOpenGps(true) // 打开gps
            option.setCoorType("bd09ll") // 设置坐标类型
            option.setScanSpan(1000)
            option.setOpenAutoNotifyMode()
            locationClient.setLocOption(option)
            locationClient.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(p0: BDLocation?) {
                    val latitude = p0!!.latitude
                    val longitude = p0.longitude
                    // The host activity must be a PatrolTaskActivity, because forwarded fixes are
                    // cast to it.
                    val latLng = LatLng(latitude, longitude)
                    //小于5米不打点
                    if (lastPoint == null || DistanceUtil.getDistance(lastPoint, latLng) >= 5) {
                        (mActivity as PatrolTaskActivity).setLoc(p0.latitude, p0.longitude)
                        // lastPoint changes only when a fix is forwarded, so distance is measured
                        // from the last forwarded fix. For example, a fix 3 m away is skipped and
                        // a later one 6 m away is sent.
                        lastPoint = latLng
                    }
                }

            })
            locationClient.start()
            // Points are loaded only once GPS is confirmed on.
            mTaskVM.insidePoint(key)
        } else {
            DialogUtils.showCommonDialog(
                mActivity,
                "提示",
                "此功能需要开启您的GPS功能，确定打开吗？",
                "否",
                "是",
                object : ConfirmDialog.OnClickButtonListener {

                    override fun onClickButtonRight() {
                        // The flag lets onResume re-run the check when the user returns from the
                        // GPS settings.
                        waitingForGps = true
                        GPSUtils.openGPS(mActivity)
                    }

                    override fun onClickButtonLeft() {
                        // Choosing "否" re-runs the check, so the dialog keeps reappearing until
                        // GPS is on.
                        isOpenGps()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        if (waitingForGps) {
            // Clearing the flag first means each return from settings triggers at most one
            // recheck.
            waitingForGps = false
            isOpenGps()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates so fixes are no longer forwarded after the fragment is destroyed.
        locationClient.stop()
    }
}
