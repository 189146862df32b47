package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.OrderTypeBean
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.adapter.TollItemAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.OrderDetailParam
import com.elvitra.master.modules.task.model.response.TollViewVo
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.widget.SelectPhotoPop
import com.elvitra.master.widget.view.CheckTagTextView
import com.elvitra.master.widget.view.HeaderBar

import java.util.regex.Pattern

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/*
 * 处理说明，根据type判断  0 ：完成工单 1 ：电子围栏
 * */
class DealTaskExplainActivity : BaseActivity() {
    private var clickRightTime: Long = 0
    private var explainType = 0

    //是否有收费项
    private var isToll = false

    private var photoPop: SelectPhotoPop? = null

    //转其他状态
    private val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001
    private val priorityCheckBoxList = arrayListOf<CheckTagTextView>()
    private val mediaAdapter =
        MediaAdapter(R.layout.item_order_media, ArrayList<String>())

    //媒体类型
    private var type = "img"

    private var tagTypeKey: String = ""
    private var projectTagName: String = ""
    private var canEditProjectTag: Boolean = true
    private var money: String = "" //金额详情

    private var orderKey = ""
    private var projectKey = ""
    private var toUserKey = ""
    private var toUserName = ""
    private var dispatchMode = 1

    private var tollList: MutableList<TollViewVo> = mutableListOf()
    private var tollItemAdapter: TollItemAdapter = TollItemAdapter(arrayListOf())
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<HeaderBar>(R.id.header).setTitleText(if (intent.getStringExtra("title") != null && intent.getStringExtra(
                "title"
            )?.isNotEmpty()!!
        )
            intent.getStringExtra("title") else "处理说明")
        explainType = intent.getIntExtra(REQUEST_EXPLAIN_TYPE, 0)
        canEditProjectTag = intent.getBooleanExtra(TAG_EDIT_PROJECT_TAG, true)
        tagTypeKey = intent.getStringExtra(TAG_TYPE_KEY) ?: ""
        projectTagName = intent.getStringExtra(TAG_PROJECT_TAG_NAME) ?: ""

