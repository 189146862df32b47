/*
 * initView reads the extras, sets up the three lists, registers the click listeners and observers,
 * and then asks for the detail. initViewData keeps the loaded detail in orderDetail. orderKey()
 * then prefers the detail's own key for every action. projectTagKey can be changed by the
 * classification page and is passed along with accept, review and each explain screen. After an
 * arrive succeeds or a comment returns, the whole detail is loaded again. Bus event 6 closes the
 * screen.
 */
package com.elvitra.master.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.MediaUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.master.R
import com.elvitra.master.data.bean.task.OrderTypeBean
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.modules.task.adapter.NodeAdapter
import com.elvitra.master.modules.task.model.TaskViewModel
import com.elvitra.master.modules.task.model.TaskViewModelFactory
import com.elvitra.master.modules.task.model.response.OrderDetailVO
import kotlinx.android.synthetic.main.activity_order_details.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 工单详情: shows one work order (initiator, status, description, classification, media, flow
 * nodes and comments) and the actions the server allows on it in the bottom bar.
 *
 * Extras: "key" is the work order sent with the detail request; "id" its task key, used for the
 * actions while the detail has no key; "from", "type" (process status) and "typeOfWorkOrder" tell
 * where it was opened from. Returns RESULT_OK once the order has been handled or reviewed (bus
 * event 6).
 */
class OrderDetailsActivity : BaseActivity() {

    /**
     * Classification of the order. The detail response fills it only while it is empty, and the
     * classification page (request 10002) replaces it.
     */
    var projectTagKey: String? = null

    /**
     * Taken from the "key" extra and sent as "key" in the detail request. It is empty when the
     * extra is missing.
     */
    private var key: String = ""
    /**
     * Before the detail loads, orderKey() prefers this over key whenever it is not empty.
     */
    private var id: String = ""
    /**
     * It stays null until the first detail has been shown. Until then the phone click and the
     * explain buttons do nothing.
     */
    private var orderDetail: OrderDetailVO? = null

