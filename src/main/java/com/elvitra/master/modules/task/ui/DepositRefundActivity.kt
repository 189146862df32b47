/*
 * Shows the detail of a deposit refund request and lets the user approve or reject it. initView
 * reads "from" and "key" from the intent and builds a horizontal media list. It then wires the
 * buttons and subscribes to TaskViewModel's LiveData, and only then requests the detail, so the
 * observers exist before any result arrives. The detail fills in the address, the date range, the
 * deposit and the attachments. Approve and reject each post an AreaChangeParam for the same key,
 * and each shows a loading indicator that the result observer hides.
 */
package com.elvitra.master.modules.task.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.InputDialog
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.MediaUtils
import com.elvitra.master.R
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.request.AreaChangeParam
import kotlinx.android.synthetic.main.activity_deposit_refund.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Description:押金退款
 */
class DepositRefundActivity : BaseActivity() {
    /**
     * Attachment paths, shared by the adapter and the image viewer, so a tapped index points into
     * this same list.
     */
    private var mediaList: ArrayList<String> = arrayListOf()
    private lateinit var mediaAdapter: MediaAdapter
    private var from: String = ""
    private lateinit var mTaskViewModel: TaskViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_deposit_refund
    }
    /**
     * Identifies the refund record; the detail request and both submissions use it, so it must be
     * set in initView before getData or any button tap.
     */
    private var key=""
    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from") ?: ""
        // When opened from "AlreadyTaskActivity", the bottom action bar is hidden, leaving the
        // screen view-only.
        if (from == "AlreadyTaskActivity"){
            ll_bottom.visibility= View.GONE
        }
         key = intent.getStringExtra("key")
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory())
            .get(TaskViewModel::class.java)
        val inearLayoutManager = LinearLayoutManager(mContext)
        inearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_media.layoutManager = inearLayoutManager
        mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun deleteClick(index: Int) {

            }

            // Type 0 plays the path as a video, and type 1 opens the image viewer at index over
            // mediaList; any other type does nothing.
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@DepositRefundActivity, path)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, mediaList)
                    }
                }
            }
        })
        rv_media.adapter = mediaAdapter
        initListener()
        subscribeUI()
        getData()
    }

    private fun getData() {
        showLoading("加载中...")
        mTaskViewModel.getDepositRefundDetail(key)
    }

    private fun initListener() {
        btn_left.onClick {
            DialogUtils.showInputDialog(
                this@DepositRefundActivity,
                "请输入拒绝理由",
                R.string.text_cancel,
                R.string.text_confirm,
                object : InputDialog.OnClickButtonListener {
                    // The confirm button rejects: it passes false with the typed text, unchanged,
                    // as the reason.
                    override fun onClickButtonRight(input: String) {
                        showLoading("提交中...")
                        mTaskViewModel.postDepositRefund(
                            AreaChangeParam(
                                key,
                                null,
                                false,
                                input
                            )
                        )

                    }

                    // Cancel only closes the dialog; no request is sent.
                    override fun onClickButtonLeft() {
                    }

                }
            )
        }
        btn_right.onClick {
            // Approving asks for no confirmation; it passes true with an empty reason.
            showLoading("提交中...")
            mTaskViewModel.postDepositRefund(
                AreaChangeParam(
                    key,
                    null,
                    true,
                    ""
                )
            )
        }

    }

    private fun subscribeUI() {
        mTaskViewModel.getBaseResult().observe(this, Observer {
            hideLoading()
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            // Every result of postDepositRefund, success or failure, lands here: any message is
            // toasted. Only on success are other screens notified through RxBus with code 3 and
            // this screen closed.
            if (it.isSuccess) {
                RxBus.getDefault().post(Event("", 3))
                finish()
            }
        })
        mTaskViewModel.getDepositRefundResult().observe(this, Observer {
            hideLoading()
            // A null detail only hides the loading indicator, so the fields keep their layout
            // defaults.
            if (it != null) {
                tv_community.text = it.communityName
                tv_building.text = it.buildingName
                tv_unit.text = it.unitName
                tv_house.text = it.houseName
                // Both timestamps are formatted by DateUtils.longTime3Time and joined by "至", as
                // in start 至 end.
                tv_date.text = DateUtils.longTime3Time(it.startTime) + "至" + DateUtils.longTime3Time(it.endTime)
                tv_deposit.text="${it.deposit}元"
                // Attachments are appended to mediaList, which is handed to the adapter, and then
                // media type 1 is set so they are shown as images.
                if (!it.attachmentList.isNullOrEmpty()) {
                    for (i in it.attachmentList) {
                        mediaList.add(i)
                    }
                    mediaAdapter.setNewData(mediaList)
                    mediaAdapter.setMediaType(1)
                }

            }
        })
    }
}
