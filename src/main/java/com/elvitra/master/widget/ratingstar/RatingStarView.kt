/*
 * Draws five stars in a row: each is an outline path filled grey, then overlaid with the accent
 * paint clipped to the rated fraction of that star. The star size is the preferred size shrunk to
 * fit the view, and both drawing and touch use it, so a touch maps back to the star drawn under
 * it. Touch events set rating through its setter, which clamps the value and redraws.
 */
package com.elvitra.master.widget.ratingstar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A row of five stars showing [rating] (0 to 5, in half-star steps) that the user can set by
 * tapping or sliding over the stars.
 */
class RatingStarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mStarSize = dp(22f)
    private val mSpacing = dp(6f)
    private val mEmptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val mFullPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFB400") }
    /**
     * Rebuilt by buildStar for each star before it is drawn, so one path serves all five.
     */
    private val mStarPath = Path()

    var rating: Float = 0f
        set(value) {
            // Values outside 0 to 5 are clamped, whether they come from callers or from ratingAt
            // past the last star.
            field = value.coerceIn(0f, STAR_COUNT.toFloat())
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (mStarSize * STAR_COUNT + mSpacing * (STAR_COUNT - 1)).toInt() + paddingLeft + paddingRight
        val height = mStarSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    private fun starSize(): Float {
        // The width left after padding and the four gaps, split across five stars; 100 px wide
        // with 6 px gaps gives (100 - 24) / 5 = 15.2 px.
        val byWidth = (width - paddingLeft - paddingRight - mSpacing * (STAR_COUNT - 1)) / STAR_COUNT
        val byHeight = (height - paddingTop - paddingBottom).toFloat()
        // Padding wider than the view makes this negative, so it is held at 0, which onDraw and
        // ratingAt treat as nothing to draw or hit.
        return min(mStarSize, min(byWidth, byHeight)).coerceAtLeast(0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = starSize()
        if (size <= 0f) return
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        for (i in 0 until STAR_COUNT) {
            val left = paddingLeft + i * (size + mSpacing)
            buildStar(left + size / 2f, top + size / 2f, size / 2f)
            canvas.drawPath(mStarPath, mEmptyPaint)
            // The filled part of this star: 1 for whole, 0.5 for half, 0 for none.
            val fill = (rating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                // The clip runs from the star's left edge across size times fill; a rating of 2.5
                // fills stars 0 and 1 whole, the left half of star 2, and none of stars 3 and 4.
                canvas.clipRect(left, top, left + size * fill, top + size)
                canvas.drawPath(mStarPath, mFullPaint)
                canvas.restore()
            }
        }
    }

    /**
     * A five-pointed star as a chain of ten vertices, alternately on the outer and inner circle,
     * starting at the top point.
     */
    private fun buildStar(cx: Float, cy: Float, radius: Float) {
        val inner = radius * INNER_RATIO
        val first = VertexF()
        var last = first
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) radius else inner
            // Steps of 36 degrees give ten points around the circle; -90 degrees is straight up
            // because canvas y grows downward.
            val angle = Math.toRadians(-90.0 + k * 36.0)
            val vertex = if (k == 0) first else VertexF().also { last.next = it }
            vertex.x = cx + (r * cos(angle)).toFloat()
            vertex.y = cy + (r * sin(angle)).toFloat()
            last = vertex
        }
        mStarPath.reset()
        mStarPath.moveTo(first.x, first.y)
        var v = first.next
        while (v != null) {
            mStarPath.lineTo(v.x, v.y)
            v = v.next
        }
        mStarPath.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Stops a scrolling parent from taking over the slide while the finger is down,
                // and releases it on ACTION_UP; ACTION_CANCEL falls to the default handling and
                // keeps the last rating.
                parent?.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
                rating = ratingAt(event.x)
                // One click per finished gesture, so click listeners run once the final rating is
                // set.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * The rating for a touch at x, rounded up to the next half star.
     */
    private fun ratingAt(x: Float): Float {
        val size = starSize()
        if (size <= 0f) return rating
        val step = size + mSpacing
        // Touches left of the first star give a rating of 0.
        val offset = (x - paddingLeft).coerceAtLeast(0f)
        val star = (offset / step).toInt()
        // A touch in the gap after a star clamps to 1, which counts that star as full.
        val within = ((offset - star * step) / size).coerceIn(0f, 1f)
        // With 22 px stars and 6 px gaps (step 28): offset 30 gives star 1 and within 0.09, and
        // ceil(0.18) = 1, so the rating is 1.5; offset 40 gives within 0.55 and ceil(1.09) = 2, so
        // the rating is 2.0.
        return star + ceil(within * 2f) / 2f
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private companion object {
        const val STAR_COUNT = 5
        const val INNER_RATIO = 0.4f
    }
}
