/*
 * Shows each chosen TeamBean as an avatar and a name with a delete button. Delete taps pass the
 * item and its position to the one listener set through setOnTeamItemClickListener, and they do
 * nothing until that listener is set.
 */
package com.elvitra.master.modules.communicate.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.master.R
import com.elvitra.master.data.bean.team.TeamBean

class PublishTaskPeopleAdapter(layoutRes: Int, data: MutableList<TeamBean>) :
    BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnTeamDeleteClickListener? = null

    override fun convert(helper: BaseViewHolder, item: TeamBean) {
        helper.itemView.apply {
            // A null or empty url shows the default avatar, so a reused row never keeps another
            // member's image.
            if (TextUtils.isEmpty(item.url)) {
                findViewById<CoreCircleImageView>(R.id.iv_people_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(
                    findViewById<CoreCircleImageView>(R.id.iv_people_avatar),
                    item.url
                )
            }
            findViewById<TextView>(R.id.tv_people_name).text = item.name

            findViewById<ImageView>(R.id.iv_delete_people).setOnClickListener {
                // adapterPosition is read at tap time, not at bind time, so it reflects the row's
                // position after earlier removals.
                mListener?.onTeamDeleteChecked(item, helper.adapterPosition)
            }
        }
    }

    fun setOnTeamItemClickListener(listener: OnTeamDeleteClickListener) {
        this.mListener = listener
    }

    interface OnTeamDeleteClickListener {
        fun onTeamDeleteChecked(item: TeamBean, position: Int)
    }
}
