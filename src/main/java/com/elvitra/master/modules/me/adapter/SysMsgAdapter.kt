/*
 * Binds system message records to rows with a timestamp that is relative or in full, the message
 * text led by a label icon, and a prompt that depends on whether the message has been read. The
 * shadow container is made non-clickable on each bind. The icon comes from TagSpan2, a replacement
 * span that takes the first of two padding spaces and sizes itself from the drawable's width plus
 * its margins.
 */
package com.elvitra.master.modules.me.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ReplacementSpan

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.data.bean.message.Record
import com.elvitra.master.R
import com.elvitra.master.global.MyApplication
import com.lihang.ShadowLayout

class SysMsgAdapter : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_sys_msg) {

    override fun convert(helper: BaseViewHolder, item: Record) {

        helper.getView<ShadowLayout>(R.id.shadow_layout)?.apply {
            isClickable = false
            setEnabled(false)
        }
        // A missing time clears the field so a recycled row does not keep an older timestamp.
        if (item.createTime == null) {
            helper.setText(R.id.tv_time, "")
        } else {
            // Today and yesterday get a fixed prefix with hours and minutes only, and any other
            // day shows the full date with seconds.
            if (DateUtils.isToday(item.createTime)) {
                helper.setText(R.id.tv_time, DateUtils.longTime2Date("今天 HH:mm", item.createTime!!))
            } else if (DateUtils.isYesterday(item.createTime)) {
                helper.setText(R.id.tv_time, DateUtils.longTime2Date("昨天 HH:mm", item.createTime!!))
            } else {
                helper.setText(R.id.tv_time, DateUtils.longTime2Date("yyyy-MM-dd HH:mm:ss", item.createTime!!))
            }
        }
        // leading spaces leave room for the label drawable span
        val nickName = "  ${item.message}"
        val drawable = helper.itemView.context.resources.getDrawable(R.drawable.ic_msg_label)
        val marginLeft = MyApplication.getContext()!!.resources.getDimensionPixelSize(R.dimen.dp_5)
        // The left margin is 0 and the dp_5 pixel size is passed as the right margin, so the span
        // is that much wider than the icon.
        val span = TagSpan2(drawable,0,marginLeft)
        val spanString = SpannableString(nickName)
        // Only index 0 is replaced, and the second leading space stays as ordinary text after the
        // icon.
        spanString.setSpan(span, 0, 1, 2)
        helper.setText(com.quavivio.traceevent.R.id.tv_title, spanString)

        // A readState of 1 shows the already-read prompt, and any other value shows the read-now
        // prompt.
        helper.setText(R.id.tv_content, if (item.readState == 1)  "已查阅>>" else "立即查阅>>")
    }

    class TagSpan2(var drawable: Drawable, var marginLeft: Int=0, var marginRight:Int=0) : ReplacementSpan() {

        init {
            // Bounds are set once, to the intrinsic size, and draw paints within these bounds
            // rather than at the x and y it is given.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return drawable.intrinsicWidth +marginLeft+marginRight
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            drawable.draw(canvas)
        }

    }

}
