/*
 * Binds room rows to the shared room-list layout, filling only the row text with the item's
 * address. A row click passes its item to a listener, if one has been set.
 */
package com.elvitra.master.modules.matter.ui.fragment.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.master.R
import com.elvitra.master.modules.matter.model.response.RoomPageVO

class RoomListAdapter : BaseQuickAdapter<RoomPageVO.RowsBean, BaseViewHolder>(null) {

    init {
        // Every item maps to type 0, which matches the one layout registered below.
        multiTypeDelegate = object : MultiTypeDelegate<RoomPageVO.RowsBean>() {
            override fun getItemType(entity: RoomPageVO.RowsBean): Int {
                return 0
            }
        }
        multiTypeDelegate
            .registerItemType(0, R.layout.item_room_list)
    }

    override fun convert(helper: BaseViewHolder?, item: RoomPageVO.RowsBean) {
        helper?.itemView?.apply {
            // Only tv_rows is set; the other views in this layout keep whatever the layout itself
            // defines.
            findViewById<TextView>(R.id.tv_rows).text = item.address
            setOnClickListener {
                // The field is read at click time, so clicks made before the setter is called do
                // nothing.
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: RoomPageVO.RowsBean)
    }
}