        param.key = intent.getStringExtra("key") ?: ""
        param.projectTagKey = intent.getStringExtra("projectTagKey") ?: ""
        param.end = intent.getBooleanExtra("isEnd", false)
        param.result = intent.getStringExtra("result")
        findViewById<LinearLayout>(R.id.ll_process_result).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_order_type).visibility = View.GONE
        //清空
        if (projectTagName.isEmpty()){
            findViewById<TextView>(R.id.tv_order_type).text =""
        }else{
            findViewById<TextView>(R.id.tv_order_type).text =projectTagName
        }

        when (explainType) {
            0 -> { //完成工单
                findViewById<LinearLayout>(R.id.ll_process_result).visibility = View.VISIBLE
                if (tagTypeKey == "indoor") {
                    isToll = true
                    findViewById<LinearLayout>(R.id.ll_toll).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_tool_money).visibility = View.VISIBLE
                    findViewById<View>(R.id.v_line1).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_item).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_toll).visibility = View.VISIBLE
                    tollList.add(TollViewVo("", ""))
                    val manager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rv_toll).layoutManager = manager
                    tollItemAdapter.setNewData(tollList)
                    findViewById<RecyclerView>(R.id.rv_toll).adapter = tollItemAdapter
                } else {
                    findViewById<LinearLayout>(R.id.ll_toll).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_tool_money).visibility = View.GONE
                    findViewById<View>(R.id.v_line1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_add_item).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_toll).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<Switch>(R.id.sw_toll).setOnCheckedChangeListener { _, isCheck ->
                    isToll = isCheck
                    if (isCheck) {
                        findViewById<LinearLayout>(R.id.ll_tool_money).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_line1).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_add_item).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_toll).visibility = View.VISIBLE
                        tollList.clear()
                        tollItemAdapter.data.clear()
                        tollList.add(TollViewVo("", ""))

                        tollItemAdapter.setNewData(tollList)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_tool_money).visibility = View.GONE
                        findViewById<View>(R.id.v_line1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_add_item).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_toll).visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.tv_add).setOnClickListener {
                    tollList.add(TollViewVo("", ""))
                    tollItemAdapter?.notifyDataSetChanged()
                }
                setupRVPics()
                //完成结果
                initTaskProcessResultFlowLayout(priorityCheckBoxList,findViewById<FlowLayout>(R.id.fltTaskPriority))
            }
            1 -> {//电子围栏
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                setupRVPics()

            }
            2 -> {//拒绝接单
                findViewById<TextView>(R.id.tv_cancel_title).text = "退回原因"
                findViewById<TextView>(R.id.tv_cancel_title).visibility = View.VISIBLE
            }
            3 -> {//取消工单
                findViewById<TextView>(R.id.tv_cancel_title).text = "取消原因"
                findViewById<TextView>(R.id.tv_cancel_title).visibility = View.VISIBLE
            }
            4 -> {//转其他状态
                projectKey = intent.getStringExtra("projectKey")
                showLoading("")
                taskVM.getTurnOrderType(projectKey)
                findViewById<LinearLayout>(R.id.ll_order_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_process_result).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                setupRVPics()
                //完成结果
                initTaskProcessResultFlowLayout(priorityCheckBoxList,findViewById<FlowLayout>(R.id.fltTaskPriority))
                findViewById<LinearLayout>(R.id.ll_order_type).onClick {
                    if (tagTypeKey.isEmpty() || !canEditProjectTag) {
                        Toast.makeText(
                            this@DealTaskExplainActivity,
                            "事件类型为空",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        startActivityForResult<CommonWebActivity>(
                            10002,
                            "url" to "${IHttpConstant.H5_BASE_URL}/classification?tagTypeKey=${tagTypeKey}"
                        )
                    }
                }
                //先判断是否选择工单分类
                findViewById<LinearLayout>(R.id.ll_select_person).onClick {
                    if (param.projectTagKey.isNullOrEmpty()) {
                        Toast.makeText(
                            this@DealTaskExplainActivity,
                            "请选择工单分类",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        startActivityForResult<TurnSentPersonnelActivity>(
                            requestCode = REQUEST_CODE_TURN_SENT_PERSONNEL,
                            params = *arrayOf(
                                "projectTagKey" to param.projectTagKey,
                                "projectKey" to projectKey
                            )
                        )
                    }
                }
            }
        }
        type = intent.getStringExtra("type") ?: "img"
        initListener()
        subscribeUI()
    }

    override fun getLayoutId(): Int {
        return com.elvitra.master.R.layout.activity_work_explain2
    }


    private fun initListener() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {

            showLoad("", false)
            //选择图片上传
            if (mediaAdapter.data.size>0){
                mMainViewModel.fileUpload(mediaAdapter.data)
            }else{
                commitData()
            }
        }
    }
    /**
     * 按处理类型提交数据
     */
    private fun commitData() {

        when (explainType) {
            0 -> {
                //完成工单
                submit()
            }

            1 -> {
                //电子围栏的数据
                submit()
            }

            2 -> {
                //拒绝接单
                param.remark = findViewById<EditText>(R.id.et_remake).text.toString()
                if (param.remark.isNullOrEmpty()) {
                    hideLoading()
                    showShortToast("请添加退回原因")
                    return
                }
                val key = param.key
                val projectTagKey = param.projectTagKey
                if (key == null || projectTagKey == null) {
                    return
                }
                taskVM.postRefuse(key,param.remark,projectTagKey)
            }

            3 -> {
                //取消接单
                param.remark = findViewById<EditText>(R.id.et_remake).text.toString()
                if (param.remark.isNullOrEmpty()) {
                    hideLoading()
                    showShortToast("请添加取消原因")
                    return
                }
                val key = param.key
                if (key == null) {
                    return
                }
                taskVM.postCancel(key, param.remark)
            }

            4 -> {
                //转其他状态
                param.remark = findViewById<EditText>(R.id.et_remake).text.toString()
                if (param.projectTagKey.isNullOrEmpty()) {
                    hideLoading()
                    Toast.makeText(this, "请选择工单分类", Toast.LENGTH_SHORT).show()
                    return
                }
                //判断是否有选择接单员
                if (dispatchMode == 2) {
                    if (toUserKey.isEmpty()) {
                        Toast.makeText(this, "请选择接单人", Toast.LENGTH_SHORT).show()
                        hideLoading()
                        return
                    }
                }
                val projectTagKey = param.projectTagKey ?: return
                if (dispatchMode == 2) {
                    taskVM.dispatchSelectOrder(projectTagKey, param.key,
                        param.pictures,
                        if ("普通" == param.result) "0" else "1",
                        param.remark, toUserKey)
                } else {
                    taskVM.dispatchNoSelectOrder(projectTagKey, param.key,
                        param.pictures,
                        if ("普通" == param.result) "0" else "1",
                        param.remark)
                }
            }
        }
    }

    private fun subscribeUI() {
        //工单完成
        taskVM.orderDetailCompleteResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it?.message.isNullOrEmpty()) {
                Toast.makeText(this@DealTaskExplainActivity, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it?.isSuccess!!) {
                RxBus.getDefault().post(Event("", 3))
                RxBus.getDefault().post(Event("", 6))
                finish()
            } else {
                if (it.message.isNullOrEmpty()) {
                    Toast.makeText(
                        this@DealTaskExplainActivity,
                        "提交失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
        //多张图片上传
        mMainViewModel.fileUploadResult.observe(this@DealTaskExplainActivity, Observer {
            if (it!=null){
                val imgUrls = it.rows
                if (imgUrls.isNullOrEmpty()){
                    hideLoading()
                    return@Observer
                }
                val imgs = ArrayList<String>()
                for (i in imgUrls){
                    imgs.add(i.key)
                }
                if (type=="img"){
                    param.pictures = imgs
                    param.video = ""
                }else{
                    param.pictures.clear()
                    if( imgs.size > 0) {
                        param.video = imgs[0]
                    }
                }
                commitData()
            }else{
                hideLoading()
            }
        })
        //拒绝工单
        taskVM.postRefuseResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it?.message.isNullOrEmpty()) {
                Toast.makeText(this@DealTaskExplainActivity, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it?.isSuccess!!) {
                //通知工单刷新
                RxBus.getDefault().post(Event("", 3))
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
        })
        //转派
        taskVM.dispatchOrderResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess) {
                Toast.makeText(
                    this@DealTaskExplainActivity,
                    it.message,
                    Toast.LENGTH_SHORT
                ).show()
                //回到首页
                //通知工单刷新
                RxBus.getDefault().post(Event("", 3))
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else {
                Toast.makeText(this@DealTaskExplainActivity, it.message, Toast.LENGTH_SHORT).show()
            }
        })
        //有收费项
        taskVM.orderDetailCompleteFeeResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (!it?.message.isNullOrEmpty()) {
                Toast.makeText(this@DealTaskExplainActivity, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it?.isSuccess!!) {
                orderKey = it.data.orderKey
                startActivity<CommonWebActivity>("url" to it.data.payUrl)
            } else {
                if (it.message.isNullOrEmpty()) {
                    Toast.makeText(
                        this@DealTaskExplainActivity,
                        "提交失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        //订单状态
        taskVM.orderFeeStatusResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess && it.data != null && it.data.orderState == 2) {
                finish()
            }
        })
        //转其他状态
        taskVM.turnOrderTypeResult.observe(this@DealTaskExplainActivity, Observer {
            hideLoading()
            if (it.isSuccess && it.data != null) {
                dispatchMode = it.data.dispatchMode
                if (it.data.dispatchMode == 2) {
                    findViewById<LinearLayout>(R.id.ll_select_person).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_select_person).visibility =
                        View.GONE
                }
            }
        })
    }


    //完成结果
    @Synchronized
    private fun submit() {
        if (System.currentTimeMillis() - clickRightTime < 800) {
            return
        }
        clickRightTime = System.currentTimeMillis()

        //是否选择了处理结果
        if (param.result.isNullOrEmpty()) {
            hideLoading()
            showShortToast("请选择处理结果")
            return
        }

        param.remark = findViewById<EditText>(R.id.et_remake).text.toString()
        if (param.remark.isNullOrEmpty()) {
            hideLoading()
            showShortToast("请添加文字描述")
            return
        }

        if (isToll) {
            getMoney()
        } else {
            submitData()
        }
    }


    private fun submitData() {
        taskVM.postOrderDetailComplete(param)
    }

    fun initTaskProcessResultFlowLayout(checkBoxList:ArrayList<CheckTagTextView>, fltTagList:FlowLayout) {
        checkBoxList.clear()
        fltTagList.removeAllViews()
        val priorityTagList = ArrayList<String>()
        //自定义标签
        if (explainType== 0) {
            priorityTagList.add("已完成")
            priorityTagList.add("无法处理")
        }else if (explainType== 4){
            priorityTagList.add("普通")
            priorityTagList.add("紧急")
        }

        for (i in 0 until priorityTagList.size) {
            val tag = priorityTagList[i]
            val checkBoxView= LayoutInflater.from(this).inflate(R.layout.tag_text_deal_task, null) as LinearLayout
            val checkBox=checkBoxView.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            checkBoxList.add(checkBox)
            if (i == 0) {
                clearAllTag(checkBoxList)
                //筛选默认选项
                processResult(tag)
                checkBox.isCheck = true
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                //注意这里是带s的方法
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.check_box_check2,
                    0,
                    0,
                    0
                )

            }

            checkBox.text = "$tag"
            checkBox.setOnClickListener {
                checkBox.isCheck = !checkBox.isCheck

                if (checkBox.isCheck) {
                    clearAllTag(checkBoxList)
                    processResult(tag)
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                    //注意这里是带s的方法
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_check2,
                        0,
                        0,
                        0
                    )
                } else {
                    checkBox.setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
                    //注意这里是带s的方法
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.check_box_uncheck2,
                        0,
                        0,
                        0
                    )
                }
            }

            fltTagList.addView(checkBoxView)
            fltTagList.visibility = View.VISIBLE
        }
        checkBoxList[0].isCheck = true
    }

    private val param by lazy { OrderDetailParam() }


    /**
     * 处理结果
     */
    private fun processResult(result: String) {
        param.result = result
    }

    private fun clearAllTag(data:ArrayList<CheckTagTextView>) {
        for (i in 0 until data.size) {
            data[i].isCheck = false
            data[i].setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
            //注意这里是带s的方法
            data[i].setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.check_box_uncheck2,
                0,
                0,
                0
            )
        }

    }
    private fun setupRVPics() {
        //初始化完成工单时的media
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_pics).layoutManager = manager
        initMedia(intent.getStringArrayListExtra("url") ?: ArrayList())

    }
    /**
     * 初始化媒体
     */
    fun initMedia(mediaList: ArrayList<String>?) {
        if (type == "img") {
            findViewById<RecyclerView>(R.id.rv_pics).adapter = mediaAdapter
            mediaAdapter.setNewData(mediaList)
            mediaAdapter.setMediaType(1, true)
            findViewById<RecyclerView>(R.id.rv_pics)?.visibility = View.VISIBLE
        } else {
            mediaAdapter.setMediaType(0, true)
            mediaAdapter.setNewData(mediaList)
            findViewById<RecyclerView>(R.id.rv_pics).layoutManager=(
                LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            findViewById<RecyclerView>(R.id.rv_pics).adapter = mediaAdapter
            findViewById<RecyclerView>(R.id.rv_pics)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_add)?.visibility= View.GONE
        }

        isAddImg()

        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@DealTaskExplainActivity, item)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }

            override fun deleteClick(index: Int) {
                mediaAdapter.remove(index)
                isAddImg()
            }
        })

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            val num = 3 - mediaAdapter.data.size
            showSelPicPop(num)
        }
    }
    fun isAddImg() {
        if (mediaAdapter.data.size == 0) {
            findViewById<ImageView>(R.id.iv_add)?.visibility = View.VISIBLE
        } else {
            //图片模式且少于三张时可继续添加
            if (type == "img" && mediaAdapter.data.size < 3) {
                findViewById<ImageView>(R.id.iv_add)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
            }
        }
    }
    private fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(findViewById<HeaderBar>(R.id.header))
    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(path: String) {}
        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            if (!userCancel) {
                for (photo in list) {
                    if (mediaAdapter.data.size < 3) {
                        type = "img"
                        mediaAdapter.data.add(photo)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@DealTaskExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT)
                            .show()
                    }
                    isAddImg()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                    toUserKey = data?.getStringExtra("data") ?: ""
                    toUserName = data?.getStringExtra("name") ?: ""
                    findViewById<TextView>(R.id.tv_person_name).text = toUserName
                }
                10002 -> {
                    if(!data?.getStringExtra("data").isNullOrEmpty()){
                        try {
                            val dataBean =
                                JsonUtils.parseObject(data?.getStringExtra("data"), OrderTypeBean::class.java) as OrderTypeBean
                            findViewById<TextView>(R.id.tv_order_type).text = dataBean.data.name
                            param.projectTagKey = dataBean.data.key
                            toUserKey = ""
                            toUserName = ""
                            findViewById<TextView>(R.id.tv_person_name).text = ""
                        } catch (e: Exception) {

                        }
                    }

                }
                33->{
                    if (data!=null){
                        val type = data.getIntExtra("mediaType", -1)
                        when(data.getIntExtra("mediaType", -1)){
                            1 -> {
                                if (mediaAdapter.data.size < 3) {
                                    this.type = "img"
                                    mediaAdapter.data.add(data.getStringExtra("imgExtra"))
                                    mediaAdapter.setMediaType(1, true)
                                } else {
                                    Toast.makeText(
                                        this,
                                        "最多只能添加三张照片",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                                isAddImg()
                            }
                            0-> {
                                Toast.makeText(
                                    this,
                                    "不能添加视频",
                                    Toast.LENGTH_SHORT
                                ).show()
                                isAddImg()
                            }
                        }
                    }

                }
            }
        }
    }

    private val mMainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val taskVM: TaskViewModel by lazy {
        ViewModelProviders.of(
            this,
            TaskViewModelFactory()
        ).get(
            TaskViewModel::class.java
        )
    }
    private fun getMoney() {
        money = findViewById<EditText>(R.id.tv_toll_money).text.toString()
        var tollItem = mutableListOf<TollViewVo>()
        for (bean in tollList) {
            if (!bean.materialPrice.isNullOrEmpty() && !bean.materialName.isNullOrEmpty()) {
                tollItem.add(bean)
            }
        }
        if (money.isEmpty() && tollItem.isEmpty()) {
            hideLoading()
            Toast.makeText(this@DealTaskExplainActivity, "请输入收费金额！", Toast.LENGTH_SHORT).show()
        } else {
            if (tollItem.isEmpty()) {
                val matches = isOnlyPointNumber(money)
                if (matches){
                    val string = SPUtils.getInstance().getString("user_key", "")
                    param.userKey = string
                    taskVM.postOrderDetailCompleteFee(param, money, tollItem)
                }else{
                    hideLoading()
                    Toast.makeText(this@DealTaskExplainActivity, "请输入正确的收费金额！", Toast.LENGTH_SHORT).show()
                }
            } else {
                val string = SPUtils.getInstance().getString("user_key", "")
                param.userKey = string
                taskVM.postOrderDetailCompleteFee(param, money, tollItem)
            }
        }
    }

    private fun isOnlyPointNumber(number: String): Boolean {
        val regex = "^\\d+\\.?\\d{0,2}$"
        val p = Pattern.compile(regex)
        val m = p.matcher(number)
        return m.matches()
    }


    override fun onResume() {
        super.onResume()
        if (orderKey.isNotEmpty()) {
            showLoading("")
            taskVM.getFeeOrderStatus(orderKey)
        }
    }

    companion object {
        const val TAG_TYPE_KEY = "tagTypeKey"
        const val TAG_PROJECT_TAG_NAME = "projectTagName"
        const val TAG_EDIT_PROJECT_TAG = "editProjectTag"
        const val REQUEST_EXPLAIN_TYPE = "type"
        const val REQUEST_EXPLAIN_CODE = 12345
    }

}
