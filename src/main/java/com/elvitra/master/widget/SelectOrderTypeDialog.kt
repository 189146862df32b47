/*
 * Shows a dialog where the user picks one of two order types with radio buttons and confirms the
 * choice. While neither button is checked, confirm is refused with a toast. Otherwise it maps the
 * choice to an integer and passes it to the registered listener, and the dialog stays open.
 */
package com.elvitra.master.widget

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.syvara.core.app.dialog.AbsDialog
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.R

/**
 * Description:选择工单类型
 */
 class SelectOrderTypeDialog : AbsDialog, View.OnClickListener {

    private var mListener: OnSelectOrderTypeConfirm? = null
    /**
     * This property has no initializer because every constructor ends in the two-argument one,
     * which assigns it.
     */
    private var mContext: Context

    constructor(context: Context) : this(context, true) {
        initView()
    }

    constructor(
        context: Context,
        cancelable: Boolean
    ) : super(context,cancelable) {
        mContext = context
        initView()
    }

   fun initView(){
       setContentView(R.layout.dialog_select_order_type)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener(this)
       findViewById<TextView>(R.id.btn_order_dispose).setOnClickListener(this)
       findViewById<RadioButton>(R.id.rb_order_out_door).setOnClickListener(this)
       findViewById<RadioButton>(R.id.rb_order_fitment).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch identifies the clicked view by comparing it against a fresh lookup of each
        // id.
        if(v == findViewById<TextView>(R.id.btn_cancel)){
            dismiss()
        }else if(v == findViewById<RadioButton>(R.id.rb_order_out_door)){
            // The selected state is set by hand so only the tapped option looks selected; the
            // checked state read on confirm is changed by the RadioButton's own click handling.
            findViewById<RadioButton>(R.id.rb_order_out_door) .isSelected = true
            findViewById<RadioButton>(R.id.rb_order_fitment) .isSelected = false
        }else if(v == findViewById<RadioButton>(R.id.rb_order_fitment)){
            findViewById<RadioButton>(R.id.rb_order_out_door) .isSelected = false
            findViewById<RadioButton>(R.id.rb_order_fitment) .isSelected = true
        }else if(v == findViewById<TextView>(R.id.btn_order_dispose)){
            if(!checkRadioButton()){
                ToastUtils.showToast(mContext,"请先选择工单类型")
                return
            }
            // The value is 0 when the fitment option is checked; 1 covers the outdoor option,
            // since checkRadioButton has already required one of the two.
            val type = if(!findViewById<RadioButton>(R.id.rb_order_fitment).isChecked) 1 else 0
            mListener?.let {
                it.onSelectOrderTypeConfirm(type)
            }
        }
    }

    private fun checkRadioButton():Boolean{
        return findViewById<RadioButton>(R.id.rb_order_fitment).isChecked || findViewById<RadioButton>(R.id.rb_order_out_door).isChecked
    }

    fun setOnSelectOrderTypeConfirmListener(listener: OnSelectOrderTypeConfirm) {
        mListener = listener
    }

    interface OnSelectOrderTypeConfirm {

        fun onSelectOrderTypeConfirm(type:Int)
    }
}
