/*
 * Runs as a foreground service that, while GPS is on, repeatedly asks the Baidu location client
 * for a single fix and sends the coordinates to the server. onStartCommand registers a listener,
 * shows a notification and starts a handler loop. On each pass the loop starts the client and
 * schedules the next pass. The listener saves each valid fix in lat and lon and passes it to
 * submit. The companion keeps the live instance so other code can check or stop the service, and
 * onDestroy undoes all of this and clears that instance.
 */
package com.elvitra.master.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.IBinder
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.elvitra.master.data.ApiService
import com.elvitra.master.global.MyApplication
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.util.GPSUtils
import com.fennolia.homanager.BuildConfig

class SubmitLocationService : Service() {
    private val apiService: ApiService by lazy { BaseRepository().create(ApiService::class.java) }

    companion object {
        private var service: SubmitLocationService? = null

        /**
         * True from onCreate until onDestroy, because only those two methods set the static
         * reference.
         */
        fun isServiceRunning(): Boolean {
            return service != null
        }

        fun stopService() {
            service?.stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        service = this
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Delay between passes of the loop, in milliseconds: debug builds use 1 * 1000 * 60 = 60,000
     * (one minute) and release builds use 300,000 (five minutes).
     */
    private val timingSubmitLocationTime = if (BuildConfig.DEBUG)
        1 * 1000 * 60L
    else
        5 * 1000 * 60L

    private fun intLocation() {
        val option = LocationClientOption()
        option.setOpenGps(true)

        // 返回百度经纬度坐标
        option.setCoorType("bd09ll")

        option.setScanSpan(10)

        // 单次定位
        option.isOnceLocation = true
        locationClient.setLocOption(option)
        val listener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location ?: return
                // 获取纬度、经度信息，无效值时不提交
                if (location.latitude != Double.MIN_VALUE && location.longitude != Double.MIN_VALUE) {
                    lat = location.latitude.toString()
                    lon = location.longitude.toString()

                    // Arguments go longitude first, matching the order of submit's parameters.
                    submit(lon, lat)
                }
            }
        }
        // Each registered listener is kept in this list so onDestroy can unregister it later.
        locationListeners.add(listener)
        locationClient.registerLocationListener(listener)
    }

    private val locationListeners = mutableListOf<BDAbstractLocationListener>()

    var lat = ""
    var lon = ""
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With GPS off, the method returns before any listener, notification or loop is set up, so
        // nothing gets submitted.
        if (!GPSUtils.isOPen(this))
            return super.onStartCommand(intent, flags, startId)
        intLocation()
        val builder = Notification.Builder(this.applicationContext)
        val nfIntent = Intent(this, MainActivity::class.java)
        builder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                nfIntent,
                0
            )
        )
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.drawable.ic_launcher))
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentText("当前正在定位中")
            .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a notification needs a channel, and the id "2" passed to
            // setChannelId must match this one.
            val channel = NotificationChannel("2", "channel_name", NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId("2")
        }
        val notification = builder.build()
        notification.defaults = Notification.DEFAULT_SOUND
        startForeground(1, notification)
        // Runs the first pass right away; every later pass is scheduled by the runnable itself.
        handler.post(runnable)
        return super.onStartCommand(intent, flags, startId)
    }

    var handler = Handler()
    /**
     * Starts a one-shot fix, then queues itself again after timingSubmitLocationTime, so the loop
     * repeats until onDestroy removes the pending callbacks.
     */
    var runnable = {
        locationClient.start()
        sendMeg()
    }

    /**
     * Created on first use, which is the setLocOption call in intLocation.
     */
    val locationClient: LocationClient by lazy { LocationClient(MyApplication.context) }

    private fun sendMeg() {
        handler.postDelayed(runnable, timingSubmitLocationTime)
    }

    fun submit(longitude: String, latitude: String) {
        // With no stored token, no request is sent and the fix is dropped.
        val token = SPUtils.getInstance().getString("Token", "")
        if (!token.isNullOrEmpty()) {
            val map = mutableMapOf<String, Any>()
            map["longitude"] = longitude
            map["latitude"] = latitude

            // Errors pass through HttpResponseFunc and then the base subscriber's onError, and the
            // success result is ignored.
            apiService.updateLocation(map).compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>) {
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                    }

                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // Removing pending callbacks first stops the runnable from starting the client again after
        // it has been stopped.
        handler.removeCallbacksAndMessages(null)
        locationClient.stop()
        locationListeners.forEach { locationClient.unRegisterLocationListener(it) }
        locationListeners.clear()
        // Clearing the reference makes isServiceRunning return false and turns stopService into a
        // no-op.
        service = null
    }
}
