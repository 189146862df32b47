/*
 * Records location points while a geofence built from the start intent's points reports the device
 * inside, and uploads them to the task API every 180000 ms. onStartCommand checks GPS and the key,
 * starts Baidu location updates and the fence, and shows a foreground notification. Fence
 * broadcasts set or clear isInFence, and location callbacks append to updateTrack only while it is
 * true. The handler runnable sends and trims that list, then reschedules itself through
 * postDelayed. onDestroy tears down the handler, the location client, the fence receiver and the
 * pending request.
 */
package com.elvitra.master.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log

import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.model.DPoint
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.task.api.TaskApi
import com.elvitra.master.util.GPSUtils

class TaskTrackService : Service() {

    private var dPoints: ArrayList<DPoint>? = null

    // 记录开始时间
    var startTime = 0L


    /**
     * Holds the in-flight upload; assigning a new value first disposes the previous one, so at
     * most one upload subscription stays live.
     */
    var subscribeWith: CommonSubscriber<*>? = null
        @Synchronized set(value) {
            field?.dispose()
            field = value
        }

    internal val taskApi: TaskApi by lazy { BaseRepository().create(TaskApi::class.java) }

    /**
     * Sent as taskKey with every upload; a start command with a missing or empty key returns
     * early, before location, fence or notification are started.
     */
    var key = ""



    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so isServiceRunning reflects whether an
         * instance is alive; stopService does nothing when it is null.
         */
        private var service: TaskTrackService? = null
        fun isServiceRunning(): Boolean {
            return service != null
        }

        fun stopService() {
            service?.stopSelf()
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        service = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!GPSUtils.isOPen(this)) {
            return super.onStartCommand(intent, flags, startId)
        }
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        key = intent.getStringExtra("key") ?: ""
        if (key.isEmpty()) {
            return super.onStartCommand(intent, flags, startId)
        }

        // May be null, in which case location is still tracked but no fence is created and
        // isInFence stays false, so nothing is recorded.
        dPoints = intent.getParcelableArrayListExtra("dPoints")
        Log.e("hahaha", "size:${dPoints?.size.toString()}")
        intLocation()
        val builder = Notification.Builder(applicationContext)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                .setContentTitle(getString(com.elvitra.master.R.string.app_name))
                .setSmallIcon(com.elvitra.master.R.drawable.ic_launcher)
                .setContentText("上岗中...").setWhen(System.currentTimeMillis())
        // Android O and later require a channel before the notification can be shown; the builder
        // is tied to channel "3".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "3"
            val name = "channel_name3"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(id, name, importance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(id)
        }
        // Posting the runnable immediately runs one upload check, which then schedules the next
        // through postDelayed.
        startForeground(2, builder.build())
        mHandler.removeCallbacksAndMessages(runnable)
        mHandler.post(runnable)

