/*
 * Lets the user pick a building, then a unit, then a house from a tree loaded through
 * MatterViewModel, then opens a web page or checks renovation details for the chosen house. The
 * list is fetched once, and dataList holds the whole tree. The three header views each rebuild the
 * RecyclerView's rows for one level, filtered by the keys chosen so far. Tapping a row stores its
 * key, resets the lower levels and empties the list, so the next header must be tapped to go
 * deeper. The "from" extra decides both which list endpoint is queried and what happens when a
 * house is picked.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.HouseNumberRec
import com.elvitra.master.modules.matter.model.response.HouseNumberVO
import com.elvitra.master.modules.web.CommonWebActivity
import com.elvitra.master.util.SharedInfo
import kotlinx.android.synthetic.main.activity_house_number_list.*
import kotlinx.android.synthetic.main.item_three_text.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Selection state lives in the key fields; an empty key means that level is not chosen yet.
 */
class HouseNumberListActivity : BaseActivity() {
    private lateinit var mAdapter: BaseQuickAdapter<HouseNumberRec, BaseViewHolder>
    lateinit var mMatterViewModel: MatterViewModel
    // 0 = building, 1 = unit, 2 = house level currently listed
    var selectPosition = 0
    private var key = ""
    var buildingKey = ""
    var unitKey = ""
    var houseKey = ""
    var from = ""
    var type = ""
    /**
     * Assigned only by the houseNumberListResult observer, so header taps read it only after a
     * list result has arrived.
     */
    private lateinit var dataList: List<HouseNumberVO>

