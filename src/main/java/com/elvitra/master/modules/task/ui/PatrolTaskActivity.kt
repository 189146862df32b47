/*
 * Runs a patrol screen that shows either an outside or an inside patrol fragment, handles QR scans
 * and ends the shift. At start it requests the project's rail border list. Each result becomes a
 * list of DPoints and restarts TaskTrackService with the project key. A scanned code either opens
 * a web page or is parsed into erCodeKey and sent to securityScan. That reply then switches the
 * fragment, opens GateTaskActivity, or, on failure, stores the key locally. The latitude and
 * longitude strings set by setLoc go with both the scan and the after-work requests. erCodeKey is
 * set before securityScan runs and read again when its reply arrives.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager

import com.baidu.geofence.model.DPoint
import com.baidu.mapapi.model.LatLng
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.map.MarkerInfoVO
import com.elvitra.master.data.param.SecurityScanParam
import com.elvitra.master.event.RefreshRegisterTypeEvent
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.response.SaveScan
import com.elvitra.master.modules.task.ui.fragment.InsidePatrolFragment
import com.elvitra.master.modules.task.ui.fragment.OutsidePatrolFragment
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.service.TaskTrackService
import com.elvitra.master.util.StringSplitUtils
import com.elvitra.master.widget.view.HeaderBar
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_patrol.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implementing the scan callback lets QrManager deliver decoded content straight to onScanSuccess.
 */
class PatrolTaskActivity : BaseActivity() , QrManager.OnScanResultCallback{
    /**
     * Starts at 0, which matches neither fragment index, so the first switchFragment(2) is not
     * skipped by its early return.
     */
    private var currentIndex: Int = 0
    private var splitScanResultNoToast: MarkerInfoVO? = null
    /**
     * Created on first access and scoped to this activity, so every observer and request below
     * shares one view model.
     */
    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_patrol
    }
    private var startTime: Long = 0
    /**
     * Empty until setLoc is first called, so requests sent earlier carry empty coordinates.
     */
    var longitude: String = ""
    var latitude: String = ""

    /**
     * Grows by one point per setLoc call; nothing in this class clears it.
     */
    private val updateTrack = ArrayList<LatLng>()

    /**
     * Stores coordinates in their Double string form, for example lat 30.5 and lon 120.1 give
     * latitude "30.5" and longitude "120.1".
     */
    fun setLoc(lat: Double, lon: Double) {

        longitude = "$lon"
        latitude = "$lat"

        updateTrack.add(LatLng(lat, lon))

    }
    /**
     * May be null; the null value is passed unchanged to the outside fragment, the service and
     * GateTaskActivity, and only the rail border request replaces it with an empty string.
     */
    private val projectKey: String? by lazy {
        intent.getStringExtra("key")

    }
    private val workType: String by lazy {
        intent.getStringExtra("type") ?: ""
    }
    private val positionKey: String by lazy {
        intent.getStringExtra("positionKey") ?: ""
    }
//初始化楼外 楼内 Fragment
    private val outSide: OutsidePatrolFragment by lazy { OutsidePatrolFragment() }
    private val inSide: InsidePatrolFragment by lazy { InsidePatrolFragment() }
//初始化dpoints
    private val dPoints: ArrayList<DPoint> = ArrayList<DPoint>()
//    初始化二维码key
    private var erCodeKey :String = ""
//    默认进入楼外 index=2 outside
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<HeaderBar>(R.id.header).setLeftClick { finish() }
//        点击下班
        btn_after_work.onClick {
//            禁止连续点击
            btn_after_work?.isEnabled = false
            // The button stays disabled until afterWorkData emits, and that observer re-enables it
            // whatever the outcome.
            mTaskVM.afterWork(AfterWorker(longitude,latitude,"xlg"))

        }
//      默认进楼外
        switchFragment(2)
        // Opening the scanner is ignored when FastClickUtils reports a fast repeated click.
        ll_scan.onClick {
//            禁止连续点击
            if (FastClickUtils.isFastClick()) {
                return@onClick
            }
//          进入扫码
            //初始化二维码扫码管理
            QrManager.getInstance().init()
                .startScan(this@PatrolTaskActivity, this@PatrolTaskActivity)
        }
        // Observers are registered before the first request is sent.
        subscribeUI()
        mTaskVM.railBorderList(hashMapOf("projectKey" to projectKey.orEmpty()))
        startTime = System.currentTimeMillis()
    }

