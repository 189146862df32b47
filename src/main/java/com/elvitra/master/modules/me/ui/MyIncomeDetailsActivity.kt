/*
 * Shows the details of one income record. The screen reads two keys from the launching intent,
 * asks UserViewModel for the record, and fills the layout when myIncomeDetailResult emits.
 * initView must run first because it creates the view model and the three adapters that
 * initViewData later fills. The observer is the only caller of initViewData, and it also hides the
 * loading indicator shown at the start. Media, voice and price entries each get their own
 * RecyclerView, and tapping the phone number opens the dialer.
 */
package com.elvitra.master.modules.me.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.MediaUtils
import com.elvitra.master.R
import com.elvitra.master.modules.me.adapter.DetailsPriceAdapter
import com.elvitra.master.modules.me.model.UserViewModel
import com.elvitra.master.modules.me.model.UserViewModelFactory
import com.elvitra.master.modules.me.model.response.IncomeDetailVo
import com.elvitra.master.modules.task.adapter.MediaAdapter
import com.elvitra.master.tencent.SimpleChatLayout.SimpleMessageListAdapter
import com.elvitra.master.tencent.SimpleChatLayout.model.SimpleMessageVO

import kotlinx.android.synthetic.main.activity_my_income_detail.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class MyIncomeDetailsActivity : BaseActivity() {

    /**
     * Read from the intent extra stored under ORDER_INFO_KEY and sent together with taskInfoKey in
     * a single request map.
     */
    private lateinit var orderInfoKey: String

    private lateinit var taskInfoKey:String

    private lateinit var mediaAdapter: MediaAdapter

    private lateinit var audioAdapter: SimpleMessageListAdapter

    /**
     * Image paths handed to MediaUtils.imageShow along with the tapped index. It is filled only
     * from attachments, never from the video URL.
     */
    private var mediaList: ArrayList<String> = arrayListOf()

    private lateinit var mUserViewModel: UserViewModel

    private lateinit var detailsPriceAdapter: DetailsPriceAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_my_income_detail
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Loading starts before the request, and the observer hides it on every emission,
        // including null and error responses.
        showLoading("")
        mUserViewModel = ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java)

        orderInfoKey = intent.getStringExtra(ORDER_INFO_KEY)

        taskInfoKey = intent.getStringExtra(TASK_INFO_KEY)

        // The result is not returned here; it arrives through myIncomeDetailResult, which is
        // observed further down with this activity as lifecycle owner.
        mUserViewModel.getMyIncomeDetail(mapOf("orderInfoKey" to orderInfoKey, "taskInfoKey" to taskInfoKey) as Map<String, String>)


        rv_media.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // Starts empty; initViewData later supplies either the attachment list or a single video
        // URL.
        mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())

        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                // Type 1 opens the image viewer at the tapped index over mediaList, and type 0
                // plays the tapped path as video. The type is the one set by setMediaType in
                // initViewData.
                when (mediaType) {
                    1 //图片
                    -> MediaUtils.imageShow(index, mediaList)
                    0 //视频
                    -> MediaUtils.playVideo(this@MyIncomeDetailsActivity, path)
                }
            }

            // Deletion requests from the adapter are ignored on this screen.
            override fun deleteClick(index: Int) {
            }
        })

        rv_media.adapter = mediaAdapter

        rv_audio.layoutManager = LinearLayoutManager(this)
        audioAdapter = SimpleMessageListAdapter(this)
        audioAdapter.left = true
        rv_audio.adapter = audioAdapter


        detailsPriceAdapter = DetailsPriceAdapter()

        // Vertical scrolling is turned off so the price rows scroll with the surrounding
        // scroll_layout instead of scrolling on their own.
        rv_price.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        rv_price.adapter = detailsPriceAdapter

        // The dialer opens only when the field has text, which is not the case until data has
        // loaded.
        tv_phone.onClick {
            val phone = tv_phone.text.toString()
            if (!phone.isNullOrEmpty()) {
                callPhone(phone)
            }
        }


        mUserViewModel.myIncomeDetailResult.observe(this, object :Observer<BaseResponse<IncomeDetailVo>> {
            override fun onChanged(response: BaseResponse<IncomeDetailVo>?) {
                hideLoading()
                // On a null response nothing more happens. On a response without data, the server
                // message is toasted if present and scroll_layout stays hidden, because only
                // initViewData makes it visible.
                if (response == null) return
                if (response.data == null) {
                    if (response.message != null) {
                        toast(response.message!!)
                    }
                    return
                }

                initViewData(response.data)
            }
        })
    }


    /**
     * Maps each field onto its view, and sets optional rows to GONE when their value is missing.
     */
    private fun initViewData(orderDetailVO: IncomeDetailVo) {

        scroll_layout.visibility = View.VISIBLE

        tv_project.text = orderDetailVO.projectName

        tv_community.text = orderDetailVO.residenceName

        tv_title.text = orderDetailVO.taskTag

        if (orderDetailVO.title.isNullOrEmpty()) {
            ll_room.visibility = View.GONE
        } else {
            ll_room.visibility = View.VISIBLE
            tv_room.text = orderDetailVO.title
        }

        tv_reporter.text = if (orderDetailVO.reportUserName.isNullOrEmpty()) "" else orderDetailVO.reportUserName

        tv_phone.text = orderDetailVO.userPhone

        if (orderDetailVO.expectVisitTimeRange == null) {
            ll_hope_time.visibility = View.GONE
        } else {
            tv_hope_time.text = orderDetailVO.expectVisitTimeRange

            ll_hope_time.visibility = View.VISIBLE
        }

        // The address row is hidden when the address is null or tagTypeKey is "indoor", so an
        // indoor task with an address still shows none.
        if (orderDetailVO.address == null || "indoor" == orderDetailVO.tagTypeKey) {  //室内没有地址
            ll_adress.visibility = View.GONE
        } else {
            ll_adress.visibility = View.VISIBLE
            tv_adress.text = orderDetailVO.address
        }

        // An empty description shows the placeholder "无" instead of a blank field.
        if (orderDetailVO.taskDesc.isNullOrEmpty()) {
            tv_desc.text = "无"
        } else {
            tv_desc.text = orderDetailVO.taskDesc
        }


        // Attachments take precedence and are shown as images of type 1, with their paths copied
        // into mediaList. Only when there are none is videoUrl shown, as a single item of type 0;
        // if that is also empty, the list is hidden.
        if (!orderDetailVO.attachments!!.isEmpty()) {
            rv_media.visibility = View.VISIBLE
            for (s in orderDetailVO.attachments!!) {
                mediaList.add(s)
            }
            mediaAdapter.setNewData(orderDetailVO.attachments)
            mediaAdapter.setMediaType(1)
        } else {  //video 视频


            rv_media.visibility = View.GONE

            if (orderDetailVO.videoUrl.isNullOrEmpty()) {
                rv_media.visibility = View.GONE
            } else {
                rv_media.visibility = View.VISIBLE
                mediaAdapter.setNewData(listOf(orderDetailVO.videoUrl))
                mediaAdapter.setMediaType(0)
            }
        }

        // Each voice entry becomes a "Sound" message with an empty duration, shown in the audio
        // list.
        if (!orderDetailVO.voiceUrl.isNullOrEmpty()) {
            rv_audio.visibility = View.VISIBLE

            val list = ArrayList<SimpleMessageVO>();

            for (s in orderDetailVO.voiceUrl!!) {
                val vo = SimpleMessageVO()
                vo.setType("Sound")
                vo.setDuration("")
                vo.setPath(s)
                list.add(vo)
            }

            audioAdapter.setData(list)

            audioAdapter.notifyDataSetChanged()

        } else {
            rv_audio.visibility = View.GONE
        }

        // The order type is set only while the field is still empty, so any text already in the
        // view is kept.
        if (!orderDetailVO.tagName.isNullOrEmpty() && tv_order_type.text.isNullOrEmpty()) {
            tv_order_type.text = orderDetailVO.tagName
        }

        // A priority of 1 shows the urgent label; 0 and any other value show the normal label.
        tv_priority.text = when (orderDetailVO.priority) {
            0 -> "普通"
            1 -> "紧急"
            else -> "普通"
        }

        // The activity title is cleared for every workTag except "regular_cleaning".
        if (orderDetailVO.workTag != "regular_cleaning") {
            title = ""
        }

        if (!orderDetailVO.materialListItemSdkDto.isNullOrEmpty()) {
            rv_price.visibility = View.VISIBLE
            detailsPriceAdapter.setNewData(orderDetailVO.materialListItemSdkDto)
        } else {
            rv_price.visibility = View.GONE
        }

        // The per-person price row is driven by the haveAmount flag alone, whatever amount
        // contains.
        if (orderDetailVO.haveAmount) {
            ll_people_price.visibility = View.VISIBLE
            tv_person_price.text = orderDetailVO.amount
        } else {
            ll_people_price.visibility = View.GONE
        }
        
    }

    /**
     * ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in, without placing
     * the call.
     */
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


    /**
     * Intent extra names; a caller must put both strings under these keys, because initView reads
     * both.
     */
    companion object {
        const val ORDER_INFO_KEY = "orderinfokey"
        const val TASK_INFO_KEY = "taskInfokey"
    }
}
