/*
 * Hosts the app's main screen: a bottom tab bar that swaps four fragments in one container, and a
 * left drawer of account and tool entries that mostly open other activities. Setup runs once from
 * initView, in this order: header and drawer clicks, tabs, the first fragment, the GPS check, the
 * login view model and its observer, then a version check. Scan results come back two ways. The
 * QR_CODE_TRASH_CODE request returns through onActivityResult into a scan-login call. The callback
 * scan returns through onScanSuccess into a web page. The unread-message count is refreshed on
 * every onStart and drives two "new" badges through LiveData.
 */
package com.elvitra.master.modules.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.transitionmode.TransitionMode
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.weight.BottomTabView
import com.quavivio.traceevent.annotation.IgnoreTraceEvent
import com.elvitra.app.upgrade.UpgradeAppActivity
import com.elvitra.master.R
import com.elvitra.master.data.ApiService
import com.elvitra.master.data.UrlConstants
import com.elvitra.master.data.bean.UpgradeDataBean
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.event.SwitchMainTabEvent
import com.elvitra.master.http.HttpResponseFunc
import com.elvitra.master.modules.communicate.ui.fragment.CommunicationListFragment
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.protocol.LoginScanParam
import com.elvitra.master.modules.login.ui.activity.ForgetPasswordActivity
import com.elvitra.master.modules.main.model.MessageViewModel
import com.elvitra.master.modules.main.model.MessageViewModelFactory
import com.elvitra.master.modules.matter.ui.fragment.MatterListFragment
import com.elvitra.master.modules.me.ui.AlreadyBuildActivity
import com.elvitra.master.modules.me.ui.AlreadyTaskActivity
import com.elvitra.master.modules.me.ui.BindWxActivity
import com.elvitra.master.modules.me.ui.MyIncomeActivity
import com.elvitra.master.modules.me.ui.SystemMsgActivity
import com.elvitra.master.modules.punch.ClockInFragment
import com.elvitra.master.modules.task.ui.TaskRecodeActivity
import com.elvitra.master.modules.task.ui.fragment.TaskListFragment
import com.elvitra.master.modules.task.ui.fragment.TaskListHomeFragment
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.service.SubmitLocationService
import com.elvitra.master.service.TaskTrackService
import com.elvitra.master.util.GPSUtils
import com.elvitra.master.util.LoginUtils
import com.elvitra.master.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startService
import org.jetbrains.anko.stopService
import java.util.ArrayList

/**
 * Acts as the tab bar's selection listener, the task list's callback and the QR scanner's result
 * callback. The activity itself is passed to each of them.
 */
