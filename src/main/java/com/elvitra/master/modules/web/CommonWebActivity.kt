/*
 * Hosts a JavaScript-bridge web view whose pages call named native handlers to read session data,
 * restyle the title bar, open native screens, pick and upload media, get a location, dial a
 * number, scan a code and close the screen. initView sets up the bar, the view model and the web
 * settings, registers every handler in initWebJs, and then loads the url. Handlers that finish
 * later keep the page's CallBackFunction: location requests store it in myFunction, and media and
 * scan requests wrap it in a MyHandler. onActivityResult and the upload observer answer the page
 * through those stored callbacks. File inputs on the page go through CustomWebChromeClient, which
 * stores the upload callback before asking for permissions, and onActivityResult later delivers a
 * value to that callback or clears it.
 */
package com.elvitra.master.modules.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.QrManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.quavivio.traceevent.annotation.IgnoreTraceEvent
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.event.SwitchMainTabEvent
import com.elvitra.master.modules.login.ui.activity.CommunityListActivity
import com.elvitra.master.modules.login.ui.activity.LoginActivity
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.modules.matter.ui.activity.DealMatterExplainActivity
import com.elvitra.master.modules.task.ui.TurnSentPersonnelActivity
import com.elvitra.master.modules.web.requst.ChooseMediaRec
import com.elvitra.master.modules.web.requst.MakePhoneRec
import com.elvitra.master.modules.web.requst.QrCodeRec
import com.elvitra.master.modules.web.requst.RoomKeyRec
import com.elvitra.master.modules.web.requst.WebViewBackRec
import com.elvitra.master.modules.web.requst.WebViewToRec
import com.elvitra.master.modules.web.response.ChooseLocationBean
import com.elvitra.master.modules.web.response.ChooseMediaBean
import com.elvitra.master.modules.web.vidio.IVideo
import com.elvitra.master.modules.web.vidio.VideoImpl
import com.elvitra.master.util.SharedInfo
import com.elvitra.master.widget.SelectPhotoOnlyPop
import com.elvitra.master.widget.SelectPhotoPop
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_webview.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

@Route(path = "/activity/CommonWebActivity")
@IgnoreTraceEvent
class CommonWebActivity : BaseActivity() {
    /**
     * COMMON_WEB_REQUEST is the request code for screens opened by gotoByUrl, and their "result"
     * extra is passed back to the page. FROM_WEB_CREAT and MATTER_PARAM are extra keys used when
     * nativeTo opens TurnSentPersonnelActivity without waiting for a result. Their private setters
     * keep them read-only outside this class.
     */
    companion object {
        const val COMMON_WEB_REQUEST = 1010
        var FROM_WEB_CREAT = "fromWeb"
            private set
        var MATTER_PARAM = "MatterParam"
            private set
    }

    /**
     * Filled from the "url" extra in initView. ARouter.inject runs after that read, so a routed
     * value under the same key replaces it. onNewIntent loads a new address without updating this
     * field.
     */
    @Autowired
    @JvmField
    var url: String = ""

    /**
     * Callback of the most recent chooseLocation or getLocation call. The location listener
     * answers whatever is stored here, so a second request made before the first fix replaces the
     * callback, and the earlier page call never gets a reply.
     */
    private lateinit var myFunction: CallBackFunction
    /**
     * Built on first use and then reused for every later request. The same holds for the option
     * object below, which is filled and attached in getCurrentLocationLatLng.
     */
    private val mLocationClient by lazy {
        LocationClient(applicationContext)
    }
    private val mLocationOption by lazy {
        LocationClientOption()
    }
    /**
     * Pending upload callbacks from the chrome client. The array form comes from onShowFileChooser
     * and the single-Uri form from openFileChooser. onActivityResult answers one of them, and
     * clearUploadMessage sends null to whichever is still set so the page's file input is
     * released.
     */
    private var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null
    private var mUploadCallBack: ValueCallback<Uri>? = null

    /**
     * Each popup is created the first time its media type is requested and reused after that,
     * together with its MyPhotoPickListener.
     */
    private var photoOnlyPop: SelectPhotoOnlyPop? = null
    private var photoPop: SelectPhotoPop? = null
    private var onlyPop: Boolean = false
    /**
     * Value of the "from" extra, or -1 when it is absent or unreadable. The value 6 turns on the
     * tag_list carry-over and the jump to DealMatterExplainActivity in webviewBack.
     */
    private var from = -1
    /**
     * The "tag_list" extra, kept only when from is 6. webviewBack passes it on unchanged.
     */
    private var itemJson = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    /**
     * Wraps the callback of the latest chooseMedia or scanCode call. Upload results and scan
     * results are posted to it as what = 1 messages, so a newer request replaces the callback of
     * an older one that has not yet been answered.
     */
    var handler: MyHandler? = null

