/*
 * Shows a strip of media URLs either as video covers with a play icon or as images, depending on
 * one media type shared by every row. setMediaType changes that type, and optionally the delete
 * mode, and then redraws all rows. Taps on a row and on its delete label go to the registered
 * OnMediaClickListener with the row's current adapter position.
 */
package com.elvitra.master.modules.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.GLog
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.master.R

class MediaAdapter(layoutRes: Int, datas: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutRes, datas) {

    private var mListener: OnMediaClickListener? = null

    /**
     * 默认为图片 (0: video, 1: image)
     */
    private var mMediaType: Int = 1

    /**
     * 是否删除
     */
    private var isDelete = false

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.apply {
            GLog.e(item)
            // Any type other than 0 or 1 leaves the image and the play icon untouched.
            when (mMediaType) {
                0 -> {
                    ImageLoader.loadCover(findViewById(R.id.iv_media), item)
                    findViewById<ImageView>(R.id.iv_media_play).visibility = View.VISIBLE
                }

                1 -> {
                    ImageLoader.loadImage(findViewById(R.id.iv_media), item)
                    findViewById<ImageView>(R.id.iv_media_play).visibility = View.GONE
                }
            }
            if (isDelete) {
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                    // adapterPosition is read at click time, so it follows the row after inserts
                    // or removals.
                    mListener?.deleteClick(helper.adapterPosition)
                }
            } else {
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            }
            setOnClickListener {
                mListener?.onMediaClick(mMediaType, helper.adapterPosition, item)
            }
        }
    }

    fun setMediaType(mediaType: Int) {
        mMediaType = mediaType
        notifyDataSetChanged()
    }

    /**
     * Sets the delete flag before redrawing, whereas the one-argument form leaves the flag as it
     * was.
     */
    fun setMediaType(mediaType: Int, isDelete: Boolean) {
        this.isDelete = isDelete
        mMediaType = mediaType
        notifyDataSetChanged()
    }


    interface OnMediaClickListener {
        fun onMediaClick(mediaType: Int, index: Int, item: String)
        fun deleteClick(index: Int)
    }

    fun setOnMediaClickListener(mListener: OnMediaClickListener) {
        this.mListener = mListener
    }
}