    override fun getLayoutId(): Int {
        return R.layout.activity_house_number_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Builds the watermark text from the nickname plus the phone from index 7 on; an
        // 11-character phone, for example, contributes its last four characters.
        var userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        var phone = ""
        userInfo.phone?.let {
            if (it.isNotEmpty()) {
                phone = it.substring(7)
            }
        }
        WaterMarkBgUtils.setWaterMarkTextBg(
            this,
            rv_list,
            userInfo.nickname + phone
        )
        val title = intent.getStringExtra("title")
        hb_bar.setTitleText(title)
        // key and from are read straight into non-null Strings, so the launching intent is
        // expected to supply both; type is read only for the life_equipment_check flow.
        key = intent.getStringExtra("key")
        from = intent.getStringExtra("from")
        if (from == "life_equipment_check") {
            type = intent.getStringExtra("type")
        }
        val mLayoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = mLayoutManager
        mAdapter = object :
            BaseQuickAdapter<HouseNumberRec, BaseViewHolder>(
                R.layout.item_three_text,
                listOf()
            ) {
            // selectPosition is read when each row is bound, so rows bound after a header tap show
            // the name in the left, center or right column to match the level.
            override fun convert(helper: BaseViewHolder, item: HouseNumberRec) {
                helper.itemView.apply {
                    if (selectPosition == 0) {
                        tv_left.text = item.name
                        tv_center.text = ""
                        tv_right.text = ""
                        // Choosing a building clears the unit and house keys and resets their
                        // labels, so an old unit or house can't outlive a new building. Clearing
                        // the list makes the user tap the unit header next.
                        this.onClick {
                            tv_building.text = item.name
                            tv_unit.text = "单元号"
                            tv_house.text = "房间号"
                            buildingKey = item.key
                            unitKey = ""
                            houseKey = ""
                            mAdapter.setNewData(listOf())
                        }
                    } else if (selectPosition == 1) {
                        tv_left.text = ""
                        tv_center.text = item.name
                        tv_right.text = ""
                        // Choosing a unit resets only the house level; buildingKey is kept.
                        this.onClick {
                            tv_unit.text = item.name
                            tv_house.text = "房间号"
                            unitKey = item.key
                            houseKey = ""
                            mAdapter.setNewData(listOf())
                        }
                    } else if (selectPosition == 2) {
                        tv_left.text = ""
                        tv_center.text = ""
                        tv_right.text = item.name
                        // houseKey is set before the dispatch because the renovation observer
                        // builds its URL from this field, not from the item.
                        this.onClick {
                            tv_house.text = item.name
                            houseKey = item.key
                            mAdapter.setNewData(listOf())
                            // Each flow opens a different H5 page keyed by the house.
                            // decorate_check calls getRenovationDetail instead, and navigation
                            // then waits for renovationDetailResult. Any other from value does
                            // nothing beyond the selection.
                            if (from == "life_equipment_check") startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/meter-reading/hydropower?houseKey=${item.key}&operationType=$type")
                            else if (from == "house_message") startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/meter-reading/roominfocollect?houseKey=${item.key}")
                            else if (from == "utility_bills") startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/arrearage?houseKey=${item.key}")
                            else if (from == "decorate_check") mMatterViewModel.getRenovationDetail(item.key)
                        }
                    }
                }
            }
        }
        rv_list.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_list)
        // The ViewModel is created before initListener, subscribeUI and getHostData, since all
        // three use mMatterViewModel.
        mMatterViewModel = ViewModelProviders.of(
            this,
            MatterTagsViewModelFactory()
        ).get(MatterViewModel::class.java)
        initListener()
        // Observers are registered before getHostData starts the request that feeds
        // houseNumberListResult.
        subscribeUI()
        getHostData()
    }

    private fun initListener() {
        // Building rows come from every entry in dataList, with no filtering, one row per entry.
        tv_building.setOnClickListener {
            selectPosition = 0
            val list: MutableList<HouseNumberRec> = mutableListOf()
            for (vo in dataList) {
                val rec = HouseNumberRec()
                rec.key = vo.buildingKey
                rec.name = vo.buildingName
                list.add(rec)
            }
            mAdapter.setNewData(list)
        }

        tv_unit.setOnClickListener {
            // Units are listed only once a building is chosen. Every dataList entry whose
            // buildingKey matches contributes all of its unitDtos.
            if (buildingKey.isNotEmpty()) {
                selectPosition = 1
                val list: MutableList<HouseNumberRec> = mutableListOf()
                for (vo in dataList) {
                    if (vo.buildingKey == buildingKey) {
                        for (bean in vo.unitDtos) {
                            val rec = HouseNumberRec()
                            rec.key = bean.unitKey
                            rec.name = bean.unitName
                            list.add(rec)
                        }
                    }
                }
                mAdapter.setNewData(list)
            } else {
                Toast.makeText(this, "请选择楼号", Toast.LENGTH_SHORT).show()
            }
        }

        tv_house.setOnClickListener {
            // Houses need both a building and a unit. Only houseDtos under the matching building
            // and unit are listed; an unmatched key yields an empty list.
            if (buildingKey.isNotEmpty()) {
                if (unitKey.isNotEmpty()) {
                    selectPosition = 2
                    val list: MutableList<HouseNumberRec> = mutableListOf()
                    for (vo in dataList) {
                        if (vo.buildingKey == buildingKey) {
                            for (bean in vo.unitDtos) {
                                if (bean.unitKey == unitKey) {
                                    for (vBean in bean.houseDtos) {
                                        val rec = HouseNumberRec()
                                        rec.key = vBean.houseKey
                                        rec.name = vBean.houseName
                                        list.add(rec)
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(list)
                } else {
                    Toast.makeText(this, "请选择单元号", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "请选择楼号", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun subscribeUI() {
        mMatterViewModel.apply {
            // Success opens the decoration inspection submit page for the current houseKey.
            // Failure shows the server message, or a fixed fallback text when the message is null
            // or empty.
            renovationDetailResult.observe(this@HouseNumberListActivity, Observer {
                if (it.isSuccess) {
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/submit/$houseKey")
                } else {
                    val message = it.message
                    if (!message.isNullOrEmpty()) {
                        Toast.makeText(this@HouseNumberListActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(
                            this@HouseNumberListActivity,
                            "服务器异常",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })

            houseNumberListResult.observe(
                this@HouseNumberListActivity, Observer { it ->
                    hideLoading()
                    it?.let {
                        // A failed result only shows its message; its data is still used below if
                        // present.
                        if (!it.isSuccess) {
                            val message = it.message
                            if (!message.isNullOrEmpty()) {
                                Toast.makeText(this@HouseNumberListActivity, message, Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Null or empty data sets the empty view and an empty list, so later
                        // header taps build zero rows instead of using older data.
                        if (it.data.isNullOrEmpty()) {
                            mAdapter.setEmptyView(R.layout.empty_view)
                            dataList = listOf()
                        } else {
                            dataList = it.data
                        }
                        mAdapter.loadMoreComplete()
                    } ?: let {
                        mAdapter.setEmptyView(R.layout.error_view)
                        dataList = listOf()
                    }
                }
            )
        }
    }

    private fun getHostData() {
        showLoading("加载中...")
        // Chooses the list endpoint from the from extra, and only life_equipment_check passes
        // type. Every other from value, decorate_check included, uses getHouseNumberList.
        if (from == "life_equipment_check") mMatterViewModel.getCBHouseNumberList(key, type)
        else if (from == "house_message") mMatterViewModel.getFJHouseNumberList(key)
        else if (from == "utility_bills") mMatterViewModel.getWYHouseNumberList(key)
        else mMatterViewModel.getHouseNumberList(key)
    }
}
