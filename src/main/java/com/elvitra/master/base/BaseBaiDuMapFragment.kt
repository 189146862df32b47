/*
 * Hosts a Baidu TextureMapView that a subclass supplies through getMap(), and forwards the
 * fragment lifecycle calls to it. If isMyLocation() allows it, it requests location permission and
 * starts a LocationClient. The client's listener stores each fix, pushes it to the my-location
 * layer and passes it to the callback set by locationChange. An orientation sensor feeds the
 * heading, which is merged with the last stored fix. Markers added with addPoint gather into a
 * shared bounds builder, and zoomToSpan fits the camera to those bounds. mMapView is lateinit, so
 * initView must run before onResume, onPause, onSaveInstanceState or onDestroy touch it.
 */
package com.elvitra.master.base

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View

import androidx.annotation.DrawableRes

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.utils.CoordinateConverter
import com.syvara.core.app.base.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

import kotlin.math.abs

abstract class BaseBaiDuMapFragment : BaseFragment(), SensorEventListener {
    // UI相关
    private var mCurrentDirection = 0
    /**
     * Written by the location listener and read by the sensor handler and zoomToSpan; stays 0.0
     * until the first fix.
     */
    protected var mCurrentLat: Double = 0.0
    protected var mCurrentLon = 0.0
    /**
     * Radius of the last fix, reused when the sensor handler rebuilds the location data with a new
     * heading.
     */
    private var mCurrentAccracy = 0f

    private lateinit var mMapView: TextureMapView
    /**
     * The first fix clears this, so the camera centres on the user only once; a subclass can set
     * it back to true to recentre on the next fix.
     */
    protected var isFirstLoc = true // 是否首次定位


