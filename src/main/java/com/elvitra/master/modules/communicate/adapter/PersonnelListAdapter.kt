/*
 * Binds each Bindle to a personnel row showing the name, the phone, tag chips from the nested
 * TagAdapter and a pending-task count. Every convert call rebuilds the tags and the row's click
 * handler. That handler forwards the bound item to the single listener set through
 * setOnWorkOrderItemClickListener, and clicks are dropped while no listener is set.
 */
package com.elvitra.master.modules.communicate.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.task.model.response.Bindle

import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonnelListAdapter : BaseQuickAdapter<Bindle, BaseViewHolder>(R.layout.item_select_turn_sent_personnel) {

    private var mWorkOrderListener : OnWorkOrderItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: Bindle) {
        helper.itemView.apply {
            // The row layout also has a selection icon and a nested list, and both are hidden on
            // every bind so recycled rows never show them.
            findViewById<ImageView>(R.id.img_select_person).visibility = View.GONE
            findViewById<TextView>(R.id.tv_name).text = item.userName
            findViewById<TextView>(R.id.tv_mobile).text = item.phone

            // Tag order matters: a register-type label, when present, is added first and gets
            // TagAdapter's first-position style, otherwise the position name takes index 0. With
            // no type and a null or empty name, the flow is empty.
            var tags = mutableListOf<String>()
            item.registerType?.let {
                // Any other non-null registerType, even an empty one, gets the second label.
                if (item.registerType == "internalStaff") {
                    tags.add("内部员工")
                } else {
                    tags.add("外部员工")
                }
            }
            val postName = item.positionName
            postName?.let {
                if (postName.isNotEmpty()) {
                    tags.add(postName)
                }
            }
            findViewById<FlowLayout>(R.id.flow_work_type).adapter =
                TagAdapter(context = MyApplication.context_2, tags = tags)

            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

            val taskNumber = item.taskNumber
            // Only a non-null, non-zero count gets the blue colour and the HTML text; null and 0
            // both end in the same grey fixed zero text.
            if (taskNumber != null) {
                if (taskNumber != null && taskNumber != 0) {
                    helper.setTextColor(
                        R.id.tv_unfinished_task,
                        ContextCompat.getColor(mContext, R.color.c_3384fe)
                    )
                    // The flags overload of Html.fromHtml exists from API 24, and older devices
                    // use the one-argument form. For taskNumber 3 the text shows the prefix, a red
                    // 3, then the suffix, with the rest in blue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        helper.setText(
                            R.id.tv_unfinished_task,
                            Html.fromHtml("待办<font color=\"#FF6159\">${item.taskNumber}</font>单", Html.FROM_HTML_MODE_COMPACT)
                        )
                    } else {
                        helper.setText(
                            R.id.tv_unfinished_task,
                            Html.fromHtml("待办<font color=\"#FF6159\">${item.taskNumber}</font>单")
                        )
                    }
                } else {
                    helper.setTextColor(
                        R.id.tv_unfinished_task,
                        ContextCompat.getColor(mContext, R.color.c_999999)
                    )
                    helper.setText(
                        R.id.tv_unfinished_task,
                        "待办0单"
                    )
                }
            } else {
                helper.setTextColor(
                    R.id.tv_unfinished_task,
                    ContextCompat.getColor(mContext, R.color.c_999999)
                )
                helper.setText(
                    R.id.tv_unfinished_task,
                    "待办0单"
                )
            }


            // The handler is set anew on each bind so a recycled row forwards the item it now
            // shows; Anko's onClick runs the block as a coroutine.
            this.onClick {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }



    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: Bindle)
    }

    class TagAdapter(val context: Context, val tags: List<String>?) :
        BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Position 0 inflates a separate layout, so with tags [type label, position name] the
            // first chip looks different from the rest. getCount treats null tags as zero chips.
            return if (position == 0) {
                val view = View.inflate(context, R.layout.item_register_type_page_tag, null) as TextView
                view.text = tags!![position]
                view
            } else {
                val view = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
                view.text = tags!![position]
                view
            }
        }

        override fun getItem(position: Int): Any {
            return tags!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return tags?.size ?: 0
        }
    }
}