    private val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001
    private val REQUEST_CODE_FILE_CHOOSER = 9999
    /**
     * Set by toShowFileChooser before the chooser opens. onActivityResult reads it when no content
     * Uri comes back, to find a photo taken with the camera.
     */
    private var mCameraFilePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebViewBugUtil.assistActivity(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Loads the new intent's url in the existing web view, so the handlers already registered
        // stay in place.
        wv_content.loadUrl(intent?.getStringExtra("url"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The read is wrapped in try so that a malformed extra falls back to -1 instead of
        // stopping initView.
        from = try {
            intent.getIntExtra("from", -1)
        } catch (e: Exception) {
            -1
        }
        url = intent.getStringExtra("url")
        ARouter.getInstance().inject(this)
        itemJson = try {
            if (from == 6) intent.getStringExtra("tag_list") else ""
        } catch (e: Exception) {
            ""
        }
        // With page history, the page is told through onClickBackButton before the view steps
        // back. Without history, it gets onWebViewUnload and the screen closes. A null callback
        // means no reply is expected in either case.
        hb_bar.setLeftClick {
            if (wv_content.canGoBack()) {
                wv_content?.callHandler("onClickBackButton", "{}", null)
                wv_content.goBack()
            } else {
                wv_content?.callHandler("onWebViewUnload", "{}", null)
                finish()
            }
        }
        // Only forwards the tap to the page. The page decides what the right button does, matching
        // whatever it set through setNavigationBar.
        hb_bar.setRightClick {
            wv_content.callHandler("onClickNavigationBarRight", "{}", null)
        }
        // The view model is created before subscribeUI, so the upload observer is attached before
        // any upload can start.
        mMainViewModel = ViewModelProviders.of(
            this,
            MainViewModelFactory()
        ).get(MainViewModel::class.java)
        subscribeUI()

        // The default agent is read first and the suffix is appended to it once. Pages therefore
        // see the platform agent followed by ";propertyapp;BService".
        val userAgent = wv_content.settings.userAgentString
        wv_content.settings.run {
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            useWideViewPort = true // 将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            domStorageEnabled = true//DOM Storage
            userAgentString = "$userAgent;propertyapp;BService"
        }

        // The chrome client gets a VideoImpl for full-screen video. It also holds this activity so
        // it can update the title bar, the progress bar and the upload callbacks.
        wv_content.webChromeClient =
            CustomWebChromeClient(
                this,
                VideoImpl(
                    this,
                    wv_content
                )
            )
        // Handlers are registered before loadUrl, so they already exist when the page's scripts
        // start calling them.
        initWebJs()
        wv_content.loadUrl(url)
    }


    /**
     * The id, token, community key and user entity are read once, when the handlers are
     * registered, and the getUserInfo handler receives those values. updateUserInfo,
     * onShareWechat, saveImageToPhotosAlbum and onShareWechatMiniApp are delegated to separate
     * handler objects.
     */
    private fun initWebJs() {
        val currentId = SPUtils.getInstance().getString("public_key", "")
        val token = SPUtils.getInstance().getString("Token", "")
        val currentCommunity = SPUtils.getInstance().getString("project_key", "")
        val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        wv_content.registerHandler(
            "getUserInfo",
            UserInfoHandler(currentId, token, userInfo, currentCommunity)
        )
        wv_content.registerHandler("updateUserInfo", UpdateUserInfoHandler)
        // Every field of the payload is optional. A null field leaves that part of the bar
        // unchanged, except right, where null clears the right side. Parse and view errors are
        // swallowed, so a bad payload can leave the bar only partly restyled and the page gets no
        // reply.
        wv_content.registerHandler("setNavigationBar", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                Log.d(this@CommonWebActivity.javaClass.simpleName, "setNavigationBar=$data")
                try {
                    val barStyleBean = JsonUtils.parseObject(data, BarStyleBean::class.java)
                    barStyleBean.isBack?.let {
                        hb_bar.showBack(it)
                    }
                    barStyleBean.isTransparent?.let {
                        when {
                            // A value of true collapses the bar to zero height, and false restores
                            // wrap-content. Assigning layoutParams back to the view makes it lay
                            // out again with the new height.
                            it -> hb_bar.layoutParams.height = 0
                            else -> hb_bar.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        hb_bar.layoutParams = hb_bar.layoutParams
                    }
                    barStyleBean.titleColor?.let {
                        hb_bar.setTitleColor(it)
                    }
                    barStyleBean.rightColor?.let {
                        hb_bar.setRightColor(it)
                    }
                    // "gradient" and "new_version_gradient" both apply the same blue gradient with
                    // a white back icon. Any other value is parsed as a colour such as "#1E90FF".
                    // A value that cannot be parsed is logged and skipped, and the remaining
                    // fields are still applied.
                    barStyleBean.backgroundColor?.let { backgroundColor ->
                        when (backgroundColor) {
                            "gradient" -> {
                                hb_bar.setBackgroundResource(R.drawable.shape_gradient_blue)
                                hb_bar.setBackIsWhite()
                            }
                            "new_version_gradient" -> {
                                hb_bar.setBackgroundResource(R.drawable.shape_gradient_blue)
                                hb_bar.setBackIsWhite()
                            }
                            else -> {
                                try {
                                    hb_bar.setBackgroundColor(Color.parseColor(backgroundColor))
                                } catch (e: Exception) {
                                    Log.w(this@CommonWebActivity.javaClass.simpleName, "setNavigationBar backgroundColor=$backgroundColor", e)
                                }
                            }
                        }
                    }
                    // "" clears the right side. "menu" shows the edit icon. "search" and "add"
                    // both show the add icon, and "add" also switches to image-only mode. "help"
                    // shows the help icon. Any other string, for example "Save", becomes a text
                    // button.
                    barStyleBean.right?.let {
                        when (it) {
                            "" -> hb_bar.clearRight()
                            "menu" -> hb_bar.setRightImg(R.drawable.ic_edit)
                            "search" -> hb_bar.setRightImg(R.drawable.ic_add)
                            "add" -> {
                                hb_bar.setOnlyRightImg()
                                hb_bar.setRightImg(R.drawable.ic_add)
                            }
                            "help" -> hb_bar.setRightImg(R.drawable.ic_helps)
                            else -> {
                                hb_bar.setOnlyRightTxt()
                                hb_bar.setRightText(it)
                            }
                        }
                    }
                    // Because a missing right clears the button, a page has to resend right with
                    // every setNavigationBar call to keep its button.
                    if (barStyleBean.right == null) hb_bar.clearRight()
                } catch (e: Exception) {
                }
            }
        }))

        //向原生去路由
        wv_content.registerHandler("nativeTo", (object : BridgeHandler {
            // The route path sits at url.url, and its parameters sit either in url.data or in the
            // top-level data. For example, {"url":{"url":"/transfer"},"data":{...}} takes the
            // /transfer branch. Other paths go to gotoByUrl. The callback is never answered here,
            // and any exception is swallowed.
            override fun handler(data: String?, function: CallBackFunction) {
                Log.e("nativeTo", data)
                try {
                    val barStyleBean = JsonUtils.parseObject(data, UrlBean::class.java)
                    val str = barStyleBean?.url?.url
                    when (str) {
                        "/createOrderTransfer" -> {
                            // A createOrder payload opens the personnel screen for a result, using
                            // keys from url.data. Any other payload opens it without a result and
                            // passes the raw JSON under MATTER_PARAM.
                            if ("createOrder" == barStyleBean.url?.data?.type) {
                                barStyleBean.url?.data?.let {
                                    this@CommonWebActivity.startActivityForResult<TurnSentPersonnelActivity>(
                                        REQUEST_CODE_TURN_SENT_PERSONNEL,
                                        "projectTagKey" to barStyleBean.url?.data?.projectTagKey,
                                        "projectKey" to barStyleBean.url?.data?.projectKey
                                    )
                                    return
                                }
                            }
                            this@CommonWebActivity.startActivity<TurnSentPersonnelActivity>(FROM_WEB_CREAT to true, MATTER_PARAM to data)
                            return
                        }
                        "/transfer" -> {
                            // Reads its keys from the top-level data, and taskInfoKey is sent as
                            // "primaryKey". The chosen person comes back through onActivityResult
                            // and is handed to the page with setValue.
                            this@CommonWebActivity.startActivityForResult<TurnSentPersonnelActivity>(
                                REQUEST_CODE_TURN_SENT_PERSONNEL,
                                Pair("projectTagKey", barStyleBean.data?.projectTagKey),
                                Pair("primaryKey", barStyleBean.data?.taskInfoKey),
                                Pair("projectKey", barStyleBean.data?.projectKey)
                            )
                            return
                        }
                    }
                    gotoByUrl(barStyleBean?.url?.url)
                } catch (e: Exception) {
                }
            }
        }))

        wv_content.registerHandler("webviewTo", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                try {
                    val barStyleBean = JsonUtils.parseObject(data, WebViewToRec::class.java)
                    // Opens another instance of this screen. The page's relative url is appended
                    // to H5_BASE_URL, so the page passes only a path.
                    this@CommonWebActivity.startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + barStyleBean.url)
                } catch (e: Exception) {
                }
            }
        }))

        // Event("", 3) is posted before anything else. A path of "orderList" switches the main
        // screen to tab 0 and closes. Otherwise the view steps back if it has history. If not, the
        // raw payload is returned as the "data" extra with RESULT_OK, and when from is 6
        // DealMatterExplainActivity is opened first. If any step throws, the catch returns the
        // result and closes even when history exists.
        wv_content.registerHandler("webviewBack", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                RxBus.getDefault().post(Event("", 3))
                try {
                    if (data != null) {
                        val barStyleBean = JsonUtils.parseObject(data, WebViewBackRec::class.java)
                        if (barStyleBean.data?.path != null) {
                            if (barStyleBean.data?.path == "orderList") {
                                EventBus.getDefault().post(SwitchMainTabEvent(0))
                                finish()
                                return
                            }
                        }
                    }
                    if (wv_content.canGoBack()) {
                        wv_content.goBack()
                    } else {
                        val intent = Intent()
                        intent.putExtra("data", data)
                        setResult(Activity.RESULT_OK, intent)
                        if (from == 6) {
                            val barStyleBean = JsonUtils.parseObject(data, RoomKeyRec::class.java)
                            this@CommonWebActivity.startActivity<DealMatterExplainActivity>(
                                "key" to barStyleBean?.data?.key,
                                "tag_list" to itemJson,
                                "formKey" to from
                            )
                        }
                        finish()
                    }
                } catch (e: Exception) {
                    val intent = Intent()
                    intent.putExtra("data", data)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }))

        wv_content.registerHandler("chooseMedia", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // This handler has no try block, so an unparsable payload throws out of it. The
                // callback is wrapped before the popup opens. A mediaType of "image" uses the
                // image-only popup, and any other value uses the mixed popup.
                val chooseMediaBean = JsonUtils.parseObject(data, ChooseMediaBean::class.java)
                handler = MyHandler(function)
                if (chooseMediaBean.mediaType.equals("image")) {
                    showSelPicOnlyPop(chooseMediaBean)
                } else {
                    showSelPicPop(chooseMediaBean)
                }
            }
        }))

        wv_content.registerHandler("chooseLocation", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Shares its behaviour with getLocation below. Both store the callback and start
                // one location request, and the page receives one reply with address text,
                // latitude and longitude.
                myFunction = function
                getCurrentLocationLatLng()
            }
        }))

        wv_content.registerHandler("getLocation", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                myFunction = function
                getCurrentLocationLatLng()
            }
        }))

        wv_content.registerHandler("makePhoneCall", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                val makePhoneRec = JsonUtils.parseObject(data, MakePhoneRec::class.java)
                // callPhone uses ACTION_DIAL, so the dialer opens with the number filled in and
                // the user still places the call. The page gets no reply.
                callPhone(makePhoneRec.phoneNumber)
            }
        }))

        wv_content.registerHandler("onShareWechat", ShareWechatBridgeHandler(this))

        wv_content.registerHandler("navigateBack", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Unlike webviewBack, this ignores the web history and returns RESULT_OK without
                // data.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }))

        wv_content.registerHandler("scanCode", (object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // QR_CODE_RESULT_CODE is used as the request code, so the scan comes back in the
                // matching branch of onActivityResult. That branch posts a QrCodeRec holding the
                // scanned text to the handler set on the next line.
                QrManager.getInstance().init().startScan(
                    this@CommonWebActivity,
                    QrManager.QR_CODE_RESULT_CODE
                )
                handler = MyHandler(function)
            }
        }))

        wv_content.registerHandler("saveImageToPhotosAlbum", SaveImageBridgeHandler(this))
        wv_content.registerHandler("onShareWechatMiniApp", ShareMiniAppBridgeHandler(this))
    }

    /**
     * Maps three fixed paths to screens that are opened for a result with COMMON_WEB_REQUEST. Any
     * other path, including null, does nothing.
     */
    private fun gotoByUrl(url: String?) {
        val aClass: Class<*>? = when (url) {
            "/main" -> {
                MainActivity::class.java
            }
            "/login" -> {
                LoginActivity::class.java
            }
            "/choose/community" -> {
                CommunityListActivity::class.java
            }
            else -> {
                null
            }
        }
        if (aClass != null) {
            startActivityForResult(Intent(this, aClass), COMMON_WEB_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file-chooser branch runs whatever the resultCode is, so a cancelled chooser still
        // clears the pending callback. All other request codes are handled only on RESULT_OK.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            try {
                // A returned Uri means a gallery pick. Without one, the camera file at
                // mCameraFilePath is used if it exists. The capture intent writes to that path,
                // and the media-scanner broadcast makes the new photo visible to the gallery.
                var result = if (data == null || resultCode != RESULT_OK) null else data.data
                if (result == null) {
                    // 通过拍照获取图片
                    val cameraFile = File(mCameraFilePath)
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile)
                        this.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                result
                            )
                        )
                    }
                }
                if (result == null) {
                    // Returning here still runs the finally block, so the page's callback receives
                    // null instead of waiting forever.
                    return
                }
                // From Lollipop on, the array callback is used and the single Uri is wrapped in a
                // one-element array. Older versions get the single-Uri callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadCallBackAboveL != null) {
                        val callBack =
                            mUploadCallBackAboveL ?: return
                        callBack.onReceiveValue(arrayOf(result))
                        mUploadCallBackAboveL = null
                    }
                } else {
                    if (mUploadCallBack == null) {
                        return
                    }
                    val callBack =
                        mUploadCallBack ?: return
                    callBack.onReceiveValue(result)
                    mUploadCallBack = null
                }
            } catch (e: Exception) {
            } finally {
                // Callbacks that were answered above are already null, so this sends null only to
                // a callback that received nothing.
                clearUploadMessage()
            }
            // Returns so that a chooser result never falls through to the RESULT_OK branch below.
            return
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                // All three codes end in uploadPic. Code 33 picks the "videoExtra" path when
                // mediaType is 0 and the "imgExtra" path when it is 1, and ignores other values.
                1201 -> if (data != null) {
                    uploadPic(listOf(data.getStringExtra("image_path")))
                }
                33 -> if (data != null) {
                    mMediaType = data.getIntExtra("mediaType", -1)
                    when (data.getIntExtra("mediaType", -1)) {
                        0 -> {
                            uploadPic(listOf(data.getStringExtra("videoExtra")))
                        }
                        1 -> {
                            uploadPic(listOf(data.getStringExtra("imgExtra")))
                        }
                    }
                }
                34 -> if (data != null) {
                    uploadPic(data.getStringArrayListExtra("photoPaths"))
                }
                REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                    // The page receives something like {"toUserKey":"u1","toUserName":"Li"}, built
                    // from the "data" and "name" extras of the personnel screen.
                    val map = mutableMapOf<String, Any?>()
                    map["toUserKey"] = data?.getStringExtra("data")
                    map["toUserName"] = data?.getStringExtra("name")
                    wv_content.callHandler("setValue", JsonUtils.parseMapToJson(map), null)
                }
                COMMON_WEB_REQUEST -> {
                    // The "result" string is passed to setValue unchanged.
                    wv_content.callHandler("setValue", data?.getStringExtra("result"), null)
                }
                QrManager.QR_CODE_RESULT_CODE -> {
                    val qrCodeRec = QrCodeRec()
                    qrCodeRec.url = data!!.getStringExtra("scan_result")
                    val message = Message()
                    message.what = 1
                    message.obj = JsonUtils.parseBeanToString(qrCodeRec)
                    handler!!.sendMessage(message)
                }
            }
        }
    }

    /**
     * The options ask for high-accuracy GPS without simulated positions, with a Wi-Fi cache
     * timeout of 5 * 60 * 1000 = 300000 ms. The options are attached before start. Because the
     * listener stops the client on its first fix, the 1 s scan span matters only until that fix
     * arrives.
     */
    private fun getCurrentLocationLatLng() {
        mLocationClient.registerLocationListener(myLocationListener)
        mLocationOption.apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            setCoorType("bd09ll") //百度经纬度坐标
            setScanSpan(1000) //1s发送一次定位数据
            setOpenGps(true) //打开gps
            setLocationNotify(true)
            setIgnoreKillProcess(false)
            SetIgnoreCacheException(false)
            setWifiCacheTimeOut(5 * 60 * 1000)
            setEnableSimulateGps(false)
            setNeedNewVersionRgc(true)
            mLocationClient.locOption = this
        }
        mLocationClient.start()
    }

    /**
     * 实现定位回调监听
     */
    private val myLocationListener = object : BDAbstractLocationListener() {
        // The client is stopped first, so each start produces at most one reply. A null location
        // stops the client without answering, and the page keeps waiting.
        override fun onReceiveLocation(location: BDLocation?) {
            mLocationClient.stop()
            location?.let {
                val chooseLocationBean = ChooseLocationBean()
                chooseLocationBean.text = location.addrStr
                chooseLocationBean.latitude = it.latitude
                chooseLocationBean.longitude = it.longitude
                myFunction.onCallBack(JsonUtils.parseBeanToString(chooseLocationBean))
            }
        }
    }

    /**
     * Same as the bar's back arrow, except that the page gets no onWebViewUnload before the screen
     * closes.
     */
    override fun onBackPressed() {
        if (wv_content.canGoBack()) {
            wv_content?.callHandler("onClickBackButton", "{}", null)
            wv_content.goBack()
        } else finish()
    }

    override fun onResume() {
        super.onResume()
        // WebView.resumeTimers and pauseTimers act on every web view in the process, not only this
        // one.
        wv_content.onResume()
        wv_content.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        wv_content.onPause()
        wv_content.pauseTimers()
    }

    override fun onDestroy() {
        super.onDestroy()
        wv_content.destroy()
        // Posts the same Event("", 3) that webviewBack posts, so listeners are notified on every
        // close, including a close from the back key.
        RxBus.getDefault().post(Event("", 3))
    }

    /******************************权限相关*****************************************************************************/

    fun showFileChooser() {
        // Camera and both storage permissions are requested together, and the combined outcome
        // goes to FileChooserPermissionConsumer, which receives this activity.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) //请求权限方法
            .subscribe(FileChooserPermissionConsumer(this))
    }

    /**
     * Builds a chooser with a gallery pick as the main option and camera capture as an extra
     * option. The photo goes to a "<millis>.jpg" file in the external storage root, and its path
     * is saved before launch so onActivityResult can check it. From Android N, a FileProvider
     * content Uri is needed because file Uris passed to other apps are rejected. The authority
     * must match a provider declared for the app.
     */
    fun toShowFileChooser() {
        val mContentIntent =
            Intent(Intent.ACTION_PICK, null)
        mContentIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        val mMediaCaptureIntent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val mCameraFile = File(
            Environment.getExternalStorageDirectory(),
            System.currentTimeMillis().toString() + ".jpg"
        )
        mCameraFilePath = mCameraFile.absolutePath
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri =
                FileProvider.getUriForFile(
                    this,
                    "com.elvitra.master.fileprovider",
                    mCameraFile
                )
            mMediaCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            mMediaCaptureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(mCameraFile)
            )
        }
        val mChooserIntent = Intent(Intent.ACTION_CHOOSER)
        mChooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择")
        mChooserIntent.putExtra(Intent.EXTRA_INTENT, mContentIntent)
        mChooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf<Intent>(mMediaCaptureIntent)
        )
        startActivityForResult(mChooserIntent, REQUEST_CODE_FILE_CHOOSER)
    }

    /**
     * Starts the login screen, empties the stored token, and then finishes the activities tracked
     * by AppManager.
     */
    private fun logout() {
        this.startActivity<LoginActivity>()
        SPUtils.getInstance().putString("Token", "")
        AppManager.getAppManager().finishAllActivity()
    }

    /**
     * NEW_TASK lets the login screen start as a new task, and the "tokenOverdate" extra is set to
     * true.
     */
    private fun toLogin() {
        val intent = this.intentFor<LoginActivity>("tokenOverdate" to true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun callPhone(phoneNum: String) {
        // For example, "5551234" becomes tel:5551234.
        val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse(
                "tel:$phoneNum"
            )
        )
        startActivity(intent)
    }

    private lateinit var mMainViewModel: MainViewModel //主界面模型

    /**
     * Shows loading and hands a mutable copy of the paths to the view model. The result comes back
     * through the fileUploadResult observer in subscribeUI.
     */
    private fun uploadPic(path: List<String>) {
        showLoading(null)
        mMainViewModel.fileUpload(path.toMutableList())
    }

    /**
     * Holds the last mediaType read from a request 33 result, and -1 until one arrives.
     */
    private var mMediaType: Int = -1

    private fun subscribeUI() {
        mMainViewModel.run {
            // Hides loading and maps each returned row's key and sourceUrl to a ChooseMediaRec.
            // The list is sent as JSON to the page through the stored handler. An uptime of 0 is
            // earlier than any pending message, so the reply is queued at the front. A null result
            // only hides loading.
            fileUploadResult.observe(this@CommonWebActivity, Observer {
                hideLoading()
                it?.let {
                    val pathList = mutableListOf<ChooseMediaRec>()
                    it.rows!!.forEach { row ->
                        val chooseMediaRec = ChooseMediaRec()
                        chooseMediaRec.fileKey = row.key
                        chooseMediaRec.fileUrl = row.sourceUrl
                        pathList.add(chooseMediaRec)
                    }
                    val message = Message()
                    message.what = 1
                    message.obj = JsonUtils.listToString(pathList)
                    handler!!.sendMessageAtTime(message, 0)
                }
            })
        }
    }

    /**
     * Camera and album are shown according to whether sourceType contains "camera" and "album",
     * and count caps the number of photos. For example, a sourceType holding only "album" with
     * count 3 shows the album alone, limited to 3 photos.
     */
    private fun showSelPicOnlyPop(chooseMediaBean: ChooseMediaBean) {
        onlyPop = true
        if (photoOnlyPop == null) photoOnlyPop =
            SelectPhotoOnlyPop(this@CommonWebActivity, MyPhotoPickListener())
        photoOnlyPop?.activityResult = true
        if (chooseMediaBean.sourceType.contains("camera")) {
            photoOnlyPop?.isShowCamera(true)
        } else photoOnlyPop?.isShowCamera(false)
        if (chooseMediaBean.sourceType.contains("album")) {
            photoOnlyPop?.isShowPhotos(true)
        } else photoOnlyPop?.isShowPhotos(false)
        photoOnlyPop?.totalPhoto = chooseMediaBean.count
        photoOnlyPop?.showAtLocation(hb_bar)
    }

    /**
     * Same rules as showSelPicOnlyPop, applied to the mixed photo-and-video popup.
     */
    private fun showSelPicPop(
        chooseMediaBean: ChooseMediaBean
    ) {
        onlyPop = false
        if (photoPop == null) photoPop =
            SelectPhotoPop(this@CommonWebActivity, MyPhotoPickListener())
        photoPop?.activityResult = true
        if (chooseMediaBean.sourceType.contains("camera")) {
            photoPop?.isShowCamera(true)
        } else photoPop?.isShowCamera(false)
        if (chooseMediaBean.sourceType.contains("album")) {
            photoPop?.isShowPhotos(true)
        } else photoPop?.isShowPhotos(false)
        photoPop?.totalPhoto = chooseMediaBean.count
        photoPop?.showAtLocation(hb_bar)
    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        /**
         * Uploads the picked paths unless the user cancelled. A capture reported through
         * onPhotoCapture is only logged, so this listener does not upload it.
         */
        override fun onPhotoPick(userCancel: Boolean, photoPaths: MutableList<String>) {
            if (!userCancel) uploadPic(photoPaths)
        }

        override fun onPhotoCapture(photoPath: String) {
            GLog.e("photo == $photoPath")
        }
    }

    /**
     * 清除文件框消息
     */
    fun clearUploadMessage() {
        // The web view expects every file chooser callback to be answered, with null on cancel,
        // before it opens another chooser. Each callback is answered at most once and then
        // dropped.
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL?.onReceiveValue(null)
            mUploadCallBackAboveL = null
        }
        if (mUploadCallBack != null) {
            mUploadCallBack?.onReceiveValue(null)
            mUploadCallBack = null
        }
    }

    /**
     * Forwards full-screen video to IVideo, mirrors the page title and load progress into the
     * activity's views, and routes every file chooser entry point to the activity's upload
     * callbacks and permission request.
     */
    class CustomWebChromeClient(
        private val activity: CommonWebActivity,
        private val mIVideo: IVideo
    ) : WebChromeClient() {

        override fun onShowCustomView(
            view: View?,
            callback: CustomViewCallback?
        ) {
            mIVideo.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            mIVideo.onHideCustomView()
        }

        override fun onReceivedTitle(
            view: WebView?,
            title: String
        ) {
            super.onReceivedTitle(view, title)
            // A title containing ".com", such as "m.example.com/page", leaves the current bar
            // title unchanged.
            if (!title.contains(".com"))
                activity.hb_bar.setTitleText(title)
        }

        override fun onProgressChanged(
            view: WebView?,
            newProgress: Int
        ) {
            super.onProgressChanged(view, newProgress)
            // The bar stays visible with the current percentage below 100 and disappears at 100.
            if (newProgress != 100) {
                activity.pb_web.visibility = View.VISIBLE
                activity.pb_web.progress = newProgress
            } else {
                activity.pb_web.visibility = View.GONE
            }
        }

        /**
         * The one- and two-argument forms are plain methods, and the three-argument form is an
         * override. All three store the single-Uri callback and ask for permissions in the same
         * way.
         */
        fun openFileChooser(
            uploadMsg: ValueCallback<Uri>
        ) {
            activity.mUploadCallBack = uploadMsg
            activity
                .showFileChooser()
        }

        fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String?
        ) {
            activity.mUploadCallBack = uploadMsg
            activity
                .showFileChooser()
        }

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>,
            acceptType: String?,
            capture: String?
        ) {
            activity.mUploadCallBack = uploadMsg
            activity
                .showFileChooser()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The callback is stored before the permission request. Returning true tells the web
            // view that this code will answer it, which onActivityResult or clearUploadMessage
            // does.
            activity.mUploadCallBackAboveL = filePathCallback
            activity
                .showFileChooser()
            return true
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     * Messages with what = 1 have their obj cast to String and passed to the page, and all other
     * messages are ignored.
     */
    class MyHandler(private val function: CallBackFunction) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) function.onCallBack(msg.obj as String)
        }
    }

    /**
     * 获取一个 图片按比例缩小
     *
     * @param filePath 图片路径
     * @param width    宽
     * @param height   高
     * @return Bitmap of 缩小比例为 With:Height = sampleSize(缩小倍数）
     */
    fun getCompressBitmap(
        filePath: String?,
        width: Int,
        height: Int,
        size: Int
    ): Bitmap? {
        // The first decode reads only the bounds. The sample factor is the larger of bitmapW /
        // width and bitmapH / height, using integer division. For example, 4000x3000 scaled toward
        // 1000x1000 gives 4 and 3, so 4 is used. A factor of 1 or less decodes at full size.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)

        // Calculate inSampleSize
        options.inJustDecodeBounds = false

        val bitmapW: Int = options.outWidth
        val bitmapH: Int = options.outHeight
        var heightRatio: Int = bitmapW / width
        val widthRatio: Int = bitmapH / height
        if (heightRatio < widthRatio) heightRatio = widthRatio
        options.inSampleSize = if (heightRatio > 1) heightRatio else 1
        val bitmap = BitmapFactory.decodeFile(filePath, options)
        return compressImage(bitmap, size)
    }

    /**
     * 质量压缩
     *
     * @param image 要压缩的图片bitmap
     * @param size  要压缩产生的图片大小 单位：KB
     */
    fun compressImage(image: Bitmap, size: Int): Bitmap? {
        // Encodes as JPEG at quality 100, then lowers the quality by 10 while the size in whole KB
        // exceeds size. For example, with size 200: 540 KB at 100, 310 KB at 90, 190 KB at 80, and
        // the loop stops. At most ten retries run, ending at quality 0 even if the file is still
        // too large. The JPEG is decoded again, so the returned bitmap carries the quality loss,
        // not the byte size.
        val baos = ByteArrayOutputStream()
        var options = 100 // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            baos
        )
        while (baos.toByteArray().size / 1024 > size && options > 0) {
            baos.reset() // 重置baos即清空baos
            options -= 10 // 每次都减少10
            image.compress(
                Bitmap.CompressFormat.JPEG,
                options,
                baos
            )
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * 保存图片到指定路径
     *
     * @return 是否保存成功
     */
    fun saveBitmapToFile(bm: Bitmap, filePath: String): Boolean {
        // Any old file is deleted and missing parent folders are created. A path ending in ".png",
        // in any case, is written as PNG, and any other path as JPEG at quality 100. Returns the
        // result of compress, or false after an IOException.
        try {
            val file = File(filePath)
            file.delete()
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            val bos = BufferedOutputStream(FileOutputStream(file))
            val format =
                if (filePath.toLowerCase().endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            val ok = bm.compress(format, 100, bos)
            bos.flush()
            bos.close()
            return ok
        } catch (e: IOException) {
        }
        return false
    }

    /**
     * UrlBean and PathBean mirror the nested nativeTo payload, and DataBean is shared by both
     * levels. All fields are nullable, so any key can be missing from the payload.
     */
    data class UrlBean(val url: PathBean?, val data: DataBean?)
    data class PathBean(val url:String?,val data: DataBean?)
    /**
     * Payload of setNavigationBar. Each null field leaves its part of the bar as it is, except
     * right.
     */
    data class BarStyleBean(
        val isBack: Boolean?,
        val isTransparent: Boolean?,
        val titleColor: String?,
        val right: String?,
        val rightColor: String?,
        val backgroundColor: String?
    )

    data class DataBean(val primaryKey:String?,val key: String?,var formKey:String?, var scoutingType: String?, var communityKey:String?, var communityDetailUrl:String?,var projectTagKey:String?,var projectKey:String?,var taskInfoKey:String?,var type:String?)
}
