/*
 * Builds an Android PopupWindow from settings gathered by the nested builder. The builder's
 * setters write straight into one CustomPopWindow's fields until create() calls build() to apply
 * them. After that, the show methods first dim the host activity's window if a dark background was
 * asked for. The popup's dismiss listener undoes the dimming before passing the event on to the
 * caller's listener. Settings changed on the builder after create() do not reach the PopupWindow
 * already built.
 */
package com.elvitra.master.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * A PopupWindow set up through [PopupWindowBuilder]: content view, size, focus and touch flags,
 * whether a touch outside closes it, an optional dimmed background and a touch interceptor.
 */
class CustomPopWindow private constructor(private val mContext: Context) {

    /**
     * Handed to the PopupWindow as it is, and the WRAP_CONTENT defaults let the content decide the
     * size.
     */
    private var mContentView: View? = null
    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * build() turns focus on when mDismissOnOutsideTouch is false, whatever this field holds.
     */
    private var mFocusable = true
    /**
     * Read only when mDismissOnOutsideTouch is true, because the other branch of build() turns
     * outside touch off.
     */
    private var mOutsideTouchable = true
    private var mTouchable = true
    private var mClippingEnable = true
    private var mDismissOnOutsideTouch = true
    /**
     * When true, the host window is dimmed to alpha 0.5 while the popup is shown, which has an
     * effect only when mContext is an Activity.
     */
    private var mBackgroundDark = false
    private var mTouchInterceptor: View.OnTouchListener? = null
    private var mOnDismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Assigned only by build(), which create() runs before returning the instance.
     */
    private lateinit var mPopupWindow: PopupWindow

    val isShowing: Boolean
        get() = ::mPopupWindow.isInitialized && mPopupWindow.isShowing

    fun showAsDropDown(anchor: View): CustomPopWindow {
        dimBackground()
        mPopupWindow.showAsDropDown(anchor)
        return this
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        dimBackground()
        mPopupWindow.showAtLocation(parent, gravity, x, y)
        return this
    }

    /**
     * Dismissing goes through the listener set in build(), so the window alpha is restored here as
     * well; nothing happens when the popup is not showing.
     */
    fun dissmiss() {
        if (::mPopupWindow.isInitialized && mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }

    private fun build(): CustomPopWindow {
        val popup = PopupWindow(mContentView, mWidth, mHeight)
        popup.isFocusable = mFocusable
        popup.isTouchable = mTouchable
        popup.isClippingEnabled = mClippingEnable
        if (mDismissOnOutsideTouch) {
            // A background lets outside touches and Back reach the popup so it can close.
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popup.isOutsideTouchable = mOutsideTouchable
        } else {
            // Without a background the popup stays open on outside touches.
            popup.isFocusable = true
            popup.isOutsideTouchable = false
            popup.setBackgroundDrawable(null)
        }
        mTouchInterceptor?.let { popup.setTouchInterceptor(it) }
        // The background is restored before the caller's listener runs, so that listener already
        // sees the window at full alpha.
        popup.setOnDismissListener {
            restoreBackground()
            mOnDismissListener?.onDismiss()
        }
        mPopupWindow = popup
        return this
    }

    private fun dimBackground() {
        if (mBackgroundDark) setWindowAlpha(0.5f)
    }

    private fun restoreBackground() {
        if (mBackgroundDark) setWindowAlpha(1f)
    }

    /**
     * For example, 0.5 sets the alpha and adds FLAG_DIM_BEHIND, while 1 clears that flag. The
     * attributes are assigned back so the window applies them, and any context other than an
     * Activity returns without change.
     */
    private fun setWindowAlpha(alpha: Float) {
        val window = (mContext as? Activity)?.window ?: return
        val lp = window.attributes
        lp.alpha = alpha
        if (alpha == 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        window.attributes = lp
    }

    /**
     * Holds one CustomPopWindow from the start and fills its private fields directly, and each
     * setter returns the builder for chaining.
     */
    class PopupWindowBuilder(context: Context) {
        private val mPop = CustomPopWindow(context)

        fun setView(view: View): PopupWindowBuilder {
            mPop.mContentView = view
            return this
        }

        fun size(width: Int, height: Int): PopupWindowBuilder {
            mPop.mWidth = width
            mPop.mHeight = height
            return this
        }

        fun setFocusable(focusable: Boolean): PopupWindowBuilder {
            mPop.mFocusable = focusable
            return this
        }

        fun setOutsideTouchable(outsideTouchable: Boolean): PopupWindowBuilder {
            mPop.mOutsideTouchable = outsideTouchable
            return this
        }

        fun setTouchable(touchable: Boolean): PopupWindowBuilder {
            mPop.mTouchable = touchable
            return this
        }

        fun setClippingEnable(enable: Boolean): PopupWindowBuilder {
            mPop.mClippingEnable = enable
            return this
        }

        fun enableOutsideTouchableDissmiss(dismiss: Boolean): PopupWindowBuilder {
            mPop.mDismissOnOutsideTouch = dismiss
            return this
        }

        fun enableBackgroundDark(dark: Boolean): PopupWindowBuilder {
            mPop.mBackgroundDark = dark
            return this
        }

        fun setTouchIntercepter(interceptor: View.OnTouchListener): PopupWindowBuilder {
            mPop.mTouchInterceptor = interceptor
            return this
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder {
            mPop.mOnDismissListener = listener
            return this
        }

        /**
         * Builds the PopupWindow from the values set so far and returns the configured instance.
         */
        fun create(): CustomPopWindow = mPop.build()
    }
}
