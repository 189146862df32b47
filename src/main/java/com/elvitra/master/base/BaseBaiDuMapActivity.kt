/*
 * Provides an abstract activity base that hosts a Baidu TextureMapView supplied by the subclass
 * and shows the user's position, heading, markers, lines and geofences on it. onCreate starts the
 * orientation sensor and then initMap, which asks for location permission and, once it is granted,
 * starts a LocationClient that reports a fix every second. The location listener and the sensor
 * callback share the current latitude, longitude, accuracy and direction, and each rebuilds
 * myLocationData from them for the map. Geofences are optional: a subclass calls initFence, adds
 * fences in addFence and receives fence broadcasts in geoFence.
 */
package com.elvitra.master.base

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.baidu.geofence.GeoFence
import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.GeoFenceListener
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.utils.CoordinateConverter
import com.syvara.core.app.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.ref.WeakReference

/**
 * Subclasses supply the map view through getMap and may override isMyLocation, addFence, drawFence
 * and geoFence; the protected helpers act on the view that initMap stored.
 */
abstract class BaseBaiDuMapActivity: BaseActivity(), SensorEventListener {

    /**
     * 是否移动到首次定位位置
     */
    protected var isFirstLoc = true
    /**
     * 当前纬度
     */
    protected var mCurrentLat = 0.0
    /**
     * 当前经度
     */
    protected var mCurrentLon = 0.0
    /**
     * 当前定位数据
     */
    private var myLocationData:MyLocationData ?= null
    /**
     * 地图视图
     */
    private lateinit var mMapView: TextureMapView
    /**
     * 定位客户端
     */
    private var locationClient: LocationClient ?= null

    /**
     * Stays null unless initFence runs, and onDestroy uses that to decide whether the fence
     * receiver has to be unregistered.
     */
    private var mGeoFenceClient: GeoFenceClient ?= null
    /**
     * 可视范围
     */
    private val boundsBuilder = LatLngBounds.Builder()
    private val GEOFENCE_BROADCAST_ACTION = "com.location.apis.broadcast"

