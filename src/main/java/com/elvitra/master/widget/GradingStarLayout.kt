/*
 * Five-star rating row with half-star steps. Tapping a star moves the score through a cycle tied
 * to that star, and setFraction repaints every star and reports the score to the callback. The
 * score is a Float from 0 to 5, compared by exact equality against whole and half values.
 */
package com.elvitra.master.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.elvitra.master.R

class GradingStarLayout : LinearLayout, View.OnClickListener {

    private val starts: ArrayList<ImageView> = ArrayList()
    private var fraction: Float = 0f
    private var listener: FractionCallBack? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val view = View.inflate(context, R.layout.grading_stars, null)
        addView(view)
        // starts is empty on the first call, so the five star views are collected once, in order.
        if (starts.size == 0) {
            starts.add(view.findViewById(R.id.start1))
            starts.add(view.findViewById(R.id.start2))
            starts.add(view.findViewById(R.id.start3))
            starts.add(view.findViewById(R.id.start4))
            starts.add(view.findViewById(R.id.start5))
        }

        for (imageView in starts) {
            imageView.setOnClickListener(this)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each star passes its zero-based index as the base for setNewFraction.
            R.id.start1 -> setNewFraction(0f)
            R.id.start2 -> setNewFraction(1f)
            R.id.start3 -> setNewFraction(2f)
            R.id.start4 -> setNewFraction(3f)
            R.id.start5 -> setNewFraction(4f)
            else -> {
            }
        }
    }

    private fun setNewFraction(newFraction: Float) {
        var newFraction = newFraction
        // Cycle for the star at base n: a score of n becomes n+0.5, n+0.5 becomes n+1, n+1 drops
        // back to n, and any other score jumps to n+1. For the third star from a score of 2, taps
        // give 2.5, 3, then 2 again.
        if (fraction == newFraction) {
            newFraction += 0.5f
        } else if (fraction == newFraction + 0.5f) {
            newFraction += 1f
        } else if (fraction == newFraction + 1f) {
            // 已是整星时保持原值
        } else {
            newFraction += 1f
        }
        setFraction(newFraction)
    }

    fun setFraction(fraction: Float) {
        var leaveFraction = fraction * 10 //剩余的分值
        for (imageView in starts)
            imageView.setBackgroundResource(R.drawable.start_default)
        var i = 0
        // One star per started unit: for 2.5, leaveFraction goes 25, 15, 5, giving full, full,
        // half; a value above 5 would run past the five stars.
        while (i < fraction) { //数量
            if (leaveFraction == 5f) {
                starts[i].setBackgroundResource(R.drawable.start_half)
            } else {
                starts[i].setBackgroundResource(R.drawable.start_full)
            }
            leaveFraction -= 10f //减去所用的分值
            i++
        }
        this.fraction = fraction
        if (listener != null) {
            listener!!.fractionCallBack(this.fraction)
        }
    }

    fun setFractionCallBackListener(listener: FractionCallBack) {
        this.listener = listener
    }


    interface FractionCallBack {
        fun fractionCallBack(fraction: Float)
    }
}
