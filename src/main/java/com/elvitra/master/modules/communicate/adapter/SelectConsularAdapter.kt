/*
 * Lists ConsularVO entries as an avatar, a user name and a phone number. Tapping a whole row hands
 * that item to the single listener from setOnTeamItemClickListener, and nothing happens before one
 * is set.
 */
package com.elvitra.master.modules.communicate.adapter

import android.text.TextUtils
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreRoundedImageView
import com.elvitra.master.R
import com.elvitra.master.data.bean.team.ConsularVO

//添加人员
class SelectConsularAdapter(layoutRes: Int, data: MutableList<ConsularVO>) :
    BaseQuickAdapter<ConsularVO, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnTeamItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: ConsularVO) {
        helper.itemView.apply {
            // Falls back to the default avatar when headerUrl is null or empty, which replaces any
            // image left by the previous item in a reused row.
            if (TextUtils.isEmpty(item.headerUrl)) {
                findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(
                    findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar),
                    item.headerUrl
                )
            }
            findViewById<TextView>(R.id.tv_teammate_name).text = item.userName
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone

            // The handler is set again on each bind so it captures the item currently shown.
            helper.itemView.setOnClickListener {
                mListener?.onTeamItemChecked(item)
            }
        }
    }

    fun setOnTeamItemClickListener(listener: OnTeamItemClickListener) {
        this.mListener = listener
    }

    interface OnTeamItemClickListener {
        fun onTeamItemChecked(item: ConsularVO)
    }
}