@IgnoreTraceEvent
class MainActivity : BaseActivity(), BottomTabView.OnTabItemSelectListener,
    TaskListFragment.ConsulInterfaceCallback, QrManager.OnScanResultCallback {

    override fun getLayoutId() = R.layout.activity_main

    /**
     * The four tab fragments are created lazily on first use. The order of the `when` in
     * onTabItemSelect (0 to 3) has to match the order in which initTab adds the tab views.
     */
    private val mClockIn by lazy { ClockInFragment.instance }
    private val mTask by lazy { TaskListHomeFragment() }
    private val mMatter by lazy { MatterListFragment.getInstance() }
    private val mChat by lazy { CommunicationListFragment.getInstance() }

    /**
     * Holds the fragment that is currently shown. switchFragment hides it, so initFragment must
     * set it before any tab switch; while it is null, switchFragment does nothing.
     */
    private var mCurrentContent: Fragment? = null
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It is compared
     * against the next back press to detect a double press.
     */
    private var firstTime: Long = 0
    private lateinit var loginViewModel: LoginViewModel

    val apiService by lazy { BaseRepository().create(ApiService::class.java) }

    /**
     * Lazily obtained through its factory and scoped to this activity. The same instance serves
     * both the onStart refresh and the badge observer.
     */
    val messageViewModel by lazy {
        ViewModelProviders.of(this, MessageViewModelFactory()).get(
            MessageViewModel::class.java
        )
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so onEvent only receives
        // SwitchMainTabEvent while the activity exists.
        EventBus.getDefault().register(this)

        this.mTransitionMode = TransitionMode.FADE
        initMeInfo()
        initTab()
        initFragment()
        isOpenGPS()
        // initializeViewModel must run before initializeListener, because loginViewModel is
        // lateinit and reading it earlier would throw.
        initializeViewModel()
        initializeListener()
        checkApkVersion()
        // A null count is treated as 0. For example, 3 shows both the drawer-menu badge and the
        // header badge, while 0 or null hides both with GONE.
        messageViewModel.getUnReadMessageCountLiveData().observe(this, Observer {
            if ((it ?: 0) > 0) {
                this.iv_menu_new_message.visibility = View.VISIBLE
                this.iv_new_message.visibility = View.VISIBLE

            } else {
                this.iv_menu_new_message.visibility = View.GONE
                this.iv_new_message.visibility = View.GONE
            }
        })
    }

    private fun initializeViewModel() {
        loginViewModel =
            ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    private fun initializeListener() {
        // Receives the reply to the scan-login post made in onActivityResult and closes the
        // loading dialog that was opened there. A non-empty server message is shown by itself and
        // ends handling. Only when the message is null or empty does isSuccess pick the success or
        // failure toast.
        loginViewModel.loginScanResult.observe(this,
            Observer<BaseResponse<Any>> { result ->
                hideLoading()
                if (result == null) {
                    return@Observer
                }
                if (result.message != null && result.message.length > 0) {
                    Toast.makeText(this@MainActivity, result.message, Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                if (result.isSuccess) {
                    Toast.makeText(this@MainActivity, "登录成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@MainActivity, "登录失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun initMeInfo() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext)
        val params = fl_me_info.layoutParams as ConstraintLayout.LayoutParams
        // Pushes the header down by the status bar height. For example, a margin of 8 px plus a 72
        // px status bar gives 80 px. The margin is added to, not replaced, so running this again
        // would stack the offset.
        params.topMargin += statusBarHeight
        fl_me_info.layoutParams = params
        // The header toggles the left drawer open or closed.
        fl_me_info.onClick {
            if (dl_container.isDrawerOpen(Gravity.LEFT)) {
                dl_container.closeDrawers()
            } else {
                dl_container.openDrawer(Gravity.LEFT)
            }
        }
        dl_container.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

        })
        rl_user_info.onClick {
            startActivity<CommonWebActivity>("url" to UrlConstants.ACCOUNT_DETAIL)
        }//个人信息

        rl_already_task.onClick {
            startActivity<AlreadyTaskActivity>()
        }//我的任务

        rl_already_build.onClick {
            startActivity<AlreadyBuildActivity>("from" to "AlreadyBuild")
        }//我的建议

        rl_bind_wx.onClick {
            startActivity<BindWxActivity>()
        }//绑定微信

        rl_sys_msg.onClick {//系统消息
            startActivity<SystemMsgActivity>()
        }

        rl_scan.onClick {// 扫描
            // The result of this scan goes back through onActivityResult with QR_CODE_TRASH_CODE
            // as the request code, where the scanned text is posted as a scan login.
            QrManager.getInstance().init()
                .startScan(
                    this@MainActivity,
                    QrManager.QR_CODE_TRASH_CODE
                )
        }

        rl_training.onClick {// 培训课程
            startActivity<CommonWebActivity>("url" to UrlConstants.TRAINING)
        }

        rl_charge.onClick {// 缴费记录
            startActivity<CommonWebActivity>("url" to UrlConstants.CHARGE_LIST)
        }

        rl_scan2.onClick {//扫码登录
            // This scan passes the activity as the result callback, so the scanned content arrives
            // in onScanSuccess rather than in onActivityResult.
            QrManager.getInstance().init().startScan(this@MainActivity, this@MainActivity)
        }

        rl_repair_order.onClick {// 我的维修单
            startActivity<AlreadyBuildActivity>("from" to "MyRepairOrder")
        }

        rl_task_recode.setOnClickListener {// 巡更记录
            startActivity<TaskRecodeActivity>()
        }

        rl_service_agreement.onClick {// 服务协议
            startActivity<CommonWebActivity>("url" to UrlConstants.USER_SERVICE_PROTOCOL)
        }

        rl_privacy.onClick {// 隐私协议
            startActivity<CommonWebActivity>("url" to UrlConstants.USER_PRIVACY)
        }

        rl_fix_pass.onClick {// 修改密码
            startActivity<ForgetPasswordActivity>("from" to 1)
        }

        tv_logout.onClick {// 退出登录
            DialogUtils.showCommonDialog(
                this@MainActivity,
                "提示",
                "是否退出登录",
                R.string.text_cancel,
                R.string.text_confirm,
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {
                    }

                    // Only the right (confirm) button logs out; the left button just closes the
                    // dialog.
                    override fun onClickButtonRight() {
                        LoginUtils.loginOut(this@MainActivity)
                    }
                })
        }

        rl_income.setOnClickListener {
            startActivity<MyIncomeActivity>()
        }//我的收益

        rl_invite_user.onClick {// 邀请住户
            startActivity<CommonWebActivity>("url" to UrlConstants.INVITE_USER)
        }
    }

    override fun onScanSuccess(result: ScanResult?) {
        // Opens the scanned content as the "url" extra of the web page. The safe call passes null
        // when the result is null.
        startActivity<CommonWebActivity>("url" to result?.content)
    }

    /**
     * 升级apk
     */
    @SuppressLint("CheckResult")
    fun checkApkVersion() {
        // Requests the version info with the argument "0". retry(3) resubscribes up to three more
        // times after an error before HttpResponseFunc gets the failure through onErrorResumeNext.
        apiService.getApkVersionInfo("0")
            .retry(3)
            .compose(RxUtil.rxSchedulerHelper())
            .onErrorResumeNext(HttpResponseFunc())
            .subscribeWith(object : CommonSubscriber<BaseResponse<UpgradeDataBean>>() {
                override fun onSuccess(result: BaseResponse<UpgradeDataBean>) {
                    // Stops unless the body reports both code 200 and success.
                    if (result.code != 200 || !result.isSuccess) {
                        return
                    }
                    try {
                        val versionInfo = result.data
                        // The server version is parsed as an integer and compared with the
                        // installed versionCode. For example, server "12" against local 10 starts
                        // the upgrade screen, while "10" or "9" does nothing. A parse failure
                        // lands in the catch below and ends silently.
                        val versionCode = Integer.parseInt(versionInfo.version)
                        val localVersionCode = this@MainActivity.packageManager.getPackageInfo(
                            this@MainActivity.packageName, 0
                        ).versionCode
                        if (versionCode > localVersionCode) {
                            val url = versionInfo.downloadUrl
                            if (!url.isNullOrEmpty()) {
                                // Starts the upgrade screen only when the download URL is
                                // non-empty. A null remark or content becomes an empty string, and
                                // a null force flag counts as a forced upgrade.
                                UpgradeAppActivity.start(
                                    this@MainActivity, versionInfo.downloadUrl, versionInfo.remark ?: "",
                                    versionInfo.content ?: "",
                                    versionInfo.isForceUpgrade ?: true
                                )
                            }
                        }
                    } catch (ex: Exception) {
                        return
                    }

                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                }
            })
    }

    /**
     * Starts the location-reporting service only if GPS is on at launch. Otherwise it shows a hint
     * once, and nothing here checks again later.
     */
    private fun isOpenGPS() {
        // GPS已开启时启动位置上报服务
        if (GPSUtils.isOPen(mContext)) {
            startService<SubmitLocationService>()
        } else {
            Toast.makeText(this, "您没有开启定位..", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initTab() {
        val tabItems: ArrayList<BottomTabView.TabItemView> = ArrayList()
        val tabInspectionView = BottomTabView.TabItemView(
            mContext,
            getString(R.string.tab_clock_in),
            R.color.c_cccccc,
            R.color.color_blue,
            R.drawable.ic_punch_uncheck,
            R.drawable.ic_punch_checked
        )
        val tabTaskView =
            BottomTabView.TabItemView(
                mContext,
                getString(R.string.tab_task),
                R.color.c_cccccc,
                R.color.color_blue,
                R.drawable.ic_task_uncheck,
                R.drawable.ic_task_checked
            )
        val tabBuildView =
            BottomTabView.TabItemView(
                mContext,
                getString(R.string.tab_build_item),
                R.color.c_cccccc,
                R.color.color_blue,
                R.drawable.ic_build_item_uncheck,
                R.drawable.ic_build_item_checked
            )
        // Kept in a field, unlike the other three tab views, so that setCommunicationShowDot can
        // toggle its dot later.
        tabChat =
                BottomTabView.TabItemView(
                    mContext,
                    getString(R.string.tab_chat),
                    R.color.c_cccccc,
                    R.color.color_blue,
                    R.drawable.ic_chat_uncheck,
                    R.drawable.ic_chat_checked
                )
        tabItems.add(tabInspectionView)
        tabItems.add(tabTaskView)
        tabItems.add(tabBuildView)
        // The add order fixes the tab positions: 0 clock-in, 1 task, 2 build item, 3 chat.
        tabItems.add(tabChat!!)
        // 初始设置tabItem
        bottom_tab.setTabItemViews(tabItems)
        bottom_tab.setOnTabItemSelectListener(this)
    }

    private fun initFragment() {
        // The clock-in fragment reports back through this activity's isConsul.
        mClockIn.setConsulInterfaceCallback(this)
        val ft = supportFragmentManager.beginTransaction()
        // Removes every fragment the manager already holds, such as ones restored after the
        // activity was recreated, so they do not overlap the clock-in fragment added next.
        for (fragment in supportFragmentManager.fragments) {
            ft.remove(fragment)
        }
        // commitNow attaches the first fragment synchronously, so it is already added when the
        // first switchFragment call hides it.
        ft.add(R.id.fl_container, mClockIn).commitNowAllowingStateLoss()
        mCurrentContent = mClockIn
    }

    override fun onTabItemSelect(position: Int) {
        when {
            // The header is shown only on tab 0. INVISIBLE keeps its layout space, so the content
            // does not shift when switching tabs.
            position != 0 -> fl_me_info.visibility = View.INVISIBLE
            else -> fl_me_info.visibility = View.VISIBLE
        }
        when (position) {
            0 -> switchFragment(mClockIn)
            1 -> switchFragment(mTask)
            2 -> switchFragment(mMatter)
            3 -> switchFragment(mChat)
        }
    }

    /**
     * Each fragment is added to the container the first time it is shown and only hidden or shown
     * afterwards, so it keeps its state between tab switches. The commit allows state loss, so a
     * switch after onSaveInstanceState still goes through.
     */
    private fun switchFragment(fragment: Fragment) {
        mCurrentContent?.let {
            val ft = supportFragmentManager.beginTransaction()
            if (!fragment.isAdded) {
                ft.hide(it).add(R.id.fl_container, fragment)
            } else {
                ft.hide(it).show(fragment)
            }
            ft.commitAllowingStateLoss()
            mCurrentContent = fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is passed to the matter fragment whatever the request code. Because mMatter
        // is lazy, this call also creates that fragment if its tab was never opened.
        mMatter.onPhotoResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // 判断用户操作那个页面返回
            when {
                requestCode == 1201 -> {
                }
                requestCode == QrManager.QR_CODE_TRASH_CODE -> try {
                    showLoading("登录中...")
                    // If data is null, the `!!` throws; the catch then closes the loading dialog
                    // and shows the "cannot recognise" toast instead of posting.
                    val result = data!!.getStringExtra("scan_result")
                    loginViewModel.postLoginScan(LoginScanParam(result, true))
                } catch (e: Exception) {
                    hideLoading()
                    Toast.makeText(this, "无法识别此二维码", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise two presses within 1000 ms exit the app. For
     * example, a press at 5000 ms shows the hint and stores 5000, and a press at 5600 ms (a 600 ms
     * gap) exits. A press at 6200 ms (a 1200 ms gap) only shows the hint again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (dl_container.isDrawerOpen(Gravity.LEFT)) {
                    dl_container.closeDrawers()
                    return true
                }
                val secondTime = System.currentTimeMillis()
                if (System.currentTimeMillis() - firstTime > 1000) {
                    Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show()
                    firstTime = secondTime
                } else {
                    try {
                        AppManager.getAppManager().AppExit(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initImAbout() {
        FileUtil.initPath()
    }

    override fun onStart() {
        super.onStart()

        // 设置登录者信息
        val user = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        tv_user_name.text = "你好，" + user.nickname

        // Refreshes the unread count on every start. The observer set up in initView updates the
        // badges.
        messageViewModel.getUnreadMessageCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the task-tracking service when this activity is destroyed.
        stopService<TaskTrackService>()
    }

    override fun isConsul(isConsul: Boolean) {

    }

    private var tabChat: BottomTabView.TabItemView? = null

    /**
     * Does nothing until initTab has assigned tabChat.
     */
    fun setCommunicationShowDot(show: Boolean) {
        tabChat?.let {
            it.setPoint(show)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(obj: SwitchMainTabEvent) {
        // Sets the bar highlight and calls onTabItemSelect directly, so the task fragment is
        // swapped in and the header hidden whether or not setSelectedItem notifies the listener.
        // It then closes the drawer.
        bottom_tab.setSelectedItem(1)
        onTabItemSelect(1)
        dl_container.closeDrawers()
    }

    companion object
}
