/*
 * Hosts a Baidu map view supplied by the subclass, shows the user's position and heading on it,
 * and offers helpers to move the camera, add markers and draw lines. onCreate starts the
 * orientation sensor and then sets up the map. If location is enabled, a permission grant leads to
 * openLocation, which starts a LocationClient whose listener receives a fix about once a second.
 * The listener and onSensorChanged share the latitude, longitude, accuracy and direction fields,
 * and each rebuilds myLocationData from them, so the marker combines the latest fix with the
 * latest heading.
 */
package com.elvitra.master.base

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.syvara.core.app.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.ref.WeakReference

abstract class BaseLocationBaiDuMapActivity : BaseActivity(),SensorEventListener{
    private val mSensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * Set from getMap() in initMap and used by the lifecycle overrides and helpers, so getMap must
     * return a usable view by the time onCreate reaches initMap.
     */
    private lateinit var mMapView: TextureMapView
    /**
     * Last heading in whole degrees, written by onSensorChanged and copied into each location
     * update.
     */
    private var mCurrentDirection = 0
    /**
     * Position and accuracy of the latest fix; they stay 0 until the first fix, which is why
     * onSensorChanged waits for myLocationData.
     */
    private var mCurrentLat: Double = 0.0
    private var mCurrentLon: Double = 0.0
    private var mCurrentAccracy: Float = 0.0F
    /**
     * Null until the first fix; centerToMyLocation and onSensorChanged treat null as having no
     * position yet.
     */
    protected var myLocationData: MyLocationData? = null
    private var lastX: Double = 0.0
    /**
     * Cleared by the first fix after it zooms the camera there; setting it back to true makes the
     * next fix recenter and zoom again.
     */
    protected var isFirstLoc = true // 是否首次定位
    private var locationClient: LocationClient?=null