    /**
     * 定位变化回调
     */
    private var lc:((Double, Double)->Unit) ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSensorManager.registerListener(
            this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI
        )
        // mMapView is only assigned here, so the lifecycle overrides and the helpers can be used
        // only after this call.
        initMap(savedInstanceState)
    }

    /**
     * 实例化地图
     */
    private fun initMap(savedInstanceState: Bundle?) {
        mMapView = getMap()
        // zoomBy changes the zoom relative to its current level rather than setting an absolute
        // level.
        mMapView.map.animateMapStatus(MapStatusUpdateFactory.zoomBy(6f))
        mMapView.map.setCompassEnable(false)
        if (isMyLocation()) {
            // If the permission is refused, openLocation never runs, so no fixes arrive and
            // myLocationData stays null.
            checkLocationPermission()
        } else {
            //关闭定位图层
            hindLocationButton()
        }
    }

    abstract fun getMap(): TextureMapView

    /**
     * 是否需要获取当前位置，默认需要
     */
    protected open fun isMyLocation() = true

    /**
     * The map view's own lifecycle calls are forwarded from the matching activity callbacks, as
     * the Baidu map view expects.
     */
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

    /**
     * The location client is stopped and the location layer is turned off before the map view is
     * destroyed, so no later fix is handed to a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSensorManager.unregisterListener(this)
        locationClient?.stop()
        mMapView.map.isMyLocationEnabled = false
        mMapView.onDestroy()
        // The receiver is registered only inside initFence, so it is unregistered only when that
        // method has created the fence client.
        mGeoFenceClient?.apply {
            removeGeoFence()
            unregisterReceiver(mGeoFenceReceiver)
        }
    }

    //region 方向传感器相关信息
    /**
     * 当前方向（方向传感器读数，单位是度）
     */
    private var mCurrentDirection = 0
    /**
     * 定位精度
     */
    private var mCurrentAccracy: Float = 0.toFloat()
    /**
     * 上次方向传感器读数
     */
    private var lastX = 0.0

    private val mSensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    //方向传感器
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?: return
        // Worked example: with lastX at 10.0, a reading of 10.8 is ignored, while 11.5 differs by
        // 1.5, so mCurrentDirection becomes 11 and lastX becomes 11.5.
        val x = event.values[SensorManager.DATA_X]
        // lastX holds the last reading applied, so a slow turn still refreshes the arrow once it
        // adds up to more than 1 degree.
        if (Math.abs(x - lastX) > 1.0) {//如果方向改变大于1，则重新读取方向
            mCurrentDirection = x.toInt()
            lastX = x.toDouble()
            // Reuses the last fix's position and accuracy; before the first fix only the
            // direction is kept.
            if (myLocationData == null) return
            myLocationData = MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build()
            getMap().map.setMyLocationData(myLocationData)
        }
    }

    //endregion

    /**
     * 关闭定位图层
     */
    private fun hindLocationButton() {
        mMapView.map.setMyLocationEnabled(false)
    }


    @SuppressLint("CheckResult")
    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // RxPermissions emits a single true only when both permissions are granted, and a false
        // result is ignored.
        RxPermissions(this)
            .request(
                android.Manifest.permission.ACCESS_FINE_LOCATION
                , android.Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe {
                //权限申请成功
                if (it) {
                    //开启位置服务
                    openLocation()
                }
            }
    }

    /**
     * 开始定位
     */
    private fun openLocation() {
        mMapView.map.setMyLocationEnabled(true)
        //定位图层配置
        val config = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.FOLLOWING//定位图层显示方式
            , true//是否允许显示方向信息
            , null//用户自定义定位图标
            , 0,//精度圆圈填充颜色
            0//精度圆圈描边颜色
        )
        mMapView.map.setMyLocationConfiguration(config)
        // The layer is enabled and configured in FOLLOWING mode before the client starts, so the
        // first fix is drawn on a layer that is ready for it.
        locationClient = LocationClient(this)
        //定位配置
        val option = LocationClientOption().apply {
            setOpenGps(true)
            setCoorType("bd09ll")
            // The scan span is in milliseconds, so this requests a fix about once per second; the
            // bd09ll coordinate type matches what the map draws.
            setScanSpan(1000)
            setOpenAutoNotifyMode()//设置定位模式，自动，手动，低功耗
        }
        locationClient!!.locOption = option
        // The listener holds the map view only through a weak reference, so a pending fix cannot
        // keep a destroyed view reachable.
        val listener = MyLocationListener(WeakReference(mMapView))
        locationClient!!.registerLocationListener(listener)
        locationClient!!.start()
    }


    /**
     * 定位监听
     */
    inner class MyLocationListener(var mapView: WeakReference<TextureMapView>):BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // If the view has been cleared, the fix is dropped without updating the stored
            // position or calling the callback.
            if (location == null || mapView.get()==null) {
                return
            } else {
                Log.e("loc", "lat:${location.latitude} lon:${location.longitude}")
                // The callback runs before the fields below are updated, so if it reads
                // mCurrentLat or mCurrentLon it still sees the previous fix.
                lc?.invoke(location.latitude, location.longitude)
            }
            mCurrentLat = location.latitude
            mCurrentLon = location.longitude
            mCurrentAccracy = location.radius
            // The heading comes from the last sensor reading, so position and direction stay
            // combined in one MyLocationData.
            myLocationData = MyLocationData.Builder().accuracy(location.radius).direction(mCurrentDirection).latitude(location.latitude).longitude(location.longitude).build()
            mapView.get()?.map?.apply {
                setMyLocationData(myLocationData)
            }
            // The map is centred only on the first fix; later fixes move just the marker, unless a
            // subclass sets isFirstLoc back to true.
            if (isFirstLoc) {
                isFirstLoc = false
                val ll = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(ll)
                mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

    }

    /**
     * 移动到当前定位位置
     */
    protected fun centerToMyLocation() {
        // Does nothing before the first fix, because myLocationData is null until then.
        if (myLocationData != null) {
            val ll = LatLng(myLocationData!!.latitude, myLocationData!!.longitude)
            val builder = MapStatus.Builder()
            builder.target(ll)
            mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    /**
     * 根据经纬度，移动到指定位置
     */
    fun moveToLocation(latitude: Double,longitude: Double) {
        val ll = LatLng(latitude, longitude)
        val builder = MapStatus.Builder()
        builder.target(ll)
        mMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))

    }

    /**
     * 设置定位变化回调
     */
    protected fun locationChange(func:(lat:Double, lon:Double)->Unit) {
        lc = func
    }

    /**
     * 添加点
     */
    protected fun addPoint(point: LatLng, rid: Int, bundle: Bundle) {
        //初始化针图标
        val bitmap = BitmapDescriptorFactory.fromResource(rid)
        // The bundle is attached to the marker as extra info; the two-argument overload attaches
        // an empty Bundle.
        val option = MarkerOptions().position(point).icon(bitmap).flat(true).extraInfo(bundle)
        mMapView.map.addOverlay(option)
        //扩大地图显示范围
        boundsBuilder.include(point)
    }

    /**
     * 添加点
     */
    protected fun addPoint(point: LatLng, rid: Int){
        addPoint(point,rid,Bundle())
    }

    /**
     * 画线
     */
    fun addPloyLine(points: MutableList<LatLng>): Overlay {
         // The returned Overlay is the handle to the drawn line; the points are not added to
         // boundsBuilder, so zoomToSpan does not fit them.
         val overlay = mMapView.map.addOverlay(PolylineOptions()
            .width(10).color(-0x55010000).points(points)
        )
        return overlay
    }



    /**
     * 添加地理围栏
     */
    protected fun initFence() {
        // The listener and the pending intent are set before addFence runs, so any fence the
        // subclass adds reports its creation and triggers here.
        mGeoFenceClient = GeoFenceClient(applicationContext)
        mGeoFenceClient?.apply {
            isHighAccuracyLoc(true)
            //设置围栏触发动作
            setActivateAction(4)
            //创建后回调
            setGeoFenceListener(object :GeoFenceListener{
                override fun onGeoFenceCreateFinished(
                    list: MutableList<GeoFence>?,
                    errorCode: Int,
                    msg: String?
                ) {
                    // Only the last fence in the returned list is drawn, and only for error code
                    // 7; list is assumed to be non-null and non-empty in that case.
                    if (errorCode == 7){
                        drawFence(list!![list.size-1])
                    }
                }
            })
            //定义地理围栏广播接收
            createPendingIntent(GEOFENCE_BROADCAST_ACTION)
            //绑定广播接收者
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            intentFilter.addAction(GEOFENCE_BROADCAST_ACTION)
            registerReceiver(mGeoFenceReceiver, intentFilter)
            addFence(this)
        }
    }

    /**
     * 添加围栏
     */
    protected open fun addFence(mGeoFenceClient: GeoFenceClient){
    }

    /**
     * 围栏广播接收类
     */
    private val mGeoFenceReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            // geoFence is called only for the fence action and only when the intent carries
            // extras.
            if (action == GEOFENCE_BROADCAST_ACTION){
                val bundle = intent.extras
                bundle?.apply {
                    //围栏回调
                    geoFence(bundle)
                }
            }
        }
    }

    private val converter = CoordinateConverter()

    /**
     * 坐标转换
     */
    private fun converter(point: LatLng): LatLng {
        // One converter instance is reused; each call sets COMMON as the source type and the point
        // again before converting.
        val lng = converter
            .from(CoordinateConverter.CoordType.COMMON)
            .coord(point).convert()
        return lng
    }

    protected open fun drawFence(gf : GeoFence){
        //添加封闭图形
        val customId = gf.customId
        // A customId that contains "yuan" is drawn as a circle from the centre and radius; any
        // other id is drawn as a polygon from the fence points.
        if (customId.contains("yuan")){
            val gfLatLng = converter(LatLng(gf.center.latitude, gf.center.longitude))
            mMapView.map.addOverlay(CircleOptions().center(gfLatLng).radius(gf.radius.toInt())
                .fillColor(0xAA0000FF.toInt()).stroke(Stroke(2, 0xAA00FF00.toInt())))
        }else {
            // A fence with null or empty points draws nothing.
            val list = gf.points?:return
            if (list.isNotEmpty()){
                val latLngs = mutableListOf<LatLng>()
                list.forEach {
                    latLngs.add(converter(LatLng(it.latitude, it.longitude)))
                }
                mMapView.map.addOverlay(PolygonOptions()
                    .points(latLngs)
                    .fillColor(Color.parseColor("#333384FE"))
                    .stroke(Stroke(2, Color.parseColor("#3384FE"))))
            }
        }
    }

    /**
     * 围栏回调
     */
    protected open fun geoFence(bundle: Bundle){

    }

    /**
     * 缩放地图以显示所有点及当前位置
     */
    protected fun zoomToSpan() {
        // The current position is added too, once a fix has arrived.
        // boundsBuilder is never reset, so every earlier point stays in the bounds.
        if (myLocationData != null) boundsBuilder.include(LatLng(mCurrentLat, mCurrentLon))
        // The bounds are fitted to the view's current width and height in pixels.
        mMapView.map.setMapStatus(
            MapStatusUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                mMapView.width,
                mMapView.height
            )
        )
    }
}
