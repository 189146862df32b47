/*
 * Loads the list of meter types once when the screen opens and shows each type's name in a plain
 * list. Choosing a type opens CommunitysActivity with that type's value and name, and passes on
 * the "from" extra this screen received.
 */
package com.elvitra.master.modules.matter.ui.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.weight.ItemDecoration
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.master.modules.matter.model.MatterViewModel
import com.elvitra.master.modules.matter.model.response.MeterTypeVO

import kotlinx.android.synthetic.main.activity_meter_type.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 功能描述:仪表类型页面
 */
class  MeterTypeActivity : BaseActivity() {

    /**
     * Created lazily on first use, which happens when the observer is registered in initView.
     */
    private val mVM by lazy {ViewModelProviders.of(this,MatterTagsViewModelFactory()).get(MatterViewModel::class.java) }
    private lateinit var mAdapter: BaseQuickAdapter<MeterTypeVO, BaseViewHolder>
    private var from: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from")!!
        // Pull-to-refresh is turned off because the list is loaded only once, in initView.
        srl_list.isEnabled = false
        srl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        //适配器初始化
        mAdapter = object : BaseQuickAdapter<MeterTypeVO, BaseViewHolder>(R.layout.item_text_center) {
            override fun convert(helper: BaseViewHolder?, item: MeterTypeVO?) {
                helper!!.setText(R.id.tv_update_complaints_house, item!!.name)
            }
        }

        srl_list.baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0))
        srl_list.baseRecyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The type's value becomes the type extra and its name becomes the title; from is
            // forwarded unchanged.
            startActivity<CommunitysActivity>("type" to item!!.value, "title" to mAdapter.getItem(position)!!.name, "from" to from)
        }
        mVM.meterTypeResult.observe(this, Observer {
            // The loading dialog shown after the request is hidden on any result; a null result
            // only shows a toast and leaves the list as it was.
            hideLoading()
            if (it == null)
                toast("没有数据")
            else
                mAdapter.setNewData(it)
        })
        mVM.getMeterType()
        showLoading("加载中...")
    }


    /**
     * 加载布局文件
     */
    override fun getLayoutId() = R.layout.activity_meter_type

}