    /** 是否开启定位**/
    protected open fun isMyLocation():Boolean{
        // Subclasses override this to return false, which skips the permission request and keeps
        // the location layer off.
        return true
    }
    /**
     * Latest fix as a LatLng, updated before location() is called.
     */
    protected var lastLatLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册方向传感器监听
        mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_UI)
        // The sensor is registered before the map is set up, but early readings only store the
        // heading because myLocationData is still null.
        initMap(savedInstanceState)
    }

    /**初始化地图*/
    private fun initMap(savedInstanceState: Bundle?){
        mMapView=getMap()
        // zoomTo sets an absolute zoom level and is animated. The first fix replaces it
        // with an absolute zoom of 19.
        val update = MapStatusUpdateFactory.zoomTo(12f)
        mMapView.map.animateMapStatus(update)
        mMapView.map.isCompassEnable = false
        //判断是否开启定位
        if(isMyLocation()){
            // The request is asynchronous: no LocationClient exists until it is granted, and if it
            // is refused location never starts.
            checkLocationPermission()
        }else{
            hindLocationButton()
        }

    }

    override fun onResume() {
        super.onResume()
        // The map view has to follow the activity lifecycle, so each override forwards to it.
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //停止sensor管理
        mSensorManager.unregisterListener(this)
        // Stopped before the view is destroyed so no further fixes reach it; locationClient is
        // null when location was disabled or permission refused.
        locationClient?.stop()
        mMapView.map.isMyLocationEnabled = false
        mMapView.onDestroy()
    }

    /**初始化时传入的mapView*/
    abstract fun getMap():TextureMapView


    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if(event != null){
            val x = event.values[0]
            // values[0] is the azimuth in degrees. lastX holds the last value pushed, so each
            // reading is compared with it and slow rotation still accumulates into an update.
            if(Math.abs(x-lastX) > 1.0){
                // Example: with lastX 90.0, a reading of 90.8 differs by 0.8 and is ignored; a
                // later 91.2 differs by 1.2, so direction becomes 91 and lastX 91.2.
                mCurrentDirection=x.toInt()
                lastX=x.toDouble()
                // Until the first fix there is no position, so only the direction is kept.
                if (myLocationData == null) return
                // Reuses the last fix's position and accuracy with the new heading.
                val ld = MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection.toFloat())
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build()
                myLocationData=ld
                getMap().map.setMyLocationData(myLocationData)
            }
        }
    }

    /**隐藏定位按钮*/
    private fun hindLocationButton(){
        //关闭定位图层
        mMapView.map.isMyLocationEnabled = false
    }

    /**判断是否具有权限*/
    private fun checkLocationPermission() {
        // RxPermissions emits true only when both permissions are granted; a refusal is ignored
        // here.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe { granted ->
                if (granted) {
                    openLocation()
                }
            }
    }

    /**启动定位*/
    private fun openLocation() {
        // The layer is enabled only here, after a grant, so no location dot shows before
        // permission.
        mMapView.map.isMyLocationEnabled = true
        // Direction is enabled so the heading carried in MyLocationData rotates the marker; the
        // null marker keeps the default icon.
        val config = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL, //定位的模式
            true, //是否开启方向
            null, //自定义主题的marker
            0, // 背景色
            0 //前景色
        )
        mMapView.map.setMyLocationConfiguration(config)
        //定位初始化
        locationClient = LocationClient(this)

        //通过LocationClientOption设置LocationClient相关参数
        val option = LocationClientOption().apply {
            isOpenGps = true //打开GPS
            coorType = "bd09ll" //BD09LL（百度经纬度坐标系）
            // With a 1000 ms span the client keeps reporting, so onReceiveLocation runs repeatedly
            // rather than once.
            setScanSpan(1000) //设置发起定位请求的间隔时间，ms

        }

        //设置locationClientOption
        locationClient!!.locOption = option

        //注册LocationListener监听器
        val myLocationListener = getLocalListener()
        locationClient!!.registerLocationListener(myLocationListener)

        //开启定位
        locationClient!!.start()

    }

    /**
     * Open so subclasses can supply their own listener; the default holds the map view weakly and
     * feeds each fix to location() and the location layer.
     */
    open fun getLocalListener():BDAbstractLocationListener{
        val reference = WeakReference<TextureMapView>(mMapView)
        return MyLocationListener(reference)// 定位监听
    }



    inner class MyLocationListener(viewRefer: WeakReference<TextureMapView>) :
        BDAbstractLocationListener() {
        var mapView = viewRefer
        override fun onReceiveLocation(location: BDLocation?) {
            // Fixes are dropped once the map view has been collected.
            if (location == null || mapView.get() == null) {
                return
            }
            lastLatLng = LatLng(location.latitude, location.longitude)
            // Called before the mCurrent fields are updated, so inside location() those fields
            // still hold the previous fix while lastLatLng holds the new one.
            location(location.latitude.toString(),location.longitude.toString(),lastLatLng)
            mCurrentLat = location.latitude
            mCurrentLon = location.longitude
            mCurrentAccracy = location.radius
            // Built from the fix itself plus the last sensor heading.
            myLocationData = MyLocationData.Builder()
                .accuracy(location.radius)
                .direction(mCurrentDirection.toFloat())
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            mapView.get()?.map?.setMyLocationData(myLocationData)
            if (isFirstLoc) {
                isFirstLoc = false
                //首次定位,移动到定位点位置
                val builder = MapStatus.Builder()
                // Zoom 19 replaces the initial 12 only on the first fix; later fixes move the dot
                // but not the camera.
                builder.target(lastLatLng).zoom(19f)
                mapView.get()?.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }
    }

    protected abstract fun location(latitude:String,longitude: String,lastLatLng:LatLng?)


    /**移动到定位点*/
    protected fun centerToMyLocation() {
        // This does nothing while myLocationData is null, which means before any fix.
        myLocationData?.let {
            // Only the target is set, so the current zoom level is kept.
            val latLng = LatLng(it.latitude, it.longitude)
            val builder = MapStatus.Builder()
            builder.target(latLng)
            mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }


    /**移动到设置的点*/
    protected fun centerToMyLocation(latitude: Double,longitude: Double) {
            // Like the no-argument overload, this keeps the current zoom and moves only the
            // center.
            val latLng = LatLng(latitude,longitude)
            val builder = MapStatus.Builder()
            builder.target(latLng)
            mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /** 定位到给定的经纬度  **/
    protected fun moveToLocation(latitude: Double, longitude: Double) {
        val ll = LatLng(latitude, longitude)
        val builder = MapStatus.Builder()
        builder.target(ll)
        mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
    }

    /**
     * Grows with every point passed to addPoint and is never reset, so it spans all markers added
     * during the activity's life.
     */
    private val boundsBuilder = LatLngBounds.Builder()//定义一个LatLngBounds来设置边界（用来确定缩放级别，和中心点）

    /**添加创建的图标*/
    protected fun addPoint(point: LatLng, rid: Int,bundle:Bundle){
        // The icon is loaded from a drawable resource on each call.
        val bitmap: BitmapDescriptor = BitmapDescriptorFactory.fromResource(rid)
        val option = MarkerOptions()
            .position(point)
            .icon(bitmap)
            .flat(true)
            .extraInfo(bundle)
        mMapView.map.addOverlay(option)
        boundsBuilder.include(point)
    }

    /**添加创建的图标*/
    protected fun addPoint(point: LatLng, rid: Int){
        // Passes an empty Bundle so every marker carries non-null extra info.
        addPoint(point,rid,Bundle())
    }

    /**缩放位置点*/
    private fun zoomToSpan() {
        if (myLocationData != null) boundsBuilder.include(LatLng(mCurrentLat, mCurrentLon))
        val bounds = boundsBuilder.build()
        val u = MapStatusUpdateFactory.newLatLngBounds(bounds,mMapView.width,mMapView.height)
        mMapView.map.setMapStatus(u)
    }




    /**
     * 画线描述
     */
    protected fun addPloyLine(points:List<LatLng>):Overlay{
        //构建用户绘制折线的Option对象
        val polylineOption = PolylineOptions()
            .width(10)
            .color(-0x55010000)
            .points(points)

        // Returns the overlay so the caller can remove or change the line later.
        return mMapView.map.addOverlay(polylineOption)
    }



}
