/*
 * Shows one area change record, picked by the "key" intent extra, and lets the user approve or
 * reject it. initView sets up the view model, the three-column media grid and the button
 * listeners, then sends the detail request and subscribes. Detail and submit results both come
 * back through LiveData observers, and each observer hides the loading indicator shown before its
 * request. Opened from AlreadyTaskActivity, the screen hides its bottom bar.
 */
package com.elvitra.master.modules.task.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.InputDialog
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.elvitra.master.R
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import com.elvitra.master.modules.task.model.response.AreaChangeVO
import kotlinx.android.synthetic.main.activity_area_change.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AreaChangeActivity : BaseActivity() {
    lateinit var mTaskViewModel: TaskViewModel
    private lateinit var mediaAdapter: MediaAdapter
    /**
     * Picture paths from the detail. The adapter and the image viewer are given this same list, so
     * a clicked index points into it.
     */
    private var mediaList: java.util.ArrayList<String> = arrayListOf()
    /**
     * Read once in initView. It identifies the record in the detail request and in every submit.
     */
    var key: String = ""
    private var from: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_area_change
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing "from" extra becomes empty, so the bottom bar stays visible by default.
        from = intent.getStringExtra("from") ?: ""
        if (from == "AlreadyTaskActivity") {
            ll_bottom.visibility = View.GONE
        }
        key = intent.getStringExtra("key")
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory())
            .get(TaskViewModel::class.java)
        val mLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        rv_media.layoutManager = mLayoutManager
        mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun deleteClick(index: Int) {

            }

            // Type 0 plays the path as a video. Type 1 opens the image viewer at the index over
            // mediaList. Any other type does nothing.
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@AreaChangeActivity, path)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }
        })
        rv_media.adapter = mediaAdapter
        initListener()
        getHostData()
        // The request goes out before subscribing. The observers still get a value posted earlier,
        // because LiveData hands its latest value to an observer once the activity is active.
        subscribeUI()
    }

    private fun getHostData() {
        showLoading("加载中...")
        mTaskViewModel.postAreaChangeDetail(AreaChangeDetailParam(key))
    }

    private fun initListener() {
        btn_left.onClick {
            DialogUtils.showInputDialog(this@AreaChangeActivity,"请输入拒绝理由",
                R.string.text_cancel,R.string.text_confirm,object :
                    InputDialog.OnClickButtonListener{
                    // Cancelling the dialog submits nothing.
                    override fun onClickButtonLeft() {

                    }

                    override fun onClickButtonRight(input: String) {
                        showLoading("提交中...")
                        // This is the reject path: false plus the typed reason. Whatever was
                        // entered, even empty text, is sent as is.
                        mTaskViewModel.postAreaChange(AreaChangeParam(key, null, false, input))
                    }

                })
        }
        btn_right.onClick {
            showLoading("提交中...")
            // This is the approve path: true with an empty reason and no dialog.
            mTaskViewModel.postAreaChange(AreaChangeParam(key, null, true, ""))
        }
    }

    private fun subscribeUI() {
        mTaskViewModel.getBaseResult().observe(this, Observer {
            hideLoading()
            // A non-empty message is shown as a toast whether the submit succeeded or not.
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            // Every submit result goes through here, for approve and reject alike. Only a success
            // posts this bus event and closes the screen; after a failure the user can submit again.
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                finish()
            }
        })
        mTaskViewModel.areaChangeResult.observe(this, Observer<AreaChangeVO> {
            hideLoading()
            it?.let {
                tv_address.text = it.houseDetailVo.residenceName
                // The names are joined with no separator, so "3", "2" and "501" show as "32501".
                tv_room.text = it.houseDetailVo.buildingName + it.houseDetailVo.unitName + it.houseDetailVo.houseName
                // For example, an area of 89.5 shows as "89.5㎡".
                tv_area.text = it.housingArea.toString() + "㎡"
                if (!it.pictureList.isNullOrEmpty()) {
                    // Paths are added onto mediaList rather than replacing it. With a null or
                    // empty list, the adapter keeps its initial empty data.
                    for (img in it.pictureList) {
                        mediaList.add(img)
                    }
                    mediaAdapter.setNewData(mediaList)
                    mediaAdapter.setMediaType(1)
                }
            }
        })
    }
}
