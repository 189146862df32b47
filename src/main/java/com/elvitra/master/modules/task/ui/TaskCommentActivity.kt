/*
 * Screen for rating a task: the user gives a star score, types text or records sound in
 * simple_chat, and attaches up to three images or one video in dataList. Submitting uploads
 * dataList through MainViewModel.fileUpload. A single fileUploadResult observer handles both
 * upload rounds, and the upPic flag tells it which round the result belongs to. After the media
 * round it joins the chat texts into textSb and, if there are sound messages, uploads them as a
 * second round. It then builds a TaskCommentParam from the uploaded keys and sends it through
 * TaskViewModel.taskComment, finishing with RESULT_OK on success.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.elvitra.master.R
import com.elvitra.master.modules.main.model.MainViewModel
import com.elvitra.master.modules.main.model.MainViewModelFactory
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.CommentAttachmentCreateParam
import com.elvitra.master.modules.task.model.request.TaskCommentParam
import com.elvitra.master.widget.SelectPhotoPop
import kotlinx.android.synthetic.main.activity_task_comment.*
import org.jetbrains.anko.toast

/**
 * 任务评价
 */
class TaskCommentActivity : BaseActivity() {

    /**
     * Created on the first tap of iv_add and reused for later taps.
     */
    private var photoPop: SelectPhotoPop? = null