    /**
     * 传感器管理器
     */
    private val mSensorManager by lazy { activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    /**
     * Used only by the private converter().
     */
    private val converter = CoordinateConverter()
    /**
     * Null until openLocation runs; onDestroy stops it with a safe call, so the no-permission path
     * is covered.
     */
    private var locationClient: LocationClient? = null

    //最后方向
    private var lastX = 0.0

    /**
     * Null means no fix yet; the sensor handler, centerToMyLocation and zoomToSpan all check it
     * before acting.
     */
    private var myLocationData: MyLocationData? = null
    /**
     * Every addPoint position goes in here and is never removed, so the bounds keep growing across
     * calls.
     */
    private val boundsBuilder = LatLngBounds.Builder()
    /**
     * Set by locationChange and called with latitude and longitude on each fix, before the stored
     * fields change.
     */
    private var lc: ((Double, Double) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so it stays paired with the
        // fragment's lifetime.
        mSensorManager.registerListener(
            this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_UI
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initMap(savedInstanceState)
    }

    /**
     * getMap() is first called here, so the subclass must have its view ready by the time initView
     * runs.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mMapView = getMap()
        //执行一次zoomBy(6)操作
        mMapView.map.animateMapStatus(MapStatusUpdateFactory.zoomBy(6f))
        //关闭指南针
        mMapView.map.setCompassEnable(false)
        // When false, no permission is requested, no LocationClient is created and the location
        // layer is switched off.
        if (isMyLocation()) {
            checkLocationPermission()
        } else {
            hindLocationButton()
        }

    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 退出时销毁定位
        mSensorManager.unregisterListener(this)
        locationClient?.stop()
        mMapView.map.isMyLocationEnabled = false
        mMapView.onDestroy()
    }


    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }
        // Example: with lastX 10.0, a reading of 10.8 differs by 0.8 and is ignored; 11.5 differs
        // by 1.5, so mCurrentDirection becomes 11 (toInt truncates) and lastX becomes 11.5.
        val x: Float = event.values[SensorManager.DATA_X]
        val x1 = x.toDouble()
        // Readings within 1 degree of the last applied reading are ignored. lastX tracks only
        // the last reading applied.
        if (abs(x1 - lastX) > 1.0) {
            mCurrentDirection = x.toInt()
            lastX = x1
            // Location data is only pushed once a fix has arrived.
            if (myLocationData != null) {
                // Rebuilt from the stored latitude, longitude and radius, with only the direction
                // changed.
                myLocationData = MyLocationData.Builder()
                    .accuracy(mCurrentAccracy).direction(mCurrentDirection.toFloat())
                    .latitude(mCurrentLat).longitude(mCurrentLon).build()
                getMap().map.setMyLocationData(myLocationData)
            }
        }
    }


    private fun hindLocationButton() {
        mMapView.map.isMyLocationEnabled = false
    }

    private fun checkLocationPermission() {
        //6.0及以上  需要动态申请定位权限
        activity?.let {
            // RxPermissions emits true only when every requested permission is granted. On false,
            // openLocation is never called and no fixes arrive.
            RxPermissions(it).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe(Consumer<Boolean> { has ->
                if (has) {
                    openLocation()
                }
            })
        }

    }

    private fun openLocation() {
        mMapView.map.isMyLocationEnabled = true // 开启定位图层
        // 配置定位图层显示方式
        val configuration = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.FOLLOWING, true, null,

            0, 0
        )
        //设置定位图层配置
        mMapView.map.setMyLocationConfiguration(configuration)
        locationClient = LocationClient(activity)
        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        option.setScanSpan(1000)
        option.setOpenAutoNotifyMode()
        locationClient!!.locOption = option
        // The listener holds the map view only through a WeakReference and ignores fixes once that
        // reference is cleared.
        locationClient!!.registerLocationListener(MyLocationListener(WeakReference(mMapView)))
        locationClient!!.start()
    }

    /**
     * 定位SDK监听函数
     */
    inner class MyLocationListener(var mapView: WeakReference<TextureMapView>) :
        BDAbstractLocationListener() {
        /**
         * Each fix updates the shared fields, rebuilds myLocationData with the latest sensor
         * heading and pushes it to the layer.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView.get() == null) {
                return
            }
            lc?.invoke(location.latitude, location.longitude)
            mCurrentLat = location.latitude
            mCurrentLon = location.longitude
            mCurrentAccracy = location.radius
            myLocationData = MyLocationData.Builder()
                .accuracy(location.radius)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection.toFloat())
                .latitude(location.latitude)
                .longitude(location.longitude).build()
            mapView.get()?.map?.setMyLocationData(myLocationData)
            // Only the first fix animates the camera; later fixes move the marker but not the
            // view, apart from what FOLLOWING mode does.
            if (isFirstLoc) {
                isFirstLoc = false
                val ll = LatLng(
                    location.latitude,
                    location.longitude
                )
                val builder = MapStatus.Builder()
                builder.target(ll)
                mapView.get()?.map?.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                        builder
                            .build()
                    )
                )
            }
        }


    }

    //定位到自己的位置
    protected fun centerToMyLocation() {
        // Does nothing until a fix has built location data.
        myLocationData?.let {
            val latLng =
                LatLng(it.latitude, it.longitude)
            val builder = MapStatus.Builder()
            builder.target(latLng)
            mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }

    }

    /**
     * Only one callback is kept, so a later call replaces the earlier one.
     */
    protected fun locationChange(func: (Double, Double) -> Unit) {
        lc = func
    }

    private fun converter(point: LatLng): LatLng {
        return converter.from(CoordinateConverter.CoordType.COMMON).coord(point).convert()
    }

    /**
     * 设置标注
     *
     * @param point
     */
    protected fun addPoint(
        point: LatLng,
        @DrawableRes rid: Int,
        bundle: Bundle
    ) {
        // The marker carries the bundle as extraInfo, and its position is added to the bounds that
        // zoomToSpan uses.
        val bitmap = BitmapDescriptorFactory
            .fromResource(rid)
        //构建MarkerOption，用于在地图上添加Marker
        val option: OverlayOptions = MarkerOptions()
            .position(point)
            .icon(bitmap).flat(true).extraInfo(bundle)
        //在地图上添加Marker，并显示
        mMapView.map.addOverlay(option)
        boundsBuilder.include(point)
    }

    protected fun addPoint(
        point: LatLng,
        @DrawableRes rid: Int
    ) {
        // Uses an empty Bundle when the caller has no extra data.
        addPoint(point, rid, Bundle())
    }

    /**
     * Polyline points are not added to boundsBuilder, so zoomToSpan does not take them into
     * account.
     */
    protected fun addPloyLine(points: List<LatLng>): Overlay {
        //构建用户绘制折线的Option对象
        val polygonOption: OverlayOptions = PolylineOptions()
            .width(10)
            .color(-0x55010000)
            .points(points)
        return mMapView.map.addOverlay(polygonOption)
    }

    /**
     * Each call with a fix adds the current location to the shared builder again, and earlier
     * locations stay in it.
     */
    protected fun zoomToSpan() {
        // The current location is added to the bounds only once a fix has arrived.
        if (myLocationData != null) {
            boundsBuilder.include(LatLng(mCurrentLat, mCurrentLon))
        }
        val latLngBounds = boundsBuilder.build()
        // Fits the bounds into the map view's current width and height in pixels.
        val msu =
            MapStatusUpdateFactory.newLatLngBounds(
                latLngBounds,
                mMapView.width,
                mMapView.height
            )
        mMapView.map.setMapStatus(msu)
    }


    /**
     * Subclasses return false to skip location entirely.
     */
    protected open fun isMyLocation(): Boolean {
        return true
    }

    /**
     * Called in initMap and again in onSensorChanged; it must return the view hosted by this
     * fragment.
     */
    abstract fun getMap(): TextureMapView

}
