/*
 * Collects a sign-up form (role, platform, employer, position, name, gender, phone, SMS code,
 * identity photos and agreement) and submits it through LoginViewModel. Every input change funnels
 * into checkRegisterParamsEmpty, which toggles the submit button, and doRegister re-validates
 * before building a RegisterParam. Network results arrive as LiveData observed in subscribeUI: a
 * successful SMS request starts a 60-second countdown, the position list opens a picker, and a
 * successful registration closes the screen. Platform, company and identity data come back from
 * child screens through onActivityResult, keyed by the request codes held in the companion object.
 */
package com.elvitra.master.modules.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.extension.isPhoneNumber
import com.syvara.core.extension.onTextChanged
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.FastClickUtils
import com.syvara.core.utils.GLog
import com.syvara.core.utils.StatusBarUtils
import com.syvara.core.utils.StringUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.login.PicTypeUrlVO
import com.elvitra.master.data.bean.login.RegisterParam
import com.elvitra.master.data.bean.login.SMSParam
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.factory.EventTrackerFactory
import com.elvitra.master.modules.login.model.LoginViewModel
import com.elvitra.master.modules.login.model.bean.JobBean
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.pop.CheckBoxListPopImp
import com.elvitra.master.util.Navigator
import com.elvitra.master.util.SharedInfo
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory

