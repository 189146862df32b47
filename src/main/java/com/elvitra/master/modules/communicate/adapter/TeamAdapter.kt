/*
 * Binds each CallPerson to a list row: it shows the avatar or a default image, the nickname, phone
 * and position keys, and wires the call and remove buttons to one listener set from outside. The
 * listener is held in a nullable field, so button taps before setOnTeamButtonClickListener is
 * called do nothing.
 */
package com.elvitra.master.modules.communicate.adapter

import android.widget.Button
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreRoundedImageView
import com.elvitra.master.R
import com.elvitra.master.data.bean.team.CallPerson

class TeamAdapter(layoutRes: Int, data: MutableList<CallPerson>) :
    BaseQuickAdapter<CallPerson, BaseViewHolder>(layoutRes, data) {
    override fun convert(helper: BaseViewHolder, item: CallPerson) {
        item.apply {
            //头像
            if (item.avatarUrl.isNullOrEmpty()) {
                // A null or empty avatarUrl falls back to the bundled default drawable instead of
                // going through ImageLoader.
                helper.itemView.findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar)
                    .setImageResource(R.drawable.ic_avatar_default)
            } else
                ImageLoader.loadImage(
                    helper.itemView.findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar),
                    item.avatarUrl
                )
            //姓名
            helper.itemView.findViewById<TextView>(R.id.tv_teammate_name).setText(item.nickname)
            helper.itemView.findViewById<TextView>(R.id.tv_teammate_phone).setText(item.phone)

            helper.itemView.findViewById<TextView>(R.id.tv_user_position)
                .setText(item.positionPrimaryKeys)
            //电话
            helper.itemView.findViewById<Button>(R.id.btn_call).setOnClickListener {
                // The click handlers are replaced on every bind, so a recycled row reports the
                // item it currently shows.
                mListener?.onTeamCall(item)
            }
            //去除
            helper.itemView.findViewById<Button>(R.id.btn_remove).setOnClickListener {
                mListener?.onTeamRemove(item)
            }
        }
    }

    /**
     * This field is read when a button is tapped, not when the row is bound, so a listener set
     * after binding still receives clicks.
     */
    private var mListener: OnTeamButtonClickListener? = null
    fun setOnTeamButtonClickListener(listener: OnTeamButtonClickListener) {
        mListener = listener
    }

    interface OnTeamButtonClickListener {
        fun onTeamCall(item: CallPerson)
        fun onTeamPhone(phone: String)
        fun onTeamRemove(item: CallPerson)
    }

}