    /**
     * Holds the mediaType extra of the last request-33 result, or -1 when none has arrived.
     */
    private var mMediaType = -1
    /**
     * Either "img" or "video"; it decides iv_add visibility and whether save sends one video
     * attachment or image attachments.
     */
    private var type: String? = "img"
    /**
     * Local paths of the attached media; this same instance is handed to the adapter, so edits
     * here show after a notify or refresh.
     */
    private var dataList = ArrayList<String>()
    /**
     * Server keys returned by the media upload round, in the order of the result rows.
     */
    private var upPicList = ArrayList<String>()
    private var video: String = ""
    /**
     * True while the media round is pending and false during the sound round, so the shared
     * observer can tell the two results apart.
     */
    private var upPic = true
    /**
     * Comma-joined text of the chat's "Text" messages, rebuilt on each media upload result.
     */
    private var textSb = StringBuffer()
    /**
     * Comma-joined keys returned by the sound upload round.
     */
    private var audioSb = StringBuffer()

    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
    }

    private val taskVM : TaskViewModel by lazy{
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }


    private lateinit var mediaAdapter: MediaAdapter
    private var key = ""
    override fun initView(savedInstanceState: Bundle?) {
        img_back.setOnClickListener {
            finish()
        }
        // Task key from the launching intent, later sent as targetKey.
        key = intent.getStringExtra("key") //任务key
        simple_chat.setActivity(this)
        simple_chat.disableAudio(true)
        mediaAdapter = MediaAdapter(
            R.layout.item_order_media,
            ArrayList()
        )
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_pics!!.layoutManager = manager
        rv_pics!!.adapter = mediaAdapter
        // The adapter gets dataList itself rather than a copy, which is why deleteClick only needs
        // notifyDataSetChanged.
        mediaAdapter.setNewData(dataList)
        mediaAdapter.setMediaType(1, true)

        rv_pics!!.visibility = View.VISIBLE
        isAddImg()

        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                // 0: 视频, 1: 图片
                when (mediaType) {
                    1 -> {
                        MediaUtils.imageShow(index, dataList)
                    }
                    0 -> {
                        MediaUtils.playVideo(this@TaskCommentActivity, path)
                    }

                }
            }

            override fun deleteClick(index: Int) {
                // Removing the last item resets type to "img", so images can be added again after
                // a video was removed.
                dataList.removeAt(index)
                if (dataList.isEmpty()) {
                    type = "img"
                }
                mediaAdapter.notifyDataSetChanged()
                isAddImg()
            }
        })

        iv_add.setOnClickListener {
            showSelPicPop(3)
        }

        tv_submit.setOnClickListener {
            submit()
        }

        subscribeUI()
    }

    private fun submit() {
        // At least one image or video is required before anything is uploaded.
        if (dataList.size==0){
            toast("请上传图片")
        }else{
            // Marks the coming upload result as the media round.
            upPic = true
            uploadFile(dataList)
        }
    }

    private fun save() {
        // For a video, the first uploaded key is the only attachment; the image loop below is
        // skipped.
        video = if (type=="img"){
            ""
        }else{
            upPicList[0]
        }
        var commentAttachmentCreateParam = TaskCommentParam()
        commentAttachmentCreateParam.targetKey = key
        // commentType is always "1" here, and the score is the star view's rating converted to a
        // double.
        commentAttachmentCreateParam.commentType = "1"
        commentAttachmentCreateParam.score = star_view.rating.toDouble()
        commentAttachmentCreateParam.commentContent = textSb.toString()
        var list = ArrayList<CommentAttachmentCreateParam>()
        if (video.isNotEmpty()) {
            var commentAttachmentCreateParam = CommentAttachmentCreateParam()
            commentAttachmentCreateParam.attachmentSourceKey = video
            commentAttachmentCreateParam.attachmentSourceType = "video"
            list.add(commentAttachmentCreateParam)
        } else {
            for (key in upPicList) {
                var commentAttachmentCreateParam = CommentAttachmentCreateParam()
                commentAttachmentCreateParam.attachmentSourceKey = key
                commentAttachmentCreateParam.attachmentSourceType = "image"
                list.add(commentAttachmentCreateParam)
            }
        }
        commentAttachmentCreateParam.commentAttachmentList = list
        taskVM.taskComment(commentAttachmentCreateParam)
    }

    private fun uploadFile(list: MutableList<String>) {
        showLoading(null)
        mMainViewModel.fileUpload(list)
    }



    private fun subscribeUI() {
        taskVM.taskCommentData.observe(this, Observer {
            // The server message is toasted whatever the outcome; the screen closes only on
            // success, with RESULT_OK for the caller.
            toast(it.message)
            if (it.isSuccess){
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        mMainViewModel.fileUploadResult.observe(this, Observer {
            hideLoading()
            // A null result or missing rows hides the loading indicator but neither saves nor
            // retries, so the user stays on the screen.
            if (it != null && null != it.rows) {
                if (upPic) {
                    upPicList.clear()
                    for (row in it.rows!!) {
                        upPicList.add(row.key)
                    }
                    // Clearing first keeps repeated submits from piling up text. Example: chat
                    // entries Text "good", Sound a.amr, Text "fast" give textSb "good,fast" and
                    // arrayList [a.amr].
                    textSb.setLength(0);
                    val arrayList: ArrayList<String> = ArrayList()
                    for (mSimpleMessageVO in simple_chat.dataList) {
                        if (mSimpleMessageVO.type == "Text") {
                            if (textSb.isEmpty()) {
                                textSb.append(mSimpleMessageVO.text)
                            } else {
                                textSb.append(",").append(mSimpleMessageVO.text)
                            }
                        } else if (mSimpleMessageVO.type == "Sound") {
                            arrayList.add(mSimpleMessageVO.path)
                        }

                    }
                    if (arrayList.size > 0) {
                        // Switches the observer to the sound branch before the second upload so
                        // that its result is routed there.
                        upPic = false
                        uploadFile(arrayList)
                    } else {
                        save()
                    }
                } else {
                    for (row in it.rows!!) {
                        if (audioSb.isEmpty()) {
                            audioSb.append(row.key)
                        } else {
                            audioSb.append(",").append(row.key)
                        }
                    }
                    save()
                }
            }
        })
    }

    private fun showSelPicPop(num: Int) {
        if (photoPop == null)
            // The listener is bound when the popup is created, so later shows reuse it.
            photoPop =
                SelectPhotoPop(
                    this,
                    MyPhotoPickListener()
                )
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(tv_title)
    }

    private inner class MyPhotoPickListener() : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            // Paths are added one by one while fewer than three are attached; each extra path
            // shows its own toast. With two attached and two picked, the first is added and the
            // second is rejected.
            if (!userCancel) {
                for (s in list) {
                    if (dataList.size < 3) {
                        dataList.add(s)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        toast("最多只能添加三张照片")
                    }
                    isAddImg()
                }
            }
        }

        override fun onPhotoCapture(path: String) {

        }
    }

    /**
     * The add button shows when nothing is attached, or when images number fewer than three; it
     * hides at three images or when a video is attached.
     */
    private fun isAddImg() {
        if (dataList.size == 0) {
            iv_add.visibility = View.VISIBLE
        } else if (type == "img") {
            if (dataList.size < 3) {
                iv_add.visibility = View.VISIBLE
            } else {
                iv_add.visibility = View.GONE
            }
        } else {
            iv_add.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 33 with RESULT_OK and non-null data is handled. A mediaType of 0
            // adds a video and 1 adds an image; any other value is ignored.
            when (requestCode) {
                33 -> {
                    if (data != null) {
                        mMediaType = data.getIntExtra("mediaType", -1)
                        when (data.getIntExtra("mediaType", -1)) {
                            0 -> {
                                // A video is accepted only when dataList is empty, so images and a
                                // video are never mixed.
                                if (dataList.size > 0) {
                                    toast("不能同时添加图片和视频")
                                } else {
                                    type = "video"
                                    dataList.add(data.getStringExtra("videoExtra"))
                                    mediaAdapter.setMediaType(1, true)
                                }
                                isAddImg()
                            }
                            1 -> {
                                Log.e("TYPE_IMAGE", data.getStringExtra("imgExtra"))
                                // One image is added while fewer than three are attached; type
                                // becomes "img" again.
                                if (dataList.size < 3) {
                                    type = "img"
                                    dataList.add(data.getStringExtra("imgExtra"))
                                    mediaAdapter.setMediaType(1, true)
                                } else {
                                    toast("最多只能添加三张照片")
                                }
                                isAddImg()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies the layout that holds the views used above, such as rv_pics, simple_chat and
     * star_view.
     */
    override fun getLayoutId() = R.layout.activity_task_comment


}
