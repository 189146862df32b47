/*
 * Drives a clock-in screen: it shows a live clock, loads the user's latest punch record and punch
 * ranges, and switches the main button and labels between on-duty and off-duty punching. Punch
 * ranges are circles matched against Baidu location fixes, whichever of the two arrives last.
 * View-model results arrive through LiveData observers registered in initView before the first
 * requests go out. After an on-duty punch, QR scans are allowed: each scanned code is parsed and
 * leads to a web page, a task screen or a location-stamped security scan. The off-duty state
 * starts the track service, and the on-duty state stops it.
 */
package com.elvitra.master.modules.punch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.app.widget.HeaderBar
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.punch.GetPunchRecordVO
import com.elvitra.master.data.bean.user.ManageUnitListVO
import com.elvitra.master.data.bean.user.RegisterTypeVO
import com.elvitra.master.data.param.SecurityScanParam
import com.elvitra.master.event.RefreshRegisterTypeEvent
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AfterWorker
import com.elvitra.master.modules.task.model.response.PunchPositionVO
import com.elvitra.master.modules.task.model.response.PunchRangeVO
import com.elvitra.master.modules.task.model.response.PunchWorkShiftVO
import com.elvitra.master.modules.task.model.response.TaskPointVO
import com.elvitra.master.modules.task.ui.GateTaskActivity
import com.elvitra.master.modules.task.ui.PatrolTaskActivity
import com.elvitra.master.modules.task.ui.fragment.TaskListFragment
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.service.TaskTrackService
import com.elvitra.master.util.StringSplitUtils
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import java.text.SimpleDateFormat

//跳转指定fragment路由
@Route(path = "/clockin/home")
class ClockInFragment : BaseFragment(), QrManager.OnScanResultCallback {

    /**
     * Used by the live clock, so seconds are shown; punch times use the minute-only format below.
     */
    internal val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    internal val onDutySimpleDateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")
    /**
     * A background thread whose looper backs currentTimeHandler; it is created in initView and
     * quit in onDestroy.
     */
    internal var currentTimeHandlerThread: HandlerThread? = null
    internal var currentTimeHandler: Handler? = null
    internal var mTimeRunnable: Runnable? = null
    /**
     * Latest punch record from getPunchRecordResult; QR scanning and the track service both read
     * its projectKey.
     */
    internal var currentPunchRecordVO: GetPunchRecordVO? = null
    /**
     * Ranges from punchRangeListResult; both the range observer and the location listener scan it
     * for a circle holding the current fix.
     */
    private var punchRangeList: List<PunchRangeVO>? = null
    /**
     * Stays null until a fix falls inside some range; once set, later fixes stop the location
     * client instead of re-checking.
     */
    internal var currenPunchRange: PunchRangeVO? = null
    internal var currenPunchPosition: PunchPositionVO? = null
    internal var currenPunchWorkShift: PunchWorkShiftVO? = null
    private var currentRegisterTypeVO: RegisterTypeVO? = null
    /**
     * Set from the management unit picked in the project dialog and sent as the key of the
     * rail-border request.
     */
    internal var projectKey: String? = null
    /**
     * Must be set through setConsulInterfaceCallback before a punch record arrives, because both
     * status methods dereference it with !!.
     */
    private var callback: TaskListFragment.ConsulInterfaceCallback? = null


    /**
     * Scoped to this fragment; every punch, range, scan and rail-border request and result goes
     * through it.
     */
    internal val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    fun setConsulInterfaceCallback(callback: TaskListFragment.ConsulInterfaceCallback)
    {
        this.callback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clock_in
    }



