/*
 * Shows TeamBean entries as selectable rows with an avatar, name, type, phone and a checkbox that
 * mirrors item.isChecked. Row taps go to one listener with the item and its current position. The
 * adapter never changes isChecked itself, so the checkbox shows whatever the listener stores there
 * once the row is rebound. needHeightDivider turns on per-position resizing of the divider view
 * and takes effect for rows bound after the call.
 */
package com.elvitra.master.modules.communicate.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreRoundedImageView
import com.elvitra.master.R
import com.elvitra.master.data.bean.team.TeamBean

/**
 * 我的团队
 */
class SelectTeamAdapter(layoutRes: Int, data: MutableList<TeamBean>) :
    BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnTeamItemClickListener? = null

    /**
     * False by default, and then the divider keeps the layout's own size.
     */
    private var mIsNeedDiv: Boolean = false

    override fun convert(helper: BaseViewHolder, item: TeamBean) {
        helper.itemView.apply {
            if (mIsNeedDiv) {
                val layoutParams =
                    findViewById<View>(R.id.v_teammate_div).layoutParams as ConstraintLayout.LayoutParams
                // Position 0 gets a taller dp_10 divider with no side margins, acting as a gap,
                // while every other row gets a thin dp_1 line inset by dp_16 on both sides. Both
                // branches set all three values, so a recycled row never keeps the other shape.
                if (helper.adapterPosition == 0) {
                    layoutParams.height = mContext.resources.getDimension(R.dimen.dp_10).toInt()
                    layoutParams.leftMargin = 0
                    layoutParams.rightMargin = 0
                } else {
                    layoutParams.height = mContext.resources.getDimension(R.dimen.dp_1).toInt()

                    layoutParams.leftMargin = mContext.resources.getDimension(R.dimen.dp_16).toInt()
                    layoutParams.rightMargin = mContext.resources.getDimension(R.dimen.dp_16).toInt()
                }
                // The layout params were changed in place, so a new layout pass is requested to
                // apply them.
                findViewById<View>(R.id.v_teammate_div).requestLayout()
            }
            if (TextUtils.isEmpty(item.url)) {
                findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(
                    findViewById<CoreRoundedImageView>(R.id.iv_teammate_avatar),
                    item.url
                )
            }
            findViewById<TextView>(R.id.tv_teammate_name).text = item.name

            findViewById<TextView>(R.id.tv_teammate_type).text = item.typeName
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            findViewById<CheckBox>(R.id.cb_select_team).isChecked = item.isChecked

            helper.itemView.setOnClickListener {
                mListener?.onTeamItemChecked(item, helper.adapterPosition)
            }
        }
    }

    fun needHeightDivider(need: Boolean) {
        mIsNeedDiv = need
    }

    fun setOnTeamItemClickListener(listener: OnTeamItemClickListener) {
        this.mListener = listener
    }

    interface OnTeamItemClickListener {
        fun onTeamItemChecked(item: TeamBean, position: Int)
    }

}
