/*
 * Drives a screen where a matter is handed on to another person. It collects a priority, a
 * work-order category, a text remark and either up to three photos or one video, all into one
 * MatterParam. The header button checks the inputs and opens the personnel picker. When a person
 * is picked, any media is uploaded first through MainViewModel, and its result observer writes the
 * returned keys into the param before MatterViewModel submits it. `type` and `mediaAdapter.data`
 * are shared by the picker callbacks, the add-button logic and the upload observer, so they must
 * stay consistent with each other.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.google.gson.Gson
import com.elvitra.master.R
import com.elvitra.master.data.bean.UploadFilesVO
import com.elvitra.master.data.bean.task.OrderTypeBean
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.request.MatterParam
import com.elvitra.master.modules.matter.model.response.MatterTagsVO
import com.elvitra.master.modules.matter.model.response.TagBean
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.ui.TurnSentPersonnelActivity
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.widget.SelectPhotoPop
import com.elvitra.master.widget.view.CheckTagTextView

import kotlinx.android.synthetic.main.activity_matter_explain.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class DealMatterExplainActivity : BaseActivity() {

    companion object {
        /**
         * Request codes tell results apart in onActivityResult, which also handles a literal code
         * 33 that carries picked media.
         */
        private const val REQUEST_CODE_TURN_SENT_PERSONNEL = 10001
        private var REQUEST_CODE_SELECT_TYPE = 10002
    }

    /**
     * Created on the first tap of the add button and then reused; only its photo limit is updated
     * on later taps.
     */
    private var photoPop: SelectPhotoPop? = null

    private val typeCheckBoxList = ArrayList<CheckTagTextView>()
    private val priorityCheckBoxList = ArrayList<CheckTagTextView>()
    /**
     * Holds the local paths of the attached media. Its size sets the three-photo limit and the
     * add-button visibility, and the whole list is what gets uploaded.
     */
    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, ArrayList())
    /**
     * Either "img" or "video". It decides whether uploaded keys go to pictures or to video, and
     * whether the add button can reappear.
     */
    private var type = "img"

    /**
     * Collects fields from several screens and callbacks, and is sent to submitMatter exactly as
     * it stands.
     */
    private val param: MatterParam by lazy { MatterParam() }

    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val mChargeViewModel: MatterViewModel by lazy {
        ViewModelProviders.of(this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_matter_explain

    override fun initView(savedInstanceState: Bundle?) {
        // The intent extra is used first, then the stored "project_key" preference, and finally an
        // empty string.
        param.projectKey = intent.getStringExtra("projectKey") ?: SPUtils.getInstance()
            .getString("project_key", "")
        param.roomKey = intent.getStringExtra("key") ?: ""
        type = intent.getStringExtra("type") ?: "img"
        // The title is the name field of the MatterTagsVO JSON passed as "tag_list", and the !!
        // means that name must be present.
        header.titleText = Gson().fromJson(intent.getStringExtra("tag_list") ?: "", MatterTagsVO::class.java).name!!
        header.rightText = "转派"
        // Must run after type is read on the previous lines, because initMedia branches on type.
        setupRVPics()

        initListener()
        subscribeUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every cancelled result is ignored, including cancelled media picks under code 33.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            REQUEST_CODE_SELECT_TYPE -> {
                // An absent or unparsable result leaves the previously chosen category untouched,
                // because the catch block is empty.
                if (!data?.getStringExtra("data").isNullOrEmpty()) {
                    try {
                        val orderTypeBean = JsonUtils.parseObject(
                            data?.getStringExtra("data") ?: "",
                            OrderTypeBean::class.java
                        )
                        tv_work_type.text = orderTypeBean.data.name
                        param.projectTagKey = orderTypeBean.data.key
                        // Fixed to "outdoor", matching the tagTypeKey query sent to the
                        // classification page.
                        param.tagTypeKey = "outdoor"
                    } catch (e: Exception) {
                    }
                }
            }
            REQUEST_CODE_TURN_SENT_PERSONNEL -> {
                param.executeUserKey = data?.getStringExtra("data")
                // An empty key aborts with a toast. Otherwise submit starts the upload-then-submit
                // chain.
                if (param.executeUserKey.isNullOrEmpty()) {
                    Toast.makeText(this, "executeUserKey == null", Toast.LENGTH_SHORT).show()
                    return
                }
                submit()
            }
            33 -> {
                if (data == null)
                    return
                // 0 means a video path in "videoExtra" and 1 means an image path in "imgExtra".
                // Any other value does nothing.
                when (data.getIntExtra("mediaType", -1)) {
                    0 -> {
                        // A video is accepted only into an empty list. For example, with one photo
                        // attached the video is refused with a toast.
                        if (mediaAdapter.data.size > 0) {
                            Toast.makeText(this, "不能同时添加图片和视频", Toast.LENGTH_SHORT).show()
                        } else {
                            type = "video"
                            mediaAdapter.data.add(data.getStringExtra("videoExtra"))
                            mediaAdapter.setMediaType(0, true)
                        }
                        isAddImg()
                    }
                    1 -> {
                        // Images are appended while fewer than three are attached. With three
                        // already present the new one is dropped and a toast is shown.
                        if (mediaAdapter.data.size < 3) {
                            type = "img"
                            mediaAdapter.data.add(data.getStringExtra("imgExtra"))
                            mediaAdapter.setMediaType(1, true)
                        } else {
                            Toast.makeText(this, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                        }
                        isAddImg()
                    }
                }
            }
        }
    }

    private fun initListener() {
        // Preselects normal priority (0), so the priority check in the header handler passes
        // unless something resets it.
        setupTaskProperty(0)

        // Checks priority, then category, then remark, and stops at the first failure with a
        // toast. The remark is copied into param here, before the picker opens.
        header.setRightClick {
            if (param.priority == null) {
                Toast.makeText(this, "请选择任务级别", Toast.LENGTH_SHORT).show()
                return@setRightClick
            }
            if (param.projectTagKey.isNullOrEmpty()) {
                Toast.makeText(this, "请选择工单分类", Toast.LENGTH_SHORT).show()
                return@setRightClick
            }

            param.remark = et_remake.text.toString()
            if (param.remark.isEmpty()) {
                showShortToast("请添加文字描述")
                return@setRightClick
            }
            startActivityForResult<TurnSentPersonnelActivity>(
                REQUEST_CODE_TURN_SENT_PERSONNEL,
                "projectTagKey" to param.projectTagKey
            )
        }

        // rb_level1 sets priority 0 (normal) and rb_level2 sets 1 (urgent), following the meaning
        // noted in setupTaskProperty.
        rb_level1.onClick {
            setupTaskProperty(0)
        }

        rb_level2.onClick {
            setupTaskProperty(1)
        }

        // The category comes back from the web page as JSON under REQUEST_CODE_SELECT_TYPE.
        ll_order_type.onClick {
            startActivityForResult<CommonWebActivity>(
                REQUEST_CODE_SELECT_TYPE,
                "url" to IHttpConstant.H5_BASE_URL + "/classification?tagTypeKey=outdoor"
            )
        }

    }


    private fun subscribeUI() {
        // Always hides the loader first. A server message is shown when there is one. Success
        // posts Event code 3 on RxBus and closes the screen, while a failure with no message gets
        // a generic toast, so a failure shows exactly one toast.
        mChargeViewModel.submitListResult.observe(this, Observer<BaseResponse<String>> {
            hideLoading()
            if (it == null) return@Observer
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                finish()
            } else if (it.message.isNullOrEmpty()) {
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show()
            }
        })
        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> {
            // A null or empty upload result only hides the loader and submits nothing, so the user
            // can press the header button again.
            if (it != null && it.rows != null && it.rows.isNotEmpty()) {
                // For example, two uploaded photos return rows with keys [k1, k2]. In image mode
                // that gives pictures = [k1, k2] and video = "". In video mode pictures is cleared
                // and video becomes k1.
                val imgList = it.rows.mapTo(ArrayList()) { rec -> rec.key }
                if (type == "img") {
                    param.pictures = imgList
                    param.video = ""
                } else {
                    param.pictures.clear()
                    if (imgList.size > 0)
                        param.video = imgList[0]
                }
                // Submitting from inside this observer is what makes the upload finish before
                // submitMatter runs with the keys.
                submitData()
            } else {
                hideLoading()
            }
        })
    }

    private fun submit() {
        hideLoading()
        // The loader cannot be cancelled. It is hidden again by either observer.
        showLoad("", false)
        // With no media the upload step is skipped and the param goes straight to submit.
        if (mediaAdapter.data.size > 0) {
            mMainViewModel.fileUpload(mediaAdapter.data)
        } else {
            submitData()
        }
    }

    private fun submitData() {
        mChargeViewModel.submitMatter(param)
    }

    /**
     * Builds single-choice chips from TagBean entries, which are destructured into key and name.
     * Checking a chip resets every chip and then sets tagTypeKey to its key. Unchecking only turns
     * it grey and leaves tagTypeKey as it was.
     */
    fun setupTypeTagView(
        checkBoxList: ArrayList<CheckTagTextView>,
        fltTagList: FlowLayout,
        tagBeans: List<TagBean>?
    ) {
        checkBoxList.clear()
        fltTagList.removeAllViews()
        tagBeans?.let {
            for ((key, name) in tagBeans) {
                val rootView: LinearLayout = LayoutInflater.from(this)
                    .inflate(R.layout.tag_text_layout, null) as LinearLayout
                val tagCheckBox = rootView.findViewById<CheckTagTextView>(R.id.tagCheckBox)
                checkBoxList.add(tagCheckBox)
                tagCheckBox.text = name
                tagCheckBox.setOnClickListener {
                    tagCheckBox.isCheck = !tagCheckBox.isCheck
                    if (tagCheckBox.isCheck) {
                        clearAllTag(checkBoxList)
                        setupTagTypeKey(key!!)
                        tagCheckBox.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_blue
                            )
                        )
                    } else {
                        tagCheckBox.setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.colorTextG3
                            )
                        )
                    }
                }
                fltTagList.addView(rootView)
                // Set inside the loop, so a null or empty tag list leaves the layout's visibility
                // unchanged.
                fltTagList.visibility = View.VISIBLE
            }
        }
    }

    fun initTaskPropertiesFlowLayout(
        checkBoxList: ArrayList<CheckTagTextView>,
        fltTagList: FlowLayout
    ) {
        checkBoxList.clear()
        fltTagList.removeAllViews()
        // The list index doubles as the priority value: 普通 is 0 and 紧急 is 1.
        val bean = ArrayList<String>().apply {
            add("普通")
            add("紧急")
        }
        for (i in bean.indices) {
            val name = bean[i]
            val rootView: LinearLayout = LayoutInflater.from(this)
                .inflate(R.layout.tag_text_layout, null) as LinearLayout
            val tagCheckBox = rootView.findViewById<CheckTagTextView>(R.id.tagCheckBox)
            // The first chip starts selected and blue, and sets priority 0.
            if (i == 0) {
                tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                tagCheckBox.isCheck = true
                setupTaskProperty(i)
            }
            checkBoxList.add(tagCheckBox)
            tagCheckBox.text = name
            tagCheckBox.setOnClickListener {
                tagCheckBox.isCheck = !tagCheckBox.isCheck
                if (tagCheckBox.isCheck) {
                    clearAllTag(checkBoxList)
                    setupTaskProperty(i)
                    tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.color_blue))
                } else {
                    tagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
                }
            }
            fltTagList.addView(rootView)
            fltTagList.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the chip or radio index straight into priority, with no range check.
     */
    private fun setupTaskProperty(i: Int) {
        //	priority	1，紧急；0，普通
        param.priority = i
    }

    private fun setupTagTypeKey(key: String) {
        //	tagTypeKey	工单类型key
        param.tagTypeKey = key
    }

    /**
     * Turns every chip in the given list unchecked and grey, including the one just tapped.
     * Callers recolour that chip afterwards.
     */
    private fun clearAllTag(data: ArrayList<CheckTagTextView>) {
        for (i in data.indices) {
            data[i].isCheck = false
            data[i].setTextColor(ContextCompat.getColor(this, R.color.colorTextG3))
        }
    }

    private fun setupRVPics() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_pics.layoutManager = linearLayoutManager
        // Media passed in the "url" extra preloads the list. A missing extra gives an empty list.
        val url = intent.getStringArrayListExtra("url")
        initMedia(url ?: arrayListOf())
    }

    fun initMedia(mediaList: ArrayList<String>?) {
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
                    1 -> {
                        // The image viewer gets the list originally given to initMedia, opened at
                        // the tapped index.
                        MediaUtils.imageShow(index, mediaList)
                    }

                    0 -> {
                        MediaUtils.playVideo(this@DealMatterExplainActivity, item)
                    }
                }
            }

            override fun deleteClick(index: Int) {
                // After a delete, isAddImg can bring the add button back. For example, removing
                // one of three photos leaves two, so it reappears.
                mediaAdapter.remove(index)
                isAddImg()
            }

        })
        iv_add.setOnClickListener {
            // The picker is limited to the free slots, for example 3 - 1 = 2 when one photo is
            // attached.
            showSelPicPop(3 - mediaAdapter.data.size)
        }
    }

    /**
     * The add button shows when nothing is attached, or in image mode while fewer than three are
     * attached. It is hidden once a video is attached.
     */
    fun isAddImg() {
        if (mediaAdapter.data.size == 0) {
            iv_add.visibility = View.VISIBLE
        } else {
            if (type == "img") {
                if (mediaAdapter.data.size < 3) {
                    iv_add.visibility = View.VISIBLE
                } else {
                    iv_add.visibility = View.GONE
                }
            } else {
                iv_add.visibility = View.GONE
            }
        }
    }

    private fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.let {
            // The popup is anchored to the header view.
            it.showAtLocation(this.header)
        }
    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoCapture(path: String) {
        }

        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            if (!userCancel) {
                // Picked photos are appended until the list holds three, and each extra one gets
                // its own toast. For example, with two attached, picking two adds one and toasts
                // once.
                for (i in list) {
                    if (mediaAdapter.data.size < 3) {
                        type = "img"
                        mediaAdapter.data.add(i)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@DealMatterExplainActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT).show()
                    }

                    isAddImg()
                }
            }
        }

    }
}