//    切换fragment  index2 outside index 1 inside
    private fun switchFragment(index: Int) {
        // A second switch to the fragment already shown does nothing. For example, a later scan
        // that also answers 1 leaves inSide's erCodeKey argument unchanged.
        if (index == currentIndex) return
        currentIndex = index


        val transaction = supportFragmentManager.beginTransaction()
        if (index == 2) {//外面
                    findViewById<HeaderBar>(R.id.header).setTitleText("楼外巡逻")
            // The first switch attaches a new bundle; later switches overwrite the key in the
            // bundle already attached.
            if (outSide.arguments == null) {
                val bundle = Bundle()
                bundle.putString("taskKey", projectKey)
                outSide.arguments = bundle
            } else {
                outSide.arguments!!.putString("taskKey", projectKey)
            }
            transaction.replace(R.id.fl_container, outSide)
        } else if (index == 1) {//里面
            findViewById<HeaderBar>(R.id.header).setTitleText("楼内巡逻")
            if (inSide.arguments == null) {
                val bundle = Bundle()
                bundle.putString("erCodeKey", erCodeKey)
                inSide.arguments = bundle
            } else {
                inSide.arguments!!.putString("erCodeKey", erCodeKey)
            }

            transaction.replace(R.id.fl_container, inSide)
        }
        // Allowing state loss lets a switch triggered by a late network reply still commit after
        // state is saved; such a change may not survive a restore.
        transaction.commitAllowingStateLoss()
    }

    private fun subscribeUI() {

        // A null emission is ignored; every other emission rebuilds dPoints from scratch.
        mTaskVM.railBorderList.observe(this, Observer {
            if (it == null) return@Observer
            dPoints.clear()
            if(it.isNotEmpty()){
                for(temp in it){
                   // Both coordinates are force-unwrapped and parsed, so a null or non-numeric
                   // value throws here.
                   val point = DPoint(temp.latitude!!.toDouble(),temp.longitude!!.toDouble())
                    dPoints.add(point)
                }


            }
            // The service is started on every emission, even an empty list. dPoints is cleared
            // first, so each emission carries only the latest list.
            AnkoInternals.internalStartService(
                this, TaskTrackService::class.java,
                arrayOf("key" to projectKey,"dPoints" to dPoints)
            )

        })

        mTaskVM.afterWorkData.observe(this, Observer {

            // Re-enabled before the null check, so even a null emission unlocks the button.
            btn_after_work?.isEnabled = true
            if (it == null) return@Observer
            // Only an explicit success of true counts; null data or false falls through to the
            // message toast.
            if (it.data?.success == true) {

                if(TaskTrackService.isServiceRunning()){
                    TaskTrackService.stopService()
                }
                // Two events, with codes 7 and 3, are posted before the result is set and the
                // activity closes.
                RxBus.getDefault().post(Event("", 7))
                RxBus.getDefault().post(Event("", 3))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
//                返回非正常信息
                (it.data?.message ?: it.message)?.let { message -> showShortToast(message) }
            }

        })
//        二维码的返回
        mTaskVM.securityScanData.observe(this, Observer {

            // A null reply and an unsuccessful reply both record the scanned key locally through
            // saveScan.
            if (it == null) {
                saveScan()
                return@Observer
            }
            if (!it.isSuccess) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                saveScan()
                return@Observer
            }
            // data.message is force-unwrapped, so a successful reply without a message throws
            // here.
            Toast.makeText(this, it.data.message!!, Toast.LENGTH_SHORT).show()

            RxBus.getDefault().post(RefreshRegisterTypeEvent())
//            bindle 3进入GateTaskActivity 1进入楼内 2 进入楼外
            when (it.data.bindle!!.toInt()) {
                // Opens GateTaskActivity with request code 1003, passing the scanned erCodeKey as
                // positionKey, and then closes this activity.
                3 -> {
                    AnkoInternals.internalStartActivityForResult(
                        this, GateTaskActivity::class.java, 1003,
                        arrayOf("key" to projectKey, "positionKey" to erCodeKey,"type" to workType)
                    )
                    finish()

                }
                else ->{
                    // Values 1 and 2 pick a fragment. Any other value still updates currentIndex
                    // but commits an empty transaction, so the screen stays as it was.
                    switchFragment(it.data.bindle!!.toInt())
                }

            }
//            发送扫描到的数据
            RxBus.getDefault().post(Event("scan_data", erCodeKey))
        })
    }
//扫码失败存取数据
    private fun saveScan() {
        // Reads a JSON list stored under "patrolPoint", appends erCodeKey with the current time,
        // and writes the whole list back. An empty stored string starts a new list.
        val string = SPUtils.getInstance().getString("patrolPoint", "")
        if (string.isEmpty()) {
            val list = arrayListOf<SaveScan>()
            list.add(SaveScan(erCodeKey, System.currentTimeMillis()))
            SPUtils.getInstance().putString("patrolPoint", JsonUtils.listToString(list))
        } else {
            val list = JsonUtils.parseList(string)
            list.add(SaveScan(erCodeKey, System.currentTimeMillis()))
            SPUtils.getInstance().putString("patrolPoint", JsonUtils.listToString(list))

        }
    }
//    检查二维码是否含有erCodeKey巡逻点位
    private fun checkQRCode(result: String) {

        // Yields null when the content cannot be parsed, which leads to the retry toast below.
        splitScanResultNoToast = StringSplitUtils.splitScanResultNoToast(result)
        if (splitScanResultNoToast != null) {
            erCodeKey = splitScanResultNoToast?.erCodeKey ?: ""
            // A parsed code without an erCodeKey only shows a toast and sends no request.
            if (erCodeKey.isEmpty()) {
                showShortToast("请扫描任务码")
                return
            }
            mTaskVM.securityScan(
                SecurityScanParam(
                    splitScanResultNoToast!!.erCodeKey ?: "",
                    latitude,
                    longitude
                )
            )
        } else
            ToastUtil.toastLongMessage("二维码识别失败，请再来一次")
    }
//   扫码成功返回结果
    override fun onScanSuccess(data: ScanResult) {
        // Content that is null is ignored. Otherwise the checks run in order, so content holding
        // both paths takes the exit branch.
        data.content?.let {
            if (it.contains("security/exit")) {
                // The URL is H5_BASE_URL joined directly with the raw scanned content.
                val url = IHttpConstant.H5_BASE_URL + it
                AnkoInternals.internalStartActivityForResult(
                    this,
                    CommonWebActivity::class.java,
                    112,
                    arrayOf("url" to url)
                )

            } else if (it.contains("security/guest")) {
                // The guest page opens without a request code, so no result is expected back.
                val url = IHttpConstant.H5_BASE_URL + it
                AnkoInternals.internalStartActivity(this, CommonWebActivity::class.java, arrayOf("url" to url))
            } else {
                checkQRCode(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()


    }

    companion object {
        /**
         * Equals the literal 112 used when opening the exit page in onScanSuccess.
         */
        const val PASS_REQUEST_CODE1 = 112

    }



}
