/*
 * Binds each Bindle as a selectable row with name, phone, a check icon, category tags in a
 * FlowLayout and a pending task count, and keeps the selection in each item's isCheck field. A row
 * click either selects that row alone or toggles it, depending on the mode set through setSingle.
 * In single mode, other rows are refreshed through a payload update, which onBindViewHolder
 * handles by only resetting their icon. The nested TagAdapter supplies the tag views for the
 * FlowLayout.
 */
package com.elvitra.master.modules.task.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.task.model.response.Bindle

class TurnSentPersonnelListAdapter: BaseQuickAdapter<Bindle, BaseViewHolder>(R.layout.item_select_turn_sent_personnel) {

    /**
     * Read only inside the click handler, so calling setSingle changes the behaviour of the next
     * click, not rows already drawn.
     */
    private var isSingleSelect = true

    fun setSingle(isSingleSelect: Boolean) {
        this.isSingleSelect = isSingleSelect
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload comes from the single-select click path (notifyItemChanged(index,
        // 0)), so convert is skipped and only the icon is set to unchecked; the text and tags stay
        // as bound.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.setImageResource(R.id.img_select_person, R.drawable.check_box_uncheck2)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Bindle) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_name).text = item.userName
        itemView.findViewById<TextView>(R.id.tv_mobile).text = item.phone
        itemView.findViewById<ImageView>(R.id.img_select_person)
            .setImageResource(if (item.isCheck) R.drawable.check_box_check2 else R.drawable.check_box_uncheck2)

        // The listener is set again on every bind and captures this holder and item, so a recycled
        // view always acts on its current row.
        itemView.setOnClickListener {

            if (isSingleSelect) {
                // Walks the whole data list: the entry whose index equals the clicked holder's
                // layoutPosition gets isCheck true and a checked icon drawn directly, and every
                // other entry is cleared. For example, with three rows and a click on row 1, rows
                // 0 and 2 get isCheck false and a payload refresh, and row 1 gets isCheck true.
                data.forEachIndexed { index, bindle ->
                    if (helper.layoutPosition == index) {
                        itemView.findViewById<ImageView>(R.id.img_select_person)
                            .setImageResource(R.drawable.check_box_check2)
                        bindle.isCheck = true
                    } else {
                        // Sent for every other row, including rows that were already unchecked,
                        // and always through the partial icon-only path.
                        notifyItemChanged(index, 0)
                        bindle.isCheck = false
                    }
                }
            } else {
                // Multi-select mode flips only this item and redraws its icon in place, without
                // notifying the adapter.
                item.isCheck = !item.isCheck
                if (item.isCheck) {
                    itemView.findViewById<ImageView>(R.id.img_select_person)
                        .setImageResource(R.drawable.check_box_check2)
                } else {
                    itemView.findViewById<ImageView>(R.id.img_select_person)
                        .setImageResource(R.drawable.check_box_uncheck2)
                }
            }
        }

        // Tags are attached when the category list has entries; otherwise an empty adapter is set.
        if (item.workerCategoryName.isNullOrEmpty().not())
            itemView.findViewById<FlowLayout>(R.id.flow_layout).adapter = TagAdapter(MyApplication.context_2, item.workerCategoryName)
        else
            itemView.findViewById<FlowLayout>(R.id.flow_layout).adapter = TagAdapter(MyApplication.context_2, null)

        // The nested RecyclerView in this item layout is always hidden by this adapter.
        itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        // A null or zero count both show "待办0单"; any other count is concatenated, so 3 gives
        // "待办3单".
        if (item.taskCount == null || item.taskCount == 0) {
            helper.setText(R.id.tv_unfinished_task, "待办0单")
        } else {
            helper.setText(R.id.tv_unfinished_task, "待办" + item.taskCount + "单")
        }
    }

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }

    /**
     * Takes the row position and its check state.
     */
    interface OnWorkOrderItemClickListener {

        fun onWorkOrderItemClick(position: Number, isCheck: Boolean)
    }

    /**
     * getCount returns 0 for a null list, so getView is never called then. Position 0 inflates
     * item_register_type_page_tag and later positions inflate item_home_page_tag; for ["A","B"], A
     * gets the first layout and B the second. convertView is ignored, so each call inflates a new
     * TextView.
     */
    class TagAdapter constructor(val context: Context, val tags: List<String>?) : BaseAdapter() {
        override fun getCount(): Int {
            return tags?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return tags!![position]!!
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        @SuppressLint("InflateParams")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return if (position == 0) {
                val view = View.inflate(context, R.layout.item_register_type_page_tag, null) as TextView
                view.text = tags!![position]!!
                view
            } else {
                val view = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
                view.text = tags!![position]!!
                view
            }
        }
    }
}
