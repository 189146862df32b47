/*
 * Shows one device's feed in one of two ways: a player view driven by PlayUtils after a LoginUtils
 * login (type 8), or a video view that plays a URL, with a cover image shown for any other type.
 * initView reads the "name", "key" and "type" extras, sets up the title and wires the listeners.
 * The orientation buttons and back key toggle between portrait with a toolbar and fullscreen
 * landscape, restoring the cached portrait height of the video container. URL playback is stopped
 * on pause, reloaded on resume and stopped on destroy, and mType also decides teardown.
 */
package com.elvitra.master.monitor

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.utils.GLog
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.map.EquipmentCondigInfoVO
import com.monitor.init.InitHelper
import com.monitor.login.LoginUtils
import com.monitor.play.PlayUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_monitor.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class MonitorActivity : BaseToolBarActivity() {
    /**
     * Stays -1 when the intent has no "type" extra; 8 selects the player-view setup here and
     * InitHelper.unInit in onDestroy.
     */
    private var mType = -1
    private val mViewModel by lazy { }

    override fun initView(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("name")
        val id = intent.getStringExtra("key") //摄像头id
        mType = intent.getIntExtra("type", mType)
        initTitleBar(name)
        // Type 8 hides the cover through initPlay; every other type shows the cover instead.
        if (mType == 8) initPlay() else iv_device_cover.visibility = View.VISIBLE
        // The prepared and error listeners on video_play set up in initListener hide this loading
        // view.
        showLoading(null)
        initViewModel()
        initListener()
    }

    private fun initListener() {
        //截屏
        iv_screenshot.onClick {
            // The snapshot is taken only after both storage permissions are granted, and the toast
            // shows whatever string PlayUtils.snapshot returns.
            RxPermissions(this@MonitorActivity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        //获取了权限,授予权限
                        ToastUtils.showToast(mContext, PlayUtils.snapshot())
                    } else {
                        ToastUtils.showToast(mContext, "暂无权限保存图片")
                    }
                }
        }
        video_play.setOnPreparedListener {
            hideLoading()
        }
        video_play.setOnErrorListener { mp, what, extra ->
            hideLoading()
            // Returning false reports the error as unhandled, so the video view's default error
            // handling still runs after the loading view is hidden.
            false
        }
        //横竖屏切换
        iv_switch_orientation.onClick {
            srceenSiwtch()
        }
        iv_url_orientation.onClick {
            srceenSiwtch()
        }
        //设备封面
        iv_device_cover.onClick {
            GLog.e("lal-设备画面点击")
        }
    }

    /**
     * 0 means the portrait height is not measured yet; the cached value lets setDisplayPortrait
     * restore it instead of falling back to MATCH_PARENT.
     */
    private var mVideoViewHeight = 0
    private fun srceenSiwtch() {
        val configuration = resources.configuration
        //竖屏
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On the first switch the height is read inside post, after layout, so it is not 0;
            // e.g. 600 px is cached and restored on the next return to portrait.
            if (mVideoViewHeight == 0) {
                cl_video_layout.post {
                    mVideoViewHeight = cl_video_layout.measuredHeight
                    setDisplayLand()
                }
            } else {
                setDisplayLand()
            }
        } else {
            setDisplayPortrait()
        }
    }

    /**设置播放窗的高度*/
    private fun setVideoHeight(height: Int = 0) {
        val layoutParam = cl_video_layout.layoutParams
        // 0 makes the container fill its parent, as used for landscape, and also in portrait if no
        // height was ever cached.
        if (height == 0) {
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParam.height = height
        }
        cl_video_layout.layoutParams = layoutParam
        // Only URL playback is restarted after the resize; an empty videoUrl means the player-view
        // path, which is left alone.
        if (!TextUtils.isEmpty(videoUrl)) {
            video_play.start()
        }
    }

    private fun setDisplayPortrait() {
        // A value of 0 under the FLAG_FULLSCREEN mask clears the fullscreen flag.
        window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        cl_toolbar.visibility = View.VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setVideoHeight(mVideoViewHeight)
    }

    private fun setDisplayLand() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        cl_toolbar.visibility = View.GONE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setVideoHeight()
    }

    /**
     * In landscape, back returns to portrait rather than closing the screen.
     */
    override fun onBackPressed() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed()
        } else {
            setDisplayPortrait()
        }
    }

    private fun login(type: Int, name: String, password: String, ip: String, port: Int) {
        LoginUtils.initLog(
            type,
            mutableMapOf(
                "net_name" to name,
                "net_password" to password,
                "net_ip" to ip,
                "net_port" to port.toString()
            )
        )
    }

    /**
     * Remains -1 until configPlay parses playId; a non-numeric id also leaves it at -1.
     */
    private var channelId = -1
    private fun play() {
        // Frame drawing is turned on only here, when playback starts; initPlay turns it off
        // beforehand.
        iv_play.m_bCanDrawFrame = true
        PlayUtils.play(channelId)
    }

    private fun initPlay() {
        iv_device_cover.visibility = View.GONE
        //播放窗口序号 1-16
        iv_play.m_dwWinIndex = 1
        //设置是否绘制画面 false 不绘画 true 绘画
        iv_play.m_bCanDrawFrame = false
    }

    private var videoUrl = ""
    private fun videoUrlPlay(url: String) {
        showLoad("", true)
        // Stored so that onResume and setVideoHeight can reload or restart this URL.
        videoUrl = url
        video_play.setVideoPath(url)
        video_play.start()
    }

    private fun initViewModel() {
    }

    /**播放参数配置*/
    private fun configPlay(bean: EquipmentCondigInfoVO, playId: String) {
        fl_url_play.visibility = View.GONE
        iv_device_cover.visibility = View.GONE
        val useType = bean.useType //1监控 2视频 3图片
        val accountName = bean.accountName ?: ""
        val accountPassword = bean.accountPassword ?: ""
        val accountIp = bean.accountIp ?: ""
        // A missing port becomes -1, which the check below treats as unconfigured.
        val accountPort = bean.accountPort ?: -1
        try {
            channelId = playId.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            channelId = -1
        }
        // All four account values must be present; login runs before play, otherwise only the
        // toast is shown and nothing plays.
        if (!TextUtils.isEmpty(accountName)
            && !TextUtils.isEmpty(accountPassword)
            && !TextUtils.isEmpty(accountIp)
            && accountPort != -1
        ) {
            login(
                0,
                accountName,
                accountPassword,
                accountIp,
                accountPort
            )
            play()
        } else {
            ToastUtils.showToast(mContext, "设备未配置参数，请联系工作人员")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_monitor

    override fun onDestroy() {
        super.onDestroy()
        video_play.stopPlayback()
        if (mType == 8) InitHelper.unInit()
        // mType is reset after the type 8 teardown.
        mType = -1
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(videoUrl)) {
            // onPause stops playback, so the path is set again before start to reload the stream.
            video_play.setVideoPath(videoUrl)
            video_play.start()
        }
    }

    override fun onPause() {
        super.onPause()
        video_play.stopPlayback()
    }
}
