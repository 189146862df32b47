package com.elvitra.master.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a letter section header above the first item of each letter group of a list sorted by
 * letter, and keeps the current group's header pinned at the top while scrolling. The list is read
 * live (positions in the adapter match positions in it), so it must be the same list, in the same
 * order, as the adapter shows.
 */
abstract class LetterTitleItemDecoration<T>(context: Context, private val mData: List<T>) :
    RecyclerView.ItemDecoration() {

    private val mTitleHeight = dp(context, 30f).toInt()
    private val mPaddingLeft = dp(context, 15f)
    private val mBackgroundPaint = Paint().apply { color = Color.parseColor("#F5F6F8") }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }

    /**
     * The section letter of one item; null puts it in no section.
     */
    protected abstract fun letterOf(item: T): String?

    private fun letterAt(position: Int): String? =
        if (position in mData.indices) letterOf(mData[position]) else null

    /**
     * An item starts a section when it has a letter that differs from the item before it.
     */
    private fun startsSection(position: Int): Boolean {
        val letter = letterAt(position) ?: return false
        return position == 0 || letter != letterAt(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.set(0, mTitleHeight, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !startsSection(position)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val bottom = child.top - params.topMargin
            drawTitle(c, left, right, bottom - mTitleHeight, bottom, letterAt(position)!!)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstVisibleItemPosition()
        val letter = letterAt(position) ?: return
        val child = parent.findViewHolderForLayoutPosition(position)?.itemView ?: return
        val top = parent.paddingTop
        c.save()
        // When the next section's header arrives it pushes the pinned one up and out.
        val pushed = startsSection(position + 1) && child.bottom < top + mTitleHeight
        if (pushed) c.translate(0f, (child.bottom - top - mTitleHeight).toFloat())
        drawTitle(c, parent.paddingLeft, parent.width - parent.paddingRight, top, top + mTitleHeight, letter)
        c.restore()
    }

    private fun drawTitle(c: Canvas, left: Int, right: Int, top: Int, bottom: Int, letter: String) {
        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mBackgroundPaint)
        val fm = mTextPaint.fontMetrics
        val baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f
        c.drawText(letter, left + mPaddingLeft, baseline, mTextPaint)
    }

    private companion object {
        fun dp(context: Context, value: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    }
}