import kotlinx.android.synthetic.main.activity_register.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * =============================================
 * 注册界面
 * =============================================
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {

    /**
     * Request codes let onActivityResult tell the identity screen's result apart from the company
     * list's result.
     */
    companion object {
        //实名验证requestCode
        const val IDENTIFY_REQUEST_CODE = 18
        const val REQUEST_CODE_FOR_COMPANY = 0x1101
    }

    /**
     * Gender is 0 for male and 1 for female, as set by the sex radio group, and is passed
     * unchanged into RegisterParam.
     */
    private var gender = 0
    /**
     * These lateinit keys are assigned only in onActivityResult when all three identity keys are
     * non-empty. That same step sets tv_identify to the register_upload text, which doRegister
     * requires before doRegisterOrLogin reads them.
     */
    private lateinit var mCardFront: String
    private lateinit var mCardBack: String
    private lateinit var mFaceKey: String
    private lateinit var loginViewModel: LoginViewModel
    /**
     * The running SMS countdown is cancelled before a restart, on reset and in onDestroy, so no
     * timer keeps ticking against a destroyed view.
     */
    private var mTimer: CountDownTimer? = null
    private var isRegisterOk = false
    /**
     * Cached position list, where null means not fetched yet. showPositionNamePop requests it once
     * and reuses the cached list afterwards.
     */
    private var mJobList: List<JobBean>? = null
    /**
     * The radio listener only ever picks index 0 or 1 of this array.
     */
    private val registerTypeArr = arrayOf("internalStaff", "outsourcedStaff", "personal")
    /**
     * Chooses which set of fields checkRegisterParamsEmpty demands. isPersonal() and noPersonal()
     * keep this flag in step with the visibility of the platform, company and position rows.
     */
    private var isPersonal = true
    private var registerRole: String = registerTypeArr[0]
    /**
     * Filled from the platform pick in CompanyListActivity. onClick refuses the company pick while
     * this is empty.
     */
    private var mEnterpriseKey = ""//企业ID
    private var mCompanyKey = ""//公司ID
    private var positionTypes = ""

    override fun getLayoutId(): Int = R.layout.activity_register

    /**
     * Order matters: the view model must exist before subscribeUI observes it, and the first
     * button state is computed before any listener is attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setDarkMode(this)
        initializeViewModel()
        subscribeUI()
        initializeView()
        initializeListener()
    }

    private fun initializeViewModel() {
        val factory = LoginViewModelFactory()
        loginViewModel = ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
    }

    private fun initializeView() {
        val text: CharSequence = tvProtocols.text
        val spanText = SpannableString(text)
        // Colours from index 7 to the end of the text. For a 20-character text, characters 7 to 19
        // turn blue and the first seven keep their default colour.
        spanText.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.c_3384fe)),
            7,
            spanText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvProtocols.text = spanText
        // Sets the submit button's starting enabled state before the user types anything.
        checkRegisterParamsEmpty()
    }

    /**
     * Changing role discards earlier platform, company and position picks, because the company
     * list is queried with the role and the platform key.
     */
    private fun clearRegister() {
        mEnterpriseKey = ""
        mCompanyKey = ""
        positionTypes = ""
        tv_platform.text = ""
        tvCompany.text = ""
        tvPosition.text = ""
    }

    private fun isPersonal() {
        //个人注册隐藏平台，工作单位，岗位
        isPersonal = true
        v_divide_1.visibility = View.GONE
        tv_platform_title.visibility = View.GONE
        linPlatform.visibility = View.GONE
        v_divide_2.visibility = View.GONE
        tvCompanyDesc.visibility = View.GONE
        linCompanyName.visibility = View.GONE
        positionDivide.visibility = View.GONE
        tvPositionDesc.visibility = View.GONE
        linPositionName.visibility = View.GONE
    }

    private fun noPersonal() {
        //展示平台，工作单位，岗位
        isPersonal = false
        v_divide_1.visibility = View.VISIBLE
        tv_platform_title.visibility = View.VISIBLE
        linPlatform.visibility = View.VISIBLE
        v_divide_2.visibility = View.VISIBLE
        tvCompanyDesc.visibility = View.VISIBLE
        linCompanyName.visibility = View.VISIBLE
        positionDivide.visibility = View.VISIBLE
        tvPositionDesc.visibility = View.VISIBLE
        linPositionName.visibility = View.VISIBLE
    }

    private fun initializeListener() {
        // Both role buttons reveal the employer fields and reset their previous values, then the
        // submit state is recomputed.
        radioGroupRegisterType.setOnCheckedChangeListener { _, _checkedId ->
            when (_checkedId) {
                R.id.radioBtnInternal -> {
                    registerRole = registerTypeArr[0]
                    clearRegister()
                    noPersonal()
                }
                R.id.radioBtnOutSide -> {
                    registerRole = registerTypeArr[1]
                    clearRegister()
                    noPersonal()
                }
            }
            checkRegisterParamsEmpty()
        }
        etName.onTextChanged {
            checkRegisterParamsEmpty()
        }
        etPhone.onTextChanged {
            // The code button is enabled only while the phone passes isPhoneNumber;
            // getVerifierCode still re-checks the number with StringUtils.isMobile.
            tvGetVerifierCode.isEnabled = etPhone.isPhoneNumber()
            checkRegisterParamsEmpty()
        }
        etValidCode.onTextChanged {
            checkRegisterParamsEmpty()
        }
        radioGroupSex.setOnCheckedChangeListener { _, _checkedId ->
            when (_checkedId) {
                R.id.radioBtnFemale -> gender = 1
                R.id.radioBtnMale -> gender = 0
            }
            checkRegisterParamsEmpty()
        }
        // A click listener is used here; by the time it fires the checkbox has already toggled, so
        // the recheck sees the new state.
        checkBoxCertification.setOnClickListener {
            checkRegisterParamsEmpty()
        }
        linPlatform.setOnClickListener(this)
        linCompanyName.setOnClickListener(this)
        linPositionName.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        tvGetVerifierCode.setOnClickListener(this)
        tvRouteLogin.setOnClickListener(this)
        tvProtocols.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tv_identify.setOnClickListener(this)
    }

    private fun subscribeUI() {
        // Hides the loading indicator, then caches the list and opens the picker on success.
        // data!! relies on a successful response carrying a list.
        loginViewModel.positionResult.observe(this, androidx.lifecycle.Observer { response ->
            hideLoading()
            response ?: return@Observer
            if (response.isSuccess()) {
                mJobList = response.data
                showJobPop(response.data!!)
            }
        })
        // A failed SMS request re-enables the button that getVerifierCode disabled. On success the
        // countdown keeps it disabled. The server message is shown in both cases.
        loginViewModel.getSMSResult().observe(
            this,
            androidx.lifecycle.Observer { response ->
                hideLoading()
                if (null == response) {
                    return@Observer
                } else {
                    if (response.isSuccess()) {
                        startCountDownTimer()
                    } else {
                        tvGetVerifierCode.isEnabled = true
                    }
                    Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                }
            })
        // A null result resets the code button unless isRegisterOk is set. On success a "register"
        // event is tracked and the screen closes, and the server message is shown either way.
        loginViewModel.registerResult.observe(
            this,
            androidx.lifecycle.Observer { response ->
                hideLoading()
                if (null == response) {
                    if (isRegisterOk) {
                        tvGetVerifierCode.isEnabled = false
                        tvGetVerifierCode.text = "获取验证码"
                    } else {
                        resetGetCode()
                    }
                    return@Observer
                } else {
                    if (response.isSuccess()) {
                        EventTrackerFactory.getInstance().trackCustomKVEvent(this,"register")
                        finish()
                    }
                    ToastUtils.showToast(mContext, response.message)
                }
            })
        // A personal user whose skillWhetherOrNot is 0 is sent to the web skill-creation page; any
        // other user goes to MainActivity.
        loginViewModel.registerTypeResult.observe(this, androidx.lifecycle.Observer {
            if (it.isSuccess()) {
                //进入首页
                if (it.data.registerType == "personal" && it.data.skillWhetherOrNot == 0)  //个人且未填写技能时跳转填写技能界面
                {
                    startActivity<CommonWebActivity>(
                        "url" to IHttpConstant.H5_BASE_URL + "/skill/create"
                    )
                } else
                    startActivity<MainActivity>()
            } else {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Stops any countdown and restores the button to its clickable "get code" state.
     */
    private fun resetGetCode() {
        mTimer?.cancel()
        mTimer = null
        tvGetVerifierCode.isEnabled = true
        tvGetVerifierCode.text = "获取验证码"
    }

    /**
     * 保存用户信息
     */
    private fun saveUserInfo(userInfo: BaseResponse<UserInfoVO>) {
        SharedInfo.getInstance().saveEntity(userInfo.data)
    }

    /**
     * All view clicks registered with this listener are dispatched here by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.linPlatform -> {
                routeToCompanyActivity("linPlatform")
            }
            R.id.linCompanyName -> {
                // A company pick needs both a role and a platform, because routeToCompanyActivity
                // passes both as query values.
                if (TextUtils.isEmpty(registerRole)) {
                    Toast.makeText(this, "请选择注册类型", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(mEnterpriseKey)) {
                    Toast.makeText(this, "请选择平台", Toast.LENGTH_SHORT).show()
                } else {
                    routeToCompanyActivity("linCompanyName")
                }
            }
            R.id.linPositionName -> {
                //岗位名称
                showPositionNamePop()
            }
            R.id.btnSubmit -> {
                //注册
                doRegister()
            }
            R.id.tvGetVerifierCode -> {
                //获取验证码
                getVerifierCode()
            }
            R.id.tvRouteLogin -> {
                //跳转登录界面
                Navigator.gotoLoginActivity(this@RegisterActivity)
                this@RegisterActivity.finish()
            }
            R.id.tvProtocols -> {
                //跳转协议界面
                Navigator.gotoProtocolsActivity(this)
            }
            R.id.ivBack -> {
                finish()
            }
            R.id.tv_identify -> {
                startActivityForResult<UserIdentifyActivity>(IDENTIFY_REQUEST_CODE)
            }
        }
    }

    /**
     * The "from" value comes back in the result, so onActivityResult knows whether to fill the
     * platform or the company fields.
     */
    private fun routeToCompanyActivity(form: String) {
        startActivityForResult<CompanyListActivity>(
            REQUEST_CODE_FOR_COMPANY,
            "from" to form,
            "userType" to registerRole,
            "key" to mEnterpriseKey
        )
    }

    /**
     * 显示岗位名称
     */
    private fun showPositionNamePop() {
        // FastClickUtils ignores rapid repeat taps, so one burst of clicks cannot start several
        // list requests.
        if (!FastClickUtils.isContinuousClick()) {
            if (null == mJobList) {
                showLoading(null)
                loginViewModel.getPositionList()
            } else {
                showJobPop(mJobList!!)
            }
        }
    }

    private fun showJobPop(data: List<JobBean>) {
        if (data.isNotEmpty()) {
            val value = CheckBoxListPopImp(this)
            val pop = value.setDataList(data)
            pop.showAtLocationBottom(container)
            value.mOnPositionListener = object : CheckBoxListPopImp.OnPositionListener {
                override fun onConfirm(key: String, name: String) {
                    positionTypes = key
                    tvPosition.text = name
                }
            }
        } else {
            ToastUtils.showToast(this, "没有岗位")
        }
    }

    /**
     * 注册
     */
    private fun doRegister() {
        // The first failing check wins and shows its message. Checks run in this order: name
        // present, name characters, phone, code, identity upload, agreement.
        when {
            etName.text.isNullOrEmpty() -> {
                showShortToast("请填写姓名")
            }
            !StringUtils.isLetterDigitOrChinese(etName.text.toString().toString()) -> {
                showShortToast("只能输入中文、数字、字母、-")
            }
            etPhone.text.isNullOrEmpty() -> {
                showShortToast("请填写手机号")
            }
            etValidCode.text.isNullOrEmpty() -> {
                showShortToast("请填写验证码")
            }
            tv_identify.text != getString(R.string.register_upload) -> {
                showShortToast("请前往实名认证")
            }
            !checkBoxCertification.isChecked -> {
                showShortToast("请阅读并同意条款")
            }
            else -> {
                doRegisterOrLogin()
            }
        }
    }

    private fun doRegisterOrLogin() {
        showLoading(null)
        // Uses the push service's device id, and falls back to DeviceUtils.DEVICE_ID when that id
        // is an empty string.
        val pushService = PushServiceFactory.getCloudPushService()
        var deviceId: String = pushService.deviceId
        val userName = etName.text.toString().trim()
        val userMobile = etPhone.text.toString().trim()
        val smsCode = etValidCode.text.toString().trim()
        if (deviceId == "")
            deviceId = DeviceUtils.DEVICE_ID
        // The arguments are positional, so their order must match the RegisterParam constructor
        // exactly.
        val param = RegisterParam(
            registerRole,
            mEnterpriseKey,
            mEnterpriseKey,
            positionTypes,
            userName,
            gender,
            userMobile,
            smsCode,
            mCardFront,
            mCardBack,
            mFaceKey,
            mCompanyKey,
            "phone",
            deviceId
        )
        loginViewModel.postRegister(param)
    }

    /**
     * 获取验证码
     */
    private fun getVerifierCode() {
        // The number is trimmed, so input made only of spaces counts as empty.
        val userMobile = etPhone.text.toString().trim()
        if (userMobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
        } else {
            //手机号正则校验
            if (StringUtils.isMobile(userMobile)) {
                //发送获取验证码请求
                showLoading(null)
                // The button is disabled before the request so a second tap cannot send a
                // duplicate. The SMS observer re-enables it on failure.
                tvGetVerifierCode.isEnabled = false
                getVerificationCode(userMobile)
            } else {
                Toast.makeText(this, "请检查手机号是否正确", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun getVerificationCode(phoneNumber: String) {
        val smsParam = SMSParam(phoneNumber)
        loginViewModel.getVerificationCode(smsParam)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored completely, including the final
        // recheck.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                IDENTIFY_REQUEST_CODE -> {
                    val picUrl: PicTypeUrlVO? = data.getParcelableExtra("pic_url")
                    if (picUrl != null) {
                        // All three keys must be non-empty. A partial result leaves the earlier
                        // identity state and label unchanged.
                        if (picUrl.cardFront.isNotEmpty() && picUrl.cardBack.isNotEmpty() && picUrl.userFace.isNotEmpty()) {
                            tv_identify.text = getString(R.string.register_upload)
                            mCardFront = picUrl.cardFront
                            mCardBack = picUrl.cardBack
                            mFaceKey = picUrl.userFace
                        }
                        GLog.e(picUrl.cardFront)
                        GLog.e(picUrl.cardBack)
                        GLog.e(picUrl.userFace)
                    }
                }
                REQUEST_CODE_FOR_COMPANY -> {
                    //请求返回 企业或者公司列表
                    if (data.getStringExtra("from") == "linPlatform") {
                        tv_platform.text = data.getStringExtra("name")
                        // A missing key is stored as an empty string, so onClick keeps blocking
                        // the company pick.
                        mEnterpriseKey = data.getStringExtra("key") ?: ""
                    } else {
                        tvCompany.text = data.getStringExtra("name")
                        mCompanyKey = data.getStringExtra("key") ?: ""
                    }

                }
            }
            // Recomputes the submit button after either kind of returned result.
            checkRegisterParamsEmpty()
        }
    }

    /**
     * 开启倒计时
     */
    private fun startCountDownTimer() {
        // Cancels an existing timer so two countdowns never write to the button at once.
        if (null != mTimer) {
            mTimer?.cancel()
            mTimer = null
        }
        //设置倒计时总时长60000，间隔1000
        mTimer = object : CountDownTimer(60000, 1000) {
            //计时中
            override fun onTick(millisUntilFinished: Long) {
                tvGetVerifierCode.isEnabled = false
                // Shows whole seconds left, for example 59000 ms becomes "59s", and keeps the
                // button disabled on every tick.
                tvGetVerifierCode.text = "${millisUntilFinished / 1000}s"
            }

            //计时完成
            override fun onFinish() {
                tvGetVerifierCode.isEnabled = true
                // When the countdown ends, the button becomes clickable again with the "get again"
                // label.
                tvGetVerifierCode.setText(R.string.get_verification_code_again)
            }
        }
        mTimer?.start()
    }

    /**
     * The timer is cancelled before super.onDestroy so onTick cannot touch views after teardown.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    /**
     * Mirrors doRegister's checks so the button is only enabled when submission can pass. The
     * non-personal branch also requires platform, company and position text.
     */
    private fun checkRegisterParamsEmpty() {
        if (isPersonal) {
            btnSubmit.isEnabled =
                (radioBtnInternal.isChecked || radioBtnOutSide.isChecked)
                        && etPhone.text.isNotEmpty()
                        && etName.text.isNotBlank()
                        && (radioBtnMale.isChecked || radioBtnFemale.isChecked)
                        && etValidCode.text.isNotBlank()
                        && tv_identify.text == getString(R.string.register_upload)
                        && checkBoxCertification.isChecked
        } else {
            btnSubmit.isEnabled =
                (radioBtnInternal.isChecked || radioBtnOutSide.isChecked)
                        && tv_platform.text.isNotEmpty()
                        && tvCompany.text.isNotEmpty()
                        && tvPosition.text.isNotEmpty()
                        && etPhone.text.isNotEmpty()
                        && etName.text.isNotBlank()
                        && (radioBtnMale.isChecked || radioBtnFemale.isChecked)
                        && etValidCode.text.isNotBlank()
                        && tv_identify.text == getString(R.string.register_upload)
                        && checkBoxCertification.isChecked
        }
    }

}