    /**
     * Lazy, so the provider is only asked after the activity exists. ViewModelProviders keeps the
     * same instance across configuration changes.
     */
    private val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }
    private val nodeAdapter = NodeAdapter()
    private val commentAdapter by lazy(CommentAdapterProvider)
    private val mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
    private val endTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("工单详情")
        // Missing extras become "", so in that case the detail request sends an empty key.
        key = intent.getStringExtra("key") ?: ""
        id = intent.getStringExtra("id") ?: ""

        rv_media.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_media.adapter = mediaAdapter
        rv_node.layoutManager = LinearLayoutManager(this)
        rv_node.adapter = nodeAdapter
        rv_comment.layoutManager = LinearLayoutManager(this)
        rv_comment.adapter = commentAdapter

        // Listeners and observers are in place before the first request is sent.
        initListener()
        subscribeUI()
        getOrderDetailData()
    }

    /**
     * (Re)loads the detail; the answer arrives in [OrderDetailsDataObserver].
     */
    fun getOrderDetailData() {
        // Every reload shows the loading dialog again and refills the whole screen.
        showLoading("加载中...")
        // Only key is sent, never id.
        mTaskViewModel.getOrderDetailData(mapOf("key" to key))
    }

    /**
     * Fills the screen from the detail.
     */
    fun initViewData(data: OrderDetailVO) {
        orderDetail = data
        // reportUserName is used only when userName is null. An empty userName is shown as it is.
        tv_user_name.text = data.userName ?: data.reportUserName
        showText(tv_user_tag, data.userTag)
        tv_user_phone.text = data.userPhone
        // A null or empty avatar shows the default drawable, and there is no network load.
        if (data.userHead.isNullOrEmpty()) {
            iv_user_head.setImageResource(R.drawable.ic_avatar_default)
        } else {
            ImageLoader.loadImage(iv_user_head, data.userHead, 50f)
        }
        tv_status.text = data.statusName
        tv_title.text = data.title
        // Only priority 1 shows the priority badge. Every other value hides it.
        tv_priority.visibility = if (data.priority == 1) View.VISIBLE else View.GONE
        // For example, a taskTag of "leak" shows as "#leak#". A null or empty tag hides the view.
        showText(tv_task_tag, if (data.taskTag.isNullOrEmpty()) null else "#" + data.taskTag + "#")
        showText(tv_task_desc, data.taskDesc)
        showText(tv_residence_name, data.residenceName)
        showText(tv_address, data.address)
        val expectVisitTime = data.expectVisitTime
        // The exact time wins when it is positive. Otherwise the range string is used, and if that
        // is empty too the view is hidden. For example, expectVisitTime 0 with range "9:00-12:00"
        // shows the range.
        showText(
            tv_expect_visit_time,
            if (expectVisitTime != null && expectVisitTime > 0) "期望上门时间：" + DateUtils.longTime2Time(expectVisitTime)
            else if (!data.expectVisitTimeRange.isNullOrEmpty()) "期望上门时间：" + data.expectVisitTimeRange
            else null
        )
        // An endTime of 0 or less hides the deadline.
        showText(tv_end_time, if (data.endTime > 0) "截止时间：" + endTimeFormat.format(Date(data.endTime)) else null)
        // Each load resets the shown classification name to the server's tagName. This method does
        // not change projectTagKey.
        tv_order_type.text = data.tagName

        initMedia(data)

        // The adapter receives the whole detail before its rows. A null nodeList gives an empty
        // list.
        nodeAdapter.setOrderDetailVO(data)
        nodeAdapter.setNewData(data.nodeList ?: listOf())

        val comments = data.commentList
        // A null or empty comment list hides the block and leaves the adapter's previous rows in
        // place.
        if (comments.isNullOrEmpty()) {
            ll_comment.visibility = View.GONE
        } else {
            ll_comment.visibility = View.VISIBLE
            commentAdapter.setNewData(comments)
        }
    }

    /**
     * Shows the buttons of the actions the detail allows. Commenting is always offered.
     */
    fun btmBtn(data: OrderDetailVO) {
        // A false flag hides its button. The bar itself is shown only once this method runs.
        showButton(tv_accept, data.accept)
        showButton(tv_refuse, data.refuse)
        showButton(tv_cancel, data.cancel)
        showButton(tv_arrive, data.arrive)
        showButton(tv_handle, data.handle)
        showButton(tv_redeploy, data.redeploy)
        showButton(tv_review, data.review)
        showButton(tv_comment, true)
        ll_bottom.visibility = View.VISIBLE
    }

    private fun initListener() {
        tv_user_phone.onClick {
            // The number comes from the loaded detail, not from the text view. Nothing happens
            // when it is empty.
            val phone = orderDetail?.userPhone
            if (!phone.isNullOrEmpty()) {
                DialogUtils.showCallDialog(this@OrderDetailsActivity, phone)
            }
        }
        tv_accept.onClick {
            showLoading("")
            // An unchosen classification is sent as "". The result goes to
            // OrderDetailsActionObserver.
            mTaskViewModel.postAccept(orderKey(), projectTagKey ?: "")
        }
        tv_arrive.onClick {
            showLoading("")
            mTaskViewModel.postArrive(orderKey())
        }
        // The explain screen receives its type number. Type 1 is not used from this screen.
        tv_handle.onClick { startExplain(0, "处理说明") }
        tv_refuse.onClick { startExplain(2, "退回") }
        tv_cancel.onClick { startExplain(3, "取消工单") }
        tv_redeploy.onClick { startExplain(4, "转派") }
        tv_review.onClick {
            // Unlike the explain buttons, review does not wait for the detail, and projectTagKey
            // may be passed as null.
            startActivity<AuditTaskExplainActivity>(
                "key" to orderKey(),
                "projectTagKey" to projectTagKey
            )
        }
        tv_comment.onClick {
            // When this returns RESULT_OK, the detail is loaded again in onActivityResult.
            startActivityForResult<TaskCommentActivity>(REQUEST_COMMENT, "key" to orderKey())
        }
    }

    private fun subscribeUI() {
        mTaskViewModel.orderDetailResult.observe(this, OrderDetailsDataObserver(this))
        mTaskViewModel.postAcceptResult.observe(this, OrderDetailsActionObserver(this))
        mTaskViewModel.postArriveResult.observe(this, Observer {
            hideLoading()
            // A null result means the request failed. Only the loading dialog is closed.
            if (it == null) {
                return@Observer
            }
            // The server message is toasted whether the request succeeded or not.
            if (!it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                // On success, bus event 3 is posted and the detail is reloaded so the buttons
                // follow the new status.
                RxBus.getDefault().post(Event("", 3))
                getOrderDetailData()
            }
        })
        // The explain screens post event 6 when the order has been handled or reviewed.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe { event ->
            if (event.code == 6) {
                // Any Event with code 6 on the bus closes this screen, whichever screen posted it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Opens the explain screen of one action (0 handle, 2 refuse, 3 cancel, 4 redeploy).
     */
    private fun startExplain(explainType: Int, title: String) {
        // Nothing happens until the detail has loaded.
        val data = orderDetail ?: return
        startActivity<DealTaskExplainActivity>(
            DealTaskExplainActivity.REQUEST_EXPLAIN_TYPE to explainType,
            "title" to title,
            "key" to orderKey(),
            "projectTagKey" to projectTagKey,
            "projectKey" to (data.projectKey ?: ""),
            DealTaskExplainActivity.TAG_TYPE_KEY to data.tagTypeKey,
            DealTaskExplainActivity.TAG_PROJECT_TAG_NAME to tv_order_type.text.toString(),
            DealTaskExplainActivity.TAG_EDIT_PROJECT_TAG to (data.handle || data.redeploy)
        )
    }

    private fun initMedia(data: OrderDetailVO) {
        val pictures = data.attachments
        val video = data.videoUrl
        // Pictures take precedence. When both pictures and a video exist, only the pictures are
        // shown, with media type 1; a video uses type 0.
        if (!pictures.isNullOrEmpty()) {
            rv_media.visibility = View.VISIBLE
            mediaAdapter.setNewData(pictures)
            mediaAdapter.setMediaType(1)
        } else if (!video.isNullOrEmpty()) {
            rv_media.visibility = View.VISIBLE
            mediaAdapter.setNewData(listOf(video))
            mediaAdapter.setMediaType(0)
        } else {
            rv_media.visibility = View.GONE
        }
        // The listener is set again on every load. Deleting does nothing on this screen.
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, item: String) {
                if (mediaType == 0) {
                    MediaUtils.playVideo(this@OrderDetailsActivity, item)
                } else {
                    // The image viewer receives every item in the adapter and starts at the tapped
                    // index.
                    MediaUtils.imageShow(index, mediaAdapter.data)
                }
            }

            override fun deleteClick(index: Int) {
            }
        })
    }

    /**
     * The order is the detail's key, then id, then key. For example, before loading with id "" and
     * key "K1", the result is "K1".
     */
    private fun orderKey(): String = orderDetail?.key ?: id.ifEmpty { key }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        // null or empty text hides the view, so a missing field takes no space.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showButton(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both requests.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Classification page: "data" holds the chosen classification as JSON.
            10002 -> {
                val json = data?.getStringExtra("data")
                if (!json.isNullOrEmpty()) {
                    try {
                        // JSON that fails to parse leaves the classification as it was.
                        val bean = JsonUtils.parseObject(json, OrderTypeBean::class.java)
                        tv_order_type.text = bean.data.name
                        projectTagKey = bean.data.key
                    } catch (e: Exception) {
                    }
                }
            }
            // A posted comment reloads the detail so the new comment appears.
            REQUEST_COMMENT -> getOrderDetailData()
        }
    }

    companion object {
        private const val REQUEST_COMMENT = 1003
    }
}
