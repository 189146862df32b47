/*
 * VideoView that drops the usual aspect-ratio sizing. onMeasure takes width and height straight
 * from the measure specs, so the video fills whatever space the layout gives it.
 */
package com.elvitra.master.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class FullScreenVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(
    context, attributeSet, defStyleAttr
) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.getDefaultSize(0, widthMeasureSpec)
        val height = View.getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
