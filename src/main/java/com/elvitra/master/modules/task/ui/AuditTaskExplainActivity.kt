/*
 * Collects an audit result from two tags, a required text remark and up to three images, then
 * submits them through TaskViewModel. initView copies intent extras into the shared param object
 * and builds the tag row and media list. A header tap runs submit, which validates input and shows
 * a loading dialog. If media are present, submit uploads them through MainViewModel, and the
 * fileUploadResult observer writes the returned keys into param before calling submitData.
 * Otherwise submitData runs at once. The orderDetailCompleteResult observer then shows the server
 * message, and on success posts RxBus events and finishes.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.OrderDetailParam
import com.elvitra.master.widget.SelectPhotoPop
import com.elvitra.master.widget.view.CheckTagTextView
import kotlinx.android.synthetic.main.activity_work_explain2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class AuditTaskExplainActivity : BaseActivity() {
    /**
     * Time of the last accepted submit tap, used by submit to ignore taps that come less than 800
     * ms apart.
     */
    private var clickRightTime: Long = 0
    private var photoPop: SelectPhotoPop? = null

    /**
     * Keeps every tag view so clearAllTag can uncheck them all before one is checked, which leaves
     * at most one tag selected.
     */
    private val priorityCheckBoxList = ArrayList<CheckTagTextView>()

    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())
    /**
     * Holds "img" or another media type. It decides how uploaded keys land in param and whether
     * the add button can show, and adding a photo resets it to "img".
     */
    private var type = "img"
    /**
     * One request object filled in by initView, tag clicks, the personnel picker result and the
     * upload observer, then sent by submitData.
     */
    private val param by lazy { OrderDetailParam() }

    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }
    private val taskVM: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_explain2
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_result_title.text = "审核结果"
        //隐藏下一步节点
        hideView()
        // Missing string extras become empty strings. result may stay null, and submit then
        // refuses to continue until a tag is clicked.
        param.key = intent.getStringExtra("key") ?: ""
        param.projectTagKey = intent.getStringExtra("projectTagKey") ?: ""
        param.end = intent.getBooleanExtra("isEnd", false)
        param.result = intent.getStringExtra("result")
        initTaskProcessResultFlowLayout(priorityCheckBoxList, fltTaskPriority)
        // type must be read before setupRVPics, because initMedia branches on it.
        type = intent.getStringExtra("type") ?: "img"
        setupRVPics()
        initListener()
        subscribeUI()
    }

    private fun hideView() {
        v_line.visibility = View.GONE
        ll_select_person.visibility = View.GONE
    }

    private fun showView() {
        v_line.visibility = View.VISIBLE
        ll_select_person.visibility = View.VISIBLE
        tv_person_name.text = ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Request 33 returns one picked item. mediaType 0 is refused with a toast, and 1 adds
            // the image path only while fewer than three are present. For example, with two images
            // a third is added and isAddImg hides the add button; with three, only the toast
            // shows.
            33 -> if (data != null) {
                data.getIntExtra("mediaType", -1)
                when (data.getIntExtra("mediaType", -1)) {
                    0 -> {
                        val toast = Toast.makeText(this, "不能添加视频", Toast.LENGTH_SHORT)
                        toast.show()
                        isAddImg()
                    }
                    1 -> {
                        if (mediaAdapter.data.size < 3) {
                            type = "img"
                            mediaAdapter.data.add(data.getStringExtra("imgExtra"))
                            mediaAdapter.setMediaType(1, true)
                        } else {
                            val toast = Toast.makeText(this, "最多只能添加三张照片", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        isAddImg()
                    }
                }
            }
            // The personnel picker returns a display name for the label and a key in "data", which
            // becomes param.toUserKey.
            REQUEST_EXPLAIN_CODE -> {
                tv_person_name.text = data?.getStringExtra("name")
                param.toUserKey = data?.getStringExtra("data")
            }
        }
    }

    private fun initListener() {
        header.setRightClick { submit() }
        // Opens the personnel picker with the project tag key, and the answer comes back under
        // REQUEST_EXPLAIN_CODE.
        ll_select_person.onClick {
            startActivityForResult<TurnSentPersonnelActivity>(REQUEST_EXPLAIN_CODE,
                    "projectTagKey" to param.projectTagKey)
        }
    }

    private fun subscribeUI() {
        taskVM.orderDetailCompleteResult.observe(this, androidx.lifecycle.Observer { result ->
            if (result == null) {
                hideLoading()
                return@Observer
            }
            val message = result.message
            if (!message.isNullOrEmpty()) {
                val mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
                mToast.show()
            }
            // On success, events 3 and 6 are posted on RxBus before the screen closes. On failure
            // the loading dialog is closed and the server message was already shown above; only an
            // empty message falls back to the generic toast.
            if (result.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                RxBus.getDefault().post(Event("", 6))
                finish()
            } else {
                hideLoading()
                val msg = result.message
                if (msg.isNullOrEmpty()) {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
                }
            }

        })

        // Continues the submit started when media were present. A null result or empty rows closes
        // the loading dialog without posting anything.
        mMainViewModel.fileUploadResult.observe(this, androidx.lifecycle.Observer { result ->
            if (result != null) {
                val rows = result.rows
                if (rows == null || rows.isEmpty()) {
                    hideLoading()
                    return@Observer
                }

                // Upload keys are kept in row order.
                val picList = rows.mapTo(ArrayList<String>()) { it.key }
                // For images, every key goes to pictures and video is cleared. For any other type,
                // pictures is emptied and only the first key becomes video, so later keys are
                // dropped.
                if (type == "img") {
                    param.pictures = picList
                    param.video = ""
                } else {
                    param.pictures.clear()
                    if (picList.isNotEmpty()) {
                        param.video = picList[0]
                    }
                }
                submitData()
            } else {
                hideLoading()
            }
        })
    }


    /**
     * The lock and the timestamp together drop repeated taps. For example, taps at 1000 ms and
     * 1900 ms are accepted but one at 1500 ms is ignored. The timestamp is set before validation,
     * so a tap that fails validation also starts the 800 ms window.
     */
    @Synchronized
    private fun submit() {
        if (System.currentTimeMillis() - clickRightTime < 800) {
            return
        }
        clickRightTime = System.currentTimeMillis()
        if (param.result.isNullOrEmpty()) {
            showShortToast("请选择处理结果")
            return
        }
        param.remark = et_remake.text.toString()
        // remark was just assigned from the text field, so it is non-null here, and only its
        // emptiness is checked.
        if (param.remark!!.isEmpty()) {
            showShortToast("请添加文字描述")
            return
        }
        // Any open dialog is closed before a new one is shown, so only one loading dialog is
        // visible.
        hideLoading()
        showLoad("", false)
        //上传图片
        if (mediaAdapter.data.size > 0) {
            mMainViewModel.fileUpload(mediaAdapter.data)
        } else {
            submitData()
        }
    }

    private fun submitData() {
        taskVM.postOrderReviewComplete(param)
    }

    /**
     * 审核结果点击
     */
    private fun initTaskProcessResultFlowLayout(checkBoxList: ArrayList<CheckTagTextView>,
                                                fltTagList: FlowLayout) {
        // Clearing first keeps a repeated call from duplicating tags or leaving stale views in the
        // list.
        checkBoxList.clear()
        fltTagList.removeAllViews()
        val tagList = ArrayList<String>()
        tagList.add("通过")
        tagList.add("不通过")

        for (i in 0 until tagList.size) {
            val text = tagList[i]
            val inflate = LayoutInflater.from(this).inflate(R.layout.tag_text_deal_task, null) as LinearLayout
            val checkBox: CheckTagTextView = inflate.findViewById(R.id.tagCheckBox)
            checkBoxList.add(checkBox)
            checkBox.text = text
            // A click toggles the tag. Checking it unchecks every tag, highlights this one, stores
            // its text as param.result and sets param.end to true only for the first tag, which
            // overrides the isEnd extra. Unchecking only restores the grey look.
            checkBox.setOnClickListener {
                checkBox.isCheck = !checkBox.isCheck
                if (checkBox.isCheck) {
                    clearAllTag(checkBoxList)
                    checkBox.setTextColor(ContextCompat.getColor(this@AuditTaskExplainActivity, R.color.color_blue))
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_check2, 0, 0, 0)
                    param.result = text
                    if(i == 0){
                        param.end = true
                    }else{
                        param.end = false
                    }

                } else {
                    checkBox.setTextColor(ContextCompat.getColor(this@AuditTaskExplainActivity, R.color.colorTextG3))
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_uncheck2, 0, 0, 0)
                }
            }
            fltTagList.addView(inflate)
            fltTagList.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the given result and always sets end to true, whatever the result is.
     */
    private fun processResult(result: String) {
        param.result = result
        param.end = true
    }

    /**
     * Resets every tag to unchecked with grey text and the empty box icon.
     */
    private fun clearAllTag(data: ArrayList<CheckTagTextView>) {
        for (checkBox in data) {
            checkBox.isCheck = false
            checkBox.setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
            checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_uncheck2, 0, 0, 0)
        }
    }


    private fun setupRVPics() {
        rv_pics.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // Starting media come from the "url" extra, or an empty list if it is absent.
        val extra = intent.getStringArrayListExtra("url") ?: ArrayList()
        initMedia(extra)
    }

    /**
     * 初始化图片
     */
    fun initMedia(mediaList: ArrayList<String>?) {

        // Image mode shows the list with its add button governed by isAddImg. Other types switch
        // the adapter to video mode and hide the add button.
        if (type == "img") {
            rv_pics.adapter = mediaAdapter
            mediaAdapter.setNewData(mediaList)
            mediaAdapter.setMediaType(1, true)
            rv_pics.visibility = View.VISIBLE
        } else {
            mediaAdapter.setMediaType(0, true)
            mediaAdapter.setNewData(mediaList)
            rv_pics.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_pics.adapter = mediaAdapter
            rv_pics.visibility = View.VISIBLE
            iv_add.visibility = View.GONE
        }
        isAddImg()
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@AuditTaskExplainActivity, item)
                    }
                    1 -> {
                        // The preview opens the list passed to initMedia, starting at the tapped
                        // index.
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }

            override fun deleteClick(index: Int) {
                // The add button is re-evaluated after removal, so deleting the third image brings
                // it back.
                mediaAdapter.remove(index)
                isAddImg()
            }
        })
        iv_add.setOnClickListener {
            // Passes the free slots to the picker, for example one image present gives a limit of
            // two.
            showSelPicPop(3 - mediaAdapter.data.size)
        }
    }

    /**
     * Shows the add button when the list is empty, or in image mode with fewer than three items.
     * It is hidden otherwise, including whenever a non-image type has any item.
     */
    fun isAddImg() {
        if (mediaAdapter.data.size == 0) {
            iv_add.visibility = View.VISIBLE
        } else if (type == "img") {
            if (mediaAdapter.data.size < 3) {
                iv_add.visibility = View.VISIBLE
            } else {
                iv_add.visibility = View.GONE
            }
        } else {
            iv_add.visibility = View.GONE
        }
    }

    /**
     * 选择照片
     */
    private fun showSelPicPop(num: Int) {
        // The popup is created once and reused, with the photo limit updated on each opening.
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this@AuditTaskExplainActivity, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(header)
    }

    /**
     * 选择照片回调
     */
    private inner class MyPhotoPickListener : OnPhotoPickListener {

        /**
         * Each picked path is added while fewer than three images are present. Every path beyond
         * the limit shows its own toast, and the add button is rechecked after each path.
         */
        override fun onPhotoPick(userCancel: Boolean, imgUrls: List<String>) {
            if (!userCancel) {
                for (imgUrl in imgUrls) {
                    if (mediaAdapter.data.size < 3) {
                        type = "img"
                        mediaAdapter.data.add(imgUrl)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        val toast = Toast.makeText(this@AuditTaskExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    isAddImg()
                }
            }
        }

        /**
         * Camera captures are not handled here.
         */
        override fun onPhotoCapture(imgUrl: String) {

        }
    }

    companion object {
        /**
         * Request code that routes the personnel picker result in onActivityResult.
         */
        const val REQUEST_EXPLAIN_CODE = 12345
    }

}
