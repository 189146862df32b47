/*
 * Lists users for selection, showing each one's avatar, name, phone, a check box and a single tag,
 * and toggles a row's check state when it is tapped. convert fills each row from a UasUserVO and
 * keeps the selection in the item's own isCheck field. Because of that, the adapter's data list
 * holds the selection state and rebinding redraws it. The nested TagAdapter supplies the tag text
 * to the row's FlowLayout.
 */
package com.elvitra.master.modules.matter.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.matter.model.response.UasUserVO

class CleaningPersonnelListAdapter :
    BaseQuickAdapter<UasUserVO, BaseViewHolder>(R.layout.item_select_cleaning_personnel) {


    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    override fun convert(helper: BaseViewHolder, item: UasUserVO) {
        helper.itemView.run {
            val ivPro = findViewById<ImageView>(R.id.iv_profile)
            //加载头像
            ImageLoader.loadImage(
                ivPro, item.avatarUrl,
                MyApplication.context?.resources?.getDimension(R.dimen.dp_4)!!
            )
            if (item.isCheck) {
                findViewById<ImageView>(R.id.img_select_person).setImageResource(R.drawable.check_box_check2)
            } else {
                findViewById<ImageView>(R.id.img_select_person).setImageResource(R.drawable.check_box_uncheck2)
            }
            findViewById<TextView>(R.id.tv_name).run {
                // Falls back to nickname when userName is null or empty.
                text = if (TextUtils.isEmpty(item.userName)) item.nickname else item.userName
            }
            findViewById<TextView>(R.id.tv_mobile).run {
                text = item.phone
            }
            // positionPrimaryKeys becomes a one-element tag list when it is non-empty; otherwise
            // the list is null, which TagAdapter.getCount reports as zero tags.
            val list = if (!TextUtils.isEmpty(item.positionPrimaryKeys) && item.positionPrimaryKeys != null)
                mutableListOf(item.positionPrimaryKeys) else null

            val tagAdapter = TagAdapter(MyApplication.context!!, list)
            val flowLayout = findViewById<FlowLayout>(R.id.flow_layout)
            flowLayout.adapter = tagAdapter

            val rv = findViewById<RecyclerView>(R.id.recyclerView)
            // The RecyclerView in the row layout is hidden for every row.
            rv.visibility = View.GONE

            setOnClickListener {
                // A tap flips isCheck on the bound item and redraws only this row's check icon;
                // the adapter is not notified.
                item.isCheck = !item.isCheck
                if (item.isCheck) {
                    findViewById<ImageView>(R.id.img_select_person).setImageResource(R.drawable.check_box_check2)
                } else {
                    findViewById<ImageView>(R.id.img_select_person).setImageResource(R.drawable.check_box_uncheck2)
                }

            }
        }
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(position: Number, isCheck: Boolean)
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    class TagAdapter(val context: Context, val tags: List<String>?) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Position 0 inflates item_register_type_page_tag and later positions inflate
            // item_home_page_tag; with the one-element list built in convert, only the first
            // layout is used.
            if (position == 0) {
                return (View.inflate(
                    context,
                    R.layout.item_register_type_page_tag,
                    null
                ) as TextView).apply {
                    text = tags!![position]
                }
            }
            return (View.inflate(
                context,
                R.layout.item_home_page_tag,
                null
            ) as TextView).apply {
                text = tags!![position]
            }

        }

        override fun getItem(position: Int): Any = tags!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * A null tag list counts as zero items, so a row without a position key shows no tags.
         */
        override fun getCount(): Int = tags?.size ?: 0

    }
}