    /**
     * Starts the clock thread, requests location permission and registers every observer before
     * issuing the two initial loads, so their results cannot be missed.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        multipleStatusView = requireView().findViewById(R.id.multiple_status_view)
        // The clock ticks on its own thread; initView shows the time at once and the first tick is
        // posted one second later.
        currentTimeHandlerThread = HandlerThread("ClockInFragment-currentTimeHandlerThread")
        currentTimeHandlerThread!!.start()
        currentTimeHandler = Handler(currentTimeHandlerThread!!.looper)
        requireView().findViewById<TextView>(R.id.tv_current_time).text = simpleDateFormat.format(System.currentTimeMillis())
        showCurrentTimeCount()

        // Observers and loads run only while the fragment is attached to an activity; location
        // tracking starts only if both location permissions are granted.
        activity?.let {
            RxPermissions(it).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(Consumer {
                        if (it) {
                            intLocation()
                        }
                    })

            initListener()
            observeBus()
            observeGetPunchRecord()
            observeRegisterTypeResult()
            observeOnDuty()
            observeAfterWork()
            observeSecurityScanData()
            observerRailBorderList()

            // The loading view is replaced by showContent or showError when the punch record
            // result arrives.
            multipleStatusView.showLoading()
            mTaskViewModel.getPunchRecord()
            mTaskViewModel.getPunchRangeList()
        }

    }

    private fun initListener() {
        // Retry reloads only the punch record, not the punch ranges.
        multipleStatusView.setOnRetryClickListener {
            multipleStatusView.showLoading()
            mTaskViewModel.getPunchRecord()
        }

        // The punch button's click handling lives in ClockInFragmentInitListener, which gets this
        // fragment.
        requireView().findViewById<LinearLayout>(R.id.ll_punch_the_clock).setOnClickListener(ClockInFragmentInitListener(this))
    }

    private fun observeBus() {
        // Any bus event with code 7 reloads the punch record; other codes are ignored here.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe(Consumer {
            if (it.code == 7) {
                mTaskViewModel.getPunchRecord()
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9898 with RESULT_OK reloads the record; the task screens started here
        // use request code 1003.
        if (requestCode == 9898 && resultCode == Activity.RESULT_OK) {
            mTaskViewModel.getPunchRecord()
        }
    }

    /**
     * Stops the clock runnable and the location client before quitting the clock thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimeCount()
        locationClient.stop()
        currentTimeHandlerThread!!.quit()
    }

    /**
     * 扫一扫请求的返回
     */
    private fun observeSecurityScanData() {
        // Handles the result of securityScan, which checkQRCode sends after a single location fix.
        mTaskViewModel.securityScanData.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            if (!it.isSuccess) {
                Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
                return@Observer
            }

            // On success it shows the server message, asks listeners to refresh the register type,
            // then opens a task screen.
            Toast.makeText(requireActivity(), it.data.message!!, Toast.LENGTH_SHORT).show()

            RxBus.getDefault().post(RefreshRegisterTypeEvent())

            // A bindle of 3 opens the gate task with the scanned qrCodeKey as positionKey; any
            // other value opens the patrol task with an empty positionKey.
            when (it.data.bindle!!.toInt()) {
                3 -> {
                    startActivityForResult<GateTaskActivity>(1003, "key" to currentPunchRecordVO?.projectKey, "positionKey" to it.data.qrCodeKey, "type" to "")
                }

                else -> {
                    startActivityForResult<PatrolTaskActivity>(1003, "key" to currentPunchRecordVO?.projectKey, "positionKey" to "", "type" to "")
                }
            }
        })
    }

    /**
     * 观察下班打卡
     */
    private fun observeAfterWork() {
        // A failed response still falls through to the success check below, so its message may
        // also be toasted by the else branch.
        mTaskViewModel.afterWorkData.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            if (!it.isSuccess) {
                it.message?.let { msg ->
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                }
            }

            // Only an explicit data.success of true counts: tracking stops, events 3 and 7 are
            // posted and the record is reloaded.
            if (it.data?.success == true) {
                stopTrackService()
                RxBus.getDefault().post(Event("", 3))
                RxBus.getDefault().post(Event("", 7))
                mTaskViewModel.getPunchRecord()
            } else {

                (it.data?.message ?: it.message)?.let { msg ->
                    ToastUtils.showToast(activity, msg)
                }
            }
        })
    }

    /**
     * 观察上班录取打卡
     */
    private fun observeOnDuty() {
        // A response that is not successful shows its message and stops here.
        mTaskViewModel.onDutyLiveData.observe(this, Observer { response ->
            hideLoading()
            if (!response.isSuccess) {
                response.message?.let {
                    Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
                }
                return@Observer
            }
            // Data that is null or lacks a false success flag counts as success; only an explicit
            // false reaches the else branch.
            if (response.isSuccess && response.data?.success != false) {
                response.data?.message?.let { this.showToast(it) }
                RxBus.getDefault().post(Event("", 3))
                mTaskViewModel.getPunchRecord()
            } else {
                response.message?.let { this.showToast(it) }
            }

        })
    }

    private fun observeGetPunchRecord() {
        // A null result shows the error view. A failed one shows a toast. Otherwise the first
        // record in data drives every punch label.
        mTaskViewModel.getPunchRecordResult.observe(this, Observer {
            if (null == it) {
                multipleStatusView.showError()
                return@Observer
            } else {
                multipleStatusView.showContent()
            }
            if (!it.isSuccess) {
                it.message?.let { msg -> this.showToast(msg) }
                return@Observer
            }
            showTitleRight()
            // An empty list resets both punch labels and sets the button to on-duty text, without
            // touching the range or consul state.
            if (it.data.isNullOrEmpty()) {
                initStatus()
            } else {
                val vo = it.data[0]

                // A null late or leaveEarly flag hides its badge, the same as false.
                if (vo.late != null) {
                    if (vo.late!!) {
                        requireView().findViewById<TextView>(R.id.tv_on_work_status).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_on_work_status).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_on_work_status).visibility = View.GONE

                }

                if (vo.leaveEarly != null) {
                    if (vo.leaveEarly!!) {
                        requireView().findViewById<TextView>(R.id.tv_off_work_status).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_off_work_status).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_off_work_status).visibility = View.GONE

                }



                // A null or 0 timestamp means no time is set, so only the bare label shows, for
                // example "上班" instead of "上班09:00".
                requireView().findViewById<TextView>(R.id.tv_on_work_time).text =
                        if (vo.beginTime != null && vo.beginTime != 0L) {
                            "上班" + onDutySimpleDateFormat.format(vo.beginTime)
                        } else {
                            "上班"
                        }



                requireView().findViewById<TextView>(R.id.tv_off_work_time).text =
                        if (vo.endTime != null && vo.endTime != 0L) {
                            "下班" + onDutySimpleDateFormat.format(vo.endTime)
                        } else {
                            "下班"
                        }

                // Stored before the mode switch below so that QR scanning and toStartTrackService
                // see this record.
                currentPunchRecordVO = vo
                requireView().findViewById<TextView>(R.id.tv_go_to_work_time).apply {
                    // A punch time of null or 0 reads as not punched and drops the check icon;
                    // otherwise it shows HH:mm with the blue check.
                    text = if (vo.toWorkTime == null || vo.toWorkTime == 0L) {
                        clearDrawableLeft(this)
                        "未打卡"
                    } else {
                        setDrawableLeft(this, R.drawable.ic_blue_check_mark, R.dimen.dp_6)
                        onDutySimpleDateFormat.format(vo.toWorkTime) + "已打卡"
                    }

                }

                requireView().findViewById<TextView>(R.id.tv_go_off_work_time).apply {
                    text = if (vo.offWorkTime == null || vo.offWorkTime == 0L) {
                        clearDrawableLeft(this)
                        "未打卡"
                    } else {
                        setDrawableLeft(this, R.drawable.ic_blue_check_mark, R.dimen.dp_6)
                        onDutySimpleDateFormat.format(vo.offWorkTime) + "已打卡"
                    }

                }

                // The record's own status picks the mode. The range label is visible only while an
                // on-duty punch is still due.
                if (vo.isGoToWorkStatus()) {
                    goToWorkStatus(vo)
                    requireView().findViewById<TextView>(R.id.tv_clock_range).visibility = View.VISIBLE
                } else {
                    goOffWorkStatus(vo)
                    requireView().findViewById<TextView>(R.id.tv_clock_range).visibility = View.INVISIBLE
                }
            }
        })

        // Range matching needs both a positive fix and a loaded list, so it runs here or in the
        // location listener, whichever finds the other ready.
        mTaskViewModel.punchRangeListResult.observe(this, Observer { vo ->
            hideLoading()
            // An empty or null list shows the not-in-range text and keeps the previously stored
            // list untouched.
            if (vo?.data.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_clock_range).text = "未进入打卡范围"
                clearDrawableLeft(requireView().findViewById<TextView>(R.id.tv_clock_range))
                return@Observer
            }
            punchRangeList = vo?.data
            // The coordinates start at -1.0, so the > 0 checks mean a real fix has arrived;
            // matching is skipped once a range is already chosen.
            if (currenLatitude > 0 && currenLongitude > 0 && !punchRangeList.isNullOrEmpty() && currenPunchRange == null) {
                punchRangeList?.forEach {
                    // forEach has no break, so if several circles contain the point, the last
                    // matching range in the list is kept.
                    if (SpatialRelationUtil.isCircleContainsPoint(LatLng(it.latitude, it.longitude), it.effectiveRange, LatLng(currenLatitude, currenLongitude))) {
                        currenPunchRange = it
                        setDrawableLeft(requireView().findViewById(R.id.tv_clock_range), R.drawable.ic_green_check_mark, R.dimen.dp_6)
                        requireView().findViewById<TextView>(R.id.tv_clock_range).text = "已进入打卡范围：" + currenPunchRange?.entityName
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_clock_range).text = "未进入打卡范围"
                clearDrawableLeft(requireView().findViewById<TextView>(R.id.tv_clock_range))
            }
        })


        // Position and work-shift results are handled by their own observer classes, which get
        // this fragment.
        mTaskViewModel.punchPositionListResult.observe(this, PunchPositionObserver(this))

        mTaskViewModel.punchWorkShiftListResult.observe(this, PunchWorkShiftObserver(this))
    }

    /**
     * 选择项目的返回
     */
    private fun observeRegisterTypeResult() {
        // After the register type loads, the project picker opens; failed or null results are
        // ignored apart from hiding the loading view.
        loginVM.registerTypeResult.observe(this, Observer {
            hideLoading()
            if (it == null) return@Observer
            if (it.isSuccess) {
                currentRegisterTypeVO = it.data
                showSelectPositionDialog()
            }
        })
    }

    private fun observerRailBorderList() {
        mTaskViewModel.railBorderList.observe(this, RailBorderObserver(this))
    }

    /**
     * 弹出选择项目的dialog
     */
    private fun showSelectPositionDialog() {
        // A null register type or an empty unit list shows a toast and opens no picker.
        if (null == currentRegisterTypeVO) {
            showToast("RegisterTypeVO为空无法选择项目")
            return
        }
        val list = currentRegisterTypeVO?.manageUnitList
        if (list.isNullOrEmpty()) {
            Toast.makeText(requireActivity(), "未查到项目信息", Toast.LENGTH_SHORT).show()
            return
        }
        // With exactly one unit the picker is skipped and that unit is used at once.
        if (list.size > 1) {
            // options1 is the index chosen in the single-level list, so list[options1] is the
            // picked unit.
            val pvOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? ->
                //返回的分别是三个级别的选中位置
                toGetBorderList(list[options1])
            }).build<ManageUnitListVO>()
            pvOptions.setPicker(list)
            pvOptions.show()
        } else {
            toGetBorderList(list[0])
        }
    }

    /**
     * A unit without a key is rejected. Otherwise its key becomes projectKey, and the result is
     * handled by RailBorderObserver.
     */
    private fun toGetBorderList(manageUnitListVO: ManageUnitListVO) {
        if ((manageUnitListVO.managerUnitKey.isNullOrEmpty())) {
            showToast("管理单元key为空")
            return
        }
        projectKey = manageUnitListVO.managerUnitKey
        val map = hashMapOf<String, String>()
        map["projectKey"] = projectKey!!
        mTaskViewModel.railBorderList(map)
    }

    internal fun toWork(manageUnitListVO: String?) {
        if (manageUnitListVO.isNullOrEmpty()) {
            showToast("管理单元key为空")
            return
        }
        showLoading("")
    }

    /**
     * Sends the latest tracked coordinates as strings; before any fix they are still "-1.0".
     */
    internal fun afterWork() {
        showLoading("")
        mTaskViewModel.afterWork(AfterWorker(currenLongitude.toString(), currenLatitude.toString(), "0"))
    }

    /**
     * Resets the punch labels when the server returns no record.
     */
    private fun initStatus() {
        requireView().findViewById<TextView>(R.id.tv_go_to_work_time).text = "未打卡"
        requireView().findViewById<TextView>(R.id.tv_go_off_work_time).text = "未打卡"
        requireView().findViewById<TextView>(R.id.tv_status_txt).text = "上班打卡"
    }

    /**
     * The runnable is created once and reused; each call posts it again with a one-second delay.
     */
    private fun showCurrentTimeCount() {
        if (mTimeRunnable == null) {
            mTimeRunnable = ShowCurrentTimeRunnable(this)
        }
        currentTimeHandler?.postDelayed(mTimeRunnable!!, 1000)
    }

    private fun stopTimeCount() {
        // The runnable is passed as the token, and nulling it makes the next showCurrentTimeCount
        // build a new one.
        currentTimeHandler?.removeCallbacksAndMessages(mTimeRunnable)
        mTimeRunnable = null
    }

    /**
     * Called after every successful record load, so the scan button is always bound to the newest
     * record.
     */
    private fun showTitleRight() {
        requireView().findViewById<HeaderBar>(R.id.header).setRightText("扫一扫")
        requireView().findViewById<HeaderBar>(R.id.header).setRightClick {
            // Scanning needs a record already in off-duty mode, meaning the on-duty punch is done;
            // rapid taps are dropped by FastClickUtils.
            if (null != currentPunchRecordVO && !currentPunchRecordVO!!.isGoToWorkStatus()) {
                if (FastClickUtils.isFastClick()) return@setRightClick
                QrManager.getInstance().init().startScan(mContext,this)
            } else {
                showToast("请先上班打卡")
            }
        }
    }


    /**
     * 单次定位
     */
    internal fun onceLocation(callback: (BDLocation) -> Unit) {
        // Builds a fresh client for each call instead of using the tracking locationClient;
        // OnceLocationListener passes the fix to the callback.
        val locationClient = LocationClient(MyApplication.getContext())
        val option = LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude and longitude coordinate type, the same type used by the
        // tracking client, so the scan coordinates match the range checks.
        option.coorType = "bd09ll"
        option.setScanSpan(10)
        option.isOnceLocation = true
        locationClient.locOption = option
        locationClient.registerLocationListener(OnceLocationListener(callback))
        locationClient.start()
    }

    /**
     * On-duty mode: the track service is stopped and the consul flag is always reported as false.
     */
    private fun goToWorkStatus(punchRecordVO: GetPunchRecordVO) {
        requireView().findViewById<TextView>(R.id.tv_status_txt).text = "上班打卡"

        stopTrackService()
        callback!!.isConsul(false)

    }

    private fun goOffWorkStatus(punchRecordVO: GetPunchRecordVO) {
        requireView().findViewById<TextView>(R.id.tv_status_txt).text = "下班打卡"
        if (punchRecordVO.positionType != null) {
            // The flag is true only when punchStatus is "0" and positionType contains "consul" or
            // "reception"; with a null positionType the callback is not called.
            callback!!.isConsul(punchRecordVO.punchStatus == "0" && (punchRecordVO.positionType!!.contains("consul") || punchRecordVO.positionType!!.contains("reception")))
        }

        // Off-duty mode always tries to start tracking; toStartTrackService itself skips the start
        // when the service is already running.
        toStartTrackService()
    }


    /**
     * An empty or null scan result shows a toast and is not parsed.
     */
    override fun onScanSuccess(result: ScanResult?) {
        // 判断 result是否为空
        val content = result?.content
        if (content.isNullOrEmpty()) {
            ToastUtils.showToast(activity, "获取到的二维码内容为空")
            return
        }
        checkQRCode(content)
    }

    private fun checkQRCode(content: String) {
        // A null wrapper means the content could not be parsed, and the retry toast at the end is
        // shown.
        val qrCodeWrapper = StringSplitUtils.splitScanResultNoToast(content)
        qrCodeWrapper?.let {
            // Web-view codes are opened before any record check, so they work even without a punch
            // record.
            if (it.isToWebView) {
                startActivity<CommonWebActivity>("url" to content)
            } else if (currentPunchRecordVO == null) {
                showToast("currentPunchRecordVO为空")
            } else if (currentPunchRecordVO!!.projectKey.isNullOrEmpty()) {
                showToast("projectKey为空")
            } else {
                // The erCode value picks the action: null only confirms the scan, 0 or 1 sends a
                // security scan, 2 opens the gate task, and 4 opens an H5 page.
                when (it.erCode) {
                    null -> {
                        showToast("扫码成功")
                    }
                    // A code without erCodeKey is refused. Otherwise, one location fix is taken
                    // and the key is sent with its latitude and longitude.
                    0, 1 -> {
                        if (it.erCodeKey.isNullOrEmpty()) {
                            ToastUtils.showToast(activity, "请扫描任务码")
                            return
                        }
                        showLoading("")
                        onceLocation { location ->
                            mTaskViewModel.securityScan(SecurityScanParam(it.erCodeKey, location.latitude.toString(), location.longitude.toString()))
                        }

                    }
                    // Uses the scanned key as positionKey and the record's projectKey as key, with
                    // request code 1003.
                    2 -> startActivityForResult<GateTaskActivity>(1003, "key" to currentPunchRecordVO?.projectKey, "positionKey" to it.erCodeKey, "type" to "")
                    4 -> {
                        // The content must contain '?', since split[1] is read; for "x?room=5" the
                        // page gets "room=5", and anything after a second '?' is dropped.
                        val split = content.split("?")
                        startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/electricroom?${split[1]}")
                    }
                    else -> {
                        ToastUtils.showToast(activity, "请扫描正确的二维码")
                    }
                }
            }


        } ?: let {
            ToastUtils.showToast(activity, "二维码识别失败，请再来一次")
        }
    }

    /**
     * Runs only if the service is not already running and the current record has a projectKey.
     */
    private fun toStartTrackService() {
        if (!TaskTrackService.isServiceRunning()) {
            currentPunchRecordVO?.projectKey?.let {
                val map = hashMapOf<String, String>()
                map["projectKey"] = it
                // Each call builds its own LiveData, which StartTrackObserver observes with the
                // project key, and hands it to railBorderList with the key map.
                val mutableLiveData = MutableLiveData<List<TaskPointVO>>()
                mutableLiveData.observe(this, StartTrackObserver(it, mutableLiveData, this))
                mTaskViewModel.railBorderList(map, mutableLiveData)
            }

        }
    }

    private fun stopTrackService() {
        TaskTrackService.stopService()
    }

    //百度地图
    val locationClient: LocationClient by lazy {
        // Created on first use with the fragment's context; intLocation configures it and
        // onDestroy stops it.
        LocationClient(context)
    }

    /**
     * Sets up continuous tracking that updates the current coordinates until a punch range is
     * matched.
     */
    internal fun intLocation() {
        val option = LocationClientOption();
        option.setOpenGps(true);
        option.coorType = "bd09ll"
        // A 5000 ms scan span asks for a fix about every five seconds until the client is stopped.
        option.setScanSpan(5000)
        locationClient.locOption = option
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (null == location) return
                // Fixes reporting Double.MIN_VALUE for either coordinate are ignored and do not
                // overwrite the stored position.
                if (location.latitude == Double.MIN_VALUE || location.longitude == Double.MIN_VALUE) return
                currenLatitude = location.latitude
                currenLongitude = location.longitude
                // Matching needs a loaded range list and no range chosen yet; the range observer
                // does the same check when the list arrives later.
                if (!punchRangeList.isNullOrEmpty() && currenPunchRange == null) {
                    punchRangeList?.forEach {
                        if (SpatialRelationUtil.isCircleContainsPoint(LatLng(it.latitude, it.longitude), it.effectiveRange, LatLng(location.latitude, location.longitude))) {
                            currenPunchRange = it
                            requireView().findViewById<TextView>(R.id.tv_clock_range).text = "已进入打卡范围：" + currenPunchRange?.entityName
                            setDrawableLeft(requireView().findViewById(R.id.tv_clock_range), R.drawable.ic_green_check_mark, R.dimen.dp_6)
                            // Stopping here ends periodic fixes; the loop still finishes, so a
                            // later matching range overwrites this one.
                            locationClient.stop()
                        }
                    }
                } else if(currenPunchRange != null){
                    // A range is already chosen, so further fixes are not needed.
                    locationClient.stop()
                }
            }
        })
        locationClient.start()
    }

    /**
     * -1.0 means no valid fix yet; range matching tests for values above zero.
     */
    internal var currenLatitude = -1.0
    internal var currenLongitude = -1.0

    companion object {
        /**
         * Each read builds a new ClockInFragment; no instance is shared.
         */
        val instance: ClockInFragment
            get() = ClockInFragment()
    }

    /**
     * Puts a drawable on the left of a TextView with padding taken from a dimension resource.
     */
    private fun setDrawableLeft(textView: TextView, @DrawableRes drawableId: Int, @DimenRes drawablePaddingResId: Int) {
        resources.getDrawable(drawableId).apply {
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first or it may not appear.
            setBounds(0, 0, minimumWidth, minimumHeight)
            textView.setCompoundDrawables(this, null, null, null)
            textView.compoundDrawablePadding = textView.context.resources.getDimensionPixelSize(drawablePaddingResId)
        }
    }

    /**
     * Removes all four compound drawables, not only the left one, and resets the padding to 0.
     */
    private fun clearDrawableLeft(textView: TextView) {
        textView.setCompoundDrawables(null, null, null, null)
        textView.compoundDrawablePadding = 0
    }

}
