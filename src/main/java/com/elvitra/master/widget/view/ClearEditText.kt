/*
 * Keeps the end compound drawable in step with focus and text: the watcher and onFocusChanged both
 * call updateClearIcon, which sets or removes the clear icon and leaves the other three drawables
 * as they were. onTouchEvent reads the icon back from that slot, so the tap zone exists only while
 * the icon is shown.
 */
package com.elvitra.master.widget.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.elvitra.master.R
import com.elvitra.master.widget.DefaultTextWatcher

/**
 * EditText with a clear icon at its end, shown while it has focus and text. Tapping the icon
 * empties the field and tells the [OnEditorClearListener].
 */
class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val mClearDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_clear_edit_text)?.apply {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // to its intrinsic size here.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    private var mListener: OnEditorClearListener? = null

    init {
        // Run once here, because any text set by the superclass constructor arrived before the
        // watcher existed.
        updateClearIcon()
        addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    fun setOnEditorClearListener(listener: OnEditorClearListener?) {
        mListener = listener
    }

    private fun updateClearIcon() {
        val icon = if (hasFocus() && !text.isNullOrEmpty()) mClearDrawable else null
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], icon, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            // The hit zone is a strip as wide as the icon just inside the right padding, measured
            // from the view's right edge.
            val iconStart = width - paddingRight - icon.bounds.width()
            if (event.x >= iconStart && event.x <= width - paddingRight) {
                // Clearing fires the watcher, which hides the icon; returning true keeps the
                // superclass from handling this ACTION_UP.
                setText("")
                mListener?.onClearAction()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun interface OnEditorClearListener {
        fun onClearAction()
    }
}