        // The runnable posted above runs only after this method returns on the handler's thread,
        // so it already sees this start time; each new start command resets it.
        startTime = System.currentTimeMillis()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun intLocation() {
        val option = LocationClientOption()
        option.isOpenGps = true
        option.setCoorType("bd09ll")
        // Requests a fix every 1000 ms; the bd09ll coordinate type matches the type given to the
        // fence points.
        option.setScanSpan(1000)
        option.setOpenAutoNotifyMode()

        locationClient.locOption = option
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                locChange(location!!.latitude, location.longitude)
            }
        })
        locationClient.start()
        if (dPoints != null) {
            initFence()
        }
    }

    /**
     * The first point inside the fence is always kept, since lastPoint is null. Later fixes are
     * kept only when at least 5 m from the last kept point, not from the previous fix. For
     * example, fixes 3 m and then 6 m from it skip the first and keep the second.
     */
    private fun locChange(latitude: Double, longitude: Double) {
        if (isInFence) {
            val lng = LatLng(latitude, longitude)
            if (lastPoint == null || DistanceUtil.getDistance(lastPoint, lng) >= 5) {
                updateTrack.add(lng)
                lastPoint = lng
            }
        }

    }

    /**
     * On a repeated start command the old fences are removed and the receiver is unregistered
     * first, so it is never registered twice.
     */
    private fun initFence() {
        // 创建地理围栏
        mGeoFenceClient?.let {
            it.removeGeoFence()
            unregisterReceiver(mGeoFenceReceiver)
        }
        mGeoFenceClient = GeoFenceClient(applicationContext)
        mGeoFenceClient!!.isHighAccuracyLoc(true)
        mGeoFenceClient!!.setActivateAction(4)
        // Exactly one point gives a circular fence of radius 15 around it; any other size,
        // including zero, goes to the list overload.
        if (dPoints != null && dPoints?.size == 1) {
            mGeoFenceClient!!.addGeoFence(dPoints!![0], "bd09ll", 15F, "yuan123")
        } else {
            mGeoFenceClient!!.addGeoFence(dPoints, "bd09ll", "duo123")
        }
        mGeoFenceClient!!.createPendingIntent(GEOFENCE_BROADCAST_ACTION)

        val filter = IntentFilter()
        // Connectivity broadcasts reach the receiver too, but onReceive ignores every action
        // except the fence one.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(GEOFENCE_BROADCAST_ACTION)
        registerReceiver(mGeoFenceReceiver, filter)
    }

    private var mGeoFenceClient: GeoFenceClient? = null

    private var isInFence = false

    private val GEOFENCE_BROADCAST_ACTION = "com.location.apis.broadcast"
    private val mGeoFenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == GEOFENCE_BROADCAST_ACTION) {
                val bundle = intent.extras
                // Status 15 sets isInFence and 16 clears it; any other value, or a missing bundle,
                // leaves the flag as it was.
                val status = bundle?.getInt("3")
                when (status) {
                    // 这两种状态不改变围栏内外标记
                    24, 25 -> {
                    }
                    15 -> {
                        isInFence = true
                    }
                    16 -> {
                        isInFence = false
                    }
                }
            }
        }
    }
    /**
     * Built lazily from the application context, so it is created on the first intLocation call.
     */
    private val locationClient: LocationClient by lazy {
        LocationClient(MyApplication.context)
    }


    override fun onDestroy() {
        subscribeWith?.dispose()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        locationClient.stop()
        // The receiver is registered only in initFence, so it is unregistered only when a fence
        // client exists.
        if (mGeoFenceClient != null) {
            mGeoFenceClient?.removeGeoFence()
            unregisterReceiver(mGeoFenceReceiver)
        }
        // Passing true also removes the foreground notification.
        stopForeground(true)
        service = null
    }

    //用来存储轨迹经纬度的数组
    val updateTrack = ArrayList<LatLng>()
    //用来存储最后一个坐标和当前的坐标判断距离
    private var lastPoint: LatLng? = null

    /**
     * Bound to the looper of the thread that constructs the service.
     */
    private val mHandler = Handler()
    private val runnable = Runnable {
        subscribeWith?.dispose()
        // A single point is not sent. Points are joined as "lat,lng" pairs separated by ":", with
        // the trailing ":" removed; for example, two points give "30.1,120.2:30.3,120.4".
        if (updateTrack.size > 1) {
            val stringBuilder = StringBuilder()
            // Captured before sending, so points appended while the request is in flight survive
            // the success trim.
            val sentCount = updateTrack.size
            updateTrack.forEach {
                stringBuilder.append(it.latitude.toString()).append(",").append(it.longitude.toString()).append(":")
            }
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            val params = HashMap<String, Any>()
            params["points"] = stringBuilder.toString()
            params["taskKey"] = key
            params["startTime"] = startTime
            params["endTime"] = System.currentTimeMillis()
            subscribeWith = taskApi.postTrack(params)
                    .compose(RxUtil.rxSchedulerHelper())
                    .onErrorResumeNext(HttpResponseFunc())
                    .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(object : CommonSubscriber.NetworkInterfaceCallback {
                        override fun noNetworkConnected() {

                        }
                    }) {
                        override fun onError(t: Throwable?) {
                            super.onError(t)
                        }

                        override fun onSuccess(data: BaseResponse<Any>) {
                            // The sent points are removed only on success, so a failed upload is resent
                            // next cycle together with newer points, still using the same
                            // startTime.
                            updateTrack.subList(0, sentCount).clear()
                        }

                    })
        }
        // Runs whether or not an upload was sent, keeping the cycle going.
        postDelayed()
    }

    @Synchronized
    internal fun postDelayed() {
        // Clearing all callbacks first leaves exactly one pending run of the runnable.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(runnable, 180000)
    }
}
