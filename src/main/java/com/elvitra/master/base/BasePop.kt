/*
 * Popup that inflates a layout at construction, fills the screen width, and dims the owning
 * activity while shown. The show helpers lower the window alpha to 0.5 first, and the dismiss
 * listener restores it to 1, so back presses, outside taps and popDismiss all undo the dimming.
 */
package com.elvitra.master.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.elvitra.master.R

abstract class BasePop(private val activity:Activity,layoutId:Int):PopupWindow() {

    private val inflater: LayoutInflater by lazy {activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater}
    /**
     * Inflated with no parent before the init block runs, so the root's own layout params are
     * ignored and the popup's width and height apply.
     */
    private val layoutView: View = inflater.inflate(layoutId, null)
    protected fun getLayoutView(): View = layoutView

    init {
        //设置PopupWindow的View
        contentView = layoutView
        //设置PopupWindow弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置PopupWindow弹出窗体的高
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置PopupWindow弹出窗体动画效果
        animationStyle = setStyle()

        // These calls run from the constructor, so an override of setStyle runs before the
        // subclass's own properties are initialized and must not rely on them.
        isFocusable = setFocusable()//如果不设置，PopupWindow的contentView 就不会响应事件
        isOutsideTouchable = setTouchCancel()// 设置是否可以被取消
        isTouchable = setTouchCancel()
        update()

        val dw = ColorDrawable(0)
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        setBackgroundDrawable(dw)
        //关闭时恢复背景透明度
        setOnDismissListener { setBackgroundAlpha(activity,1f) }
    }

    protected open fun setStyle():Int{
        return R.style.PopupBottomTranslate
    }
    protected fun setFocusable():Boolean {
        return true
    }

    protected fun setTouchCancel():Boolean {
        return true
    }

    private fun showAtLocation(view:View,gravity:Int){
        setBackgroundAlpha(activity,0.5f)
        showAtLocation(view,gravity,0,0)
    }

    fun showAtLocationBottom(view:View){
        showAtLocation(view,Gravity.BOTTOM)
    }

    fun showAtLocationCenter(view:View){
        showAtLocation(view,Gravity.CENTER)
    }


    private fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        val lp=activity.window.attributes
        lp.alpha=bgAlpha
        // Exact comparison: only 1f clears the dim flag, and any other alpha adds it.
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes=lp
    }


    @SuppressLint("NewApi")
    fun popDismiss(){
        var isFinish:Boolean
        // isDestroyed exists only from API 17; older versions fall back to isFinishing, and
        // dismiss is skipped either way once the activity is going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinish = activity.isDestroyed
        } else {
            isFinish = activity.isFinishing
        }
        if (!isFinish) {
            dismiss()
        }
    }

}
