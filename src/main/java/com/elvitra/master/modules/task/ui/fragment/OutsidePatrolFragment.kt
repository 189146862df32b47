/*
 * Shows an outdoor patrol on a map. It records the device's route as a line and marks each patrol
 * point as scanned or not scanned. Each location fix goes through locChange, which filters out
 * small moves and redraws the route line. The outsidePoint LiveData rebuilds the whole map
 * whenever the list of points arrives. Scan events from RxBus reload that list, and tapping a
 * marker can report the point's QR code as missing. On start it requests location permission and
 * checks GPS, and onResume rechecks GPS after the user was sent to turn it on.
 */
package com.elvitra.master.modules.task.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.master.R
import com.elvitra.master.base.BaseBaiDuMapFragment
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.ui.PatrolTaskActivity
import com.elvitra.master.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_outside_patrol.*

class OutsidePatrolFragment : BaseBaiDuMapFragment() {
    override fun getMap(): TextureMapView {
        return mapView
    }

    // Created lazily through TaskViewModelFactory and scoped to this fragment. Both LiveData
    // observers and every reload use this same instance.
    val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }
    //lat, lng -> 纬度，经度
    private val locChange:(lat:Double, lng:Double)-> Unit ={
        latitude, longitude ->
        val point = LatLng(latitude, longitude)
        if (lastPoint==null||DistanceUtil.getDistance(lastPoint, point)>=5){
            (mActivity as PatrolTaskActivity).setLoc(latitude, longitude)
            // A point is kept only on the first fix or when it is at least 5 m from the last kept
            // point. For example, fixes 3 m and then 6 m from the anchor drop the first and keep
            // the second.
            track.add(point)
            lastPoint = point
            // A line needs two points. The old overlay is removed first so only one route line
            // stays on the map.
            if (track.size > 1) {
                trackLine?.remove()
                trackLine = addPloyLine(track)
            }
        }
    }
    // Kept fix points in arrival order. The line drawn from them is redrawn in full after each
    // accepted fix.
    private val track= ArrayList<LatLng>()
    private var taskKey = ""
    // Arguments must hold a String under "taskKey". Null arguments or a missing key throw here.
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        taskKey = args!!.get("taskKey") as String
    }
    // Anchor for the 5 m filter in locChange. Null means the next fix is always kept.
    private var lastPoint:LatLng? = null
    private var trackLine:Overlay? = null

    @SuppressLint("CheckResult")
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        locationChange(locChange)
        // Clears the route so a recreated view does not carry over the previous track.
        track.clear()
        lastPoint = null
        mTaskVM.outsidePoint.observe(viewLifecycleOwner, Observer {
            it?:return@Observer
            // Clearing the map also removes the route line, so the line is added again before the
            // markers.
            mapView.map.clear()
            trackLine = if (track.size > 1) addPloyLine(track) else null
            for (vo in it) {
                // Points without both coordinates get no marker.
                vo.latitude?:continue
                vo.longitude?:continue
                val bundle = Bundle()
                // The point's qrCodeKey travels with the marker and is read back in the click
                // handler.
                bundle.putString("key", vo.qrCodeKey)
                // A null scanned value is drawn as not scanned.
                if (vo.scanned!=null&&vo.scanned!!){
                    addPoint(LatLng(
                        vo.latitude!!.toDouble(),vo.longitude!!.toDouble()
                    ), R.drawable.ic_marker_done,bundle)
                }else{
                    addPoint(LatLng(
                        vo.latitude!!.toDouble(),vo.longitude!!.toDouble()
                    ), R.drawable.ic_marker_undo, bundle)
                }
            }
        })
        mapView.map.setOnMarkerClickListener {
            marker ->
            DialogUtils.showCommonDialog(mActivity, "系统提示","此点位二维码是否缺失？", "取消", "确认",
                object :ConfirmDialog.OnClickButtonListener{
                    override fun onClickButtonLeft() {

                    }
                    override fun onClickButtonRight() {
                        val key = marker.extraInfo.getString("key")
                        key?.let { mTaskVM.losePoint(it) }
                    }
                })
            return@setOnMarkerClickListener false
        }
        // A "scan_data" event reloads the points so a newly scanned marker changes its icon.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe{
            if (it.name=="scan_data"){
                mTaskVM.outsidePoint()
            }
        })
        mTaskVM.losePointData.observe(viewLifecycleOwner, Observer {
            // If reading data.message throws, the response's own message is shown instead.
            try{
                Toast.makeText(requireActivity(), it.data.message+"", Toast.LENGTH_SHORT).show()
            }catch (e:Exception){
                Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
            }

        })
        // Points are first loaded from isOpenGps, and only once GPS is on.
        checkLocationPermission()
        isOpenGps()
    }

    // If the user refuses, a dialog offers one more request. The result of that second request is
    // not acted on.
    private fun checkLocationPermission() {
        RxPermissions(mActivity)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { granted ->
                if (!granted) {
                    //拒绝了权限,再问一次
                    DialogUtils.showRemindDialog(mActivity, "打开GPS", "您还没有开启GPS,请开启后开始打点", "立即开启", object : RemindDialog.OnButtonClickListener{
                        override fun onButtonClick(dialog: RemindDialog, view: View) {
                            RxPermissions(mActivity)
                                .request(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                .subscribe { again ->
                                    if (!again) {
                                    }
                                }
                        }

                    });
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_outside_patrol
    }
    // Tapping 否 calls this again, which shows the dialog again while GPS stays off. Tapping 是 sets
    // waitingForGps so onResume can check once more.
    private fun isOpenGps(){
        if (GPSUtils.isOPen(mActivity)){
            mTaskVM.outsidePoint()
        }else{
            DialogUtils.showCommonDialog(mActivity, "提示","此功能需要开启您的GPS功能，确定打开吗？", "否", "是", object :
                ConfirmDialog.OnClickButtonListener {
                override fun onClickButtonLeft() {
                    isOpenGps()
                }

                override fun onClickButtonRight() {
                    waitingForGps = true
                    GPSUtils.openGPS(mActivity)
                }

            })
        }
    }

    /**
     * 用户确认去开启GPS后，返回界面时重新检查
     */
    private var waitingForGps = false

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the recheck, so a single return from settings triggers only
        // one recheck.
        if (waitingForGps) {
            waitingForGps = false
            isOpenGps()
        }
    }
}
