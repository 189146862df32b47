/*
 * Binds MatterTagsVO items to a single list row layout, hiding the description line when it is
 * empty, and forwards row taps to one optional listener set from outside. The listener field is
 * read at click time, so a listener set after binding still takes effect.
 */
package com.elvitra.master.modules.matter.ui.fragment.adapter

import android.view.View

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.MatterTagsVO

import kotlinx.android.synthetic.main.item_matter_list.view.*

/**
 * 分类列表适配器
 */
class MatterListAdapter : BaseQuickAdapter<MatterTagsVO, BaseViewHolder>(null) {

    /**
     * 监听器
     */
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    init {
        // Every item maps to type 0, which is registered to item_matter_list, so the list has one
        // row kind.
        multiTypeDelegate = object : MultiTypeDelegate<MatterTagsVO>() {
            override fun getItemType(entity: MatterTagsVO): Int {
                return 0
            }
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_matter_list)
    }

    /**
     * 实现抽象方法，设置数据
     *
     * @param helper BaseViewHolder
     * @param item   泛型 item 对象
     */
    override fun convert(helper: BaseViewHolder?, item: MatterTagsVO) {
        helper?.itemView?.apply {
            tv_title.text = item.name
            if (item.desc.isNullOrEmpty()) {
                // Visibility is set in both branches because recycled rows may still carry the
                // previous item's state.
                tv_desc.visibility = View.GONE
            } else {
                tv_desc.text = item.desc
                tv_desc.visibility = View.VISIBLE
            }

            // A new listener is attached on each bind so that it captures the current item.
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (mWorkOrderListener!=null){
                        mWorkOrderListener!!.onWorkOrderItemClick(item)
                    }
                }

            })
        }
    }


    /**
     * 需要监听 item 事件就是用这个方法，方法名可以根据需要重命名
     */

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: MatterTagsVO)
    }
}
