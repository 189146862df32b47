/*
 * Small transparent dialog with delete and edit actions, placed near the top of the window at a
 * caller-given vertical offset. Tapping either action dismisses the dialog first and then calls
 * the matching listener method.
 */
package com.elvitra.master.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elvitra.master.R

class DeleteAndEditInfoDialog(context: Context, var windowWidth: Int, var dialogY: Int, listener: SelecWorkAndLoginListener) : Dialog(context, R.style.backgroundTransparentDialog), View.OnClickListener{

    /**
     * Mutable and nullable; with a null listener, taps only dismiss the dialog.
     */
    var listener: SelecWorkAndLoginListener? = listener
    init {
        init()
    }

    //定义回调事件，用于dialog的点击事件
    interface SelecWorkAndLoginListener{
        fun deleteInfoListener()
        fun editInfoListener()
    }


    fun init(){
        setContentView(R.layout.delete_and_edit_info)
        var window = window!!
        var params = window.attributes// 重新设置弹框位置
        params.gravity = Gravity.TOP
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Horizontal offset: the window width minus the dp_104 dimension, halved, minus dp_10. For
        // example, a width of 1080 px with 312 and 30 px gives (1080-312)/2-30 = 354.
        params.x = ((windowWidth - context.resources.getDimension(R.dimen.dp_104))/2
                -context.resources.getDimension(R.dimen.dp_10)).toInt()
        // dialogY comes from the caller unchanged and is measured from the top because of TOP
        // gravity.
        params.y = dialogY
        window.attributes = params
        findViewById<LinearLayout>(R.id.but_delete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.but_edit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var id = v
        if (id == findViewById<LinearLayout>(R.id.but_delete)) {//删除
            dismiss()
            listener?.deleteInfoListener()
        } else if (id == findViewById<LinearLayout>(R.id.but_edit)) {//编辑
            dismiss()
            listener?.editInfoListener()
        }

    }

}
