/*
 * Shows a bottom popup with two cyclic wheels for picking a start time and an end time, both
 * filled from the patrol_hours string array. Scrolling a wheel stores the picked text in
 * mStartHour or mEndHour. Confirm rejects the pair with a toast unless the start sorts before the
 * end; otherwise it passes both strings to the listener and closes the popup. Cancel just closes
 * it.
 */
package com.elvitra.master.widget

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.syvara.core.app.popup.BottomPopupWindow
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.ToastUtils
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.elvitra.master.R

class SelectPatrolDatePop(private val mActivity: Activity) : BottomPopupWindow(mActivity),
    View.OnClickListener {
    private var mListener: OnOptionConfirmListener? = null
    private var tvName: TextView? = null
    private var mDateAdapter: ArrayWheelAdapter<*>? = null
    private var mHourAdapter: ArrayWheelAdapter<*>? = null
    private val mDates = ArrayList<String>()
    private val mHours = ArrayList<String>()
    /**
     * Both times start equal, so confirming before either wheel is moved is always rejected.
     */
    private var mStartHour:String = "00:00"
    private var mEndHour:String = "00:00"
    private fun initView(context: Activity) {
        contentView = context.layoutInflater.inflate(R.layout.pop_select_patrol_date, null)
        tvName = contentView.findViewById(R.id.tv_pop_name)
        contentView.findViewById<WheelView>(R.id.wv_date).setTextSize(14f)
        contentView.findViewById<WheelView>(R.id.wv_date).setCyclic(true)
        contentView.findViewById<WheelView>(R.id.wv_date).setLineSpacingMultiplier(2f)
        contentView.findViewById<WheelView>(R.id.wv_date)
            .setDividerColor(mActivity.resources.getColor(R.color.color_trans))
        contentView.findViewById<WheelView>(R.id.wv_date)
            .setTextColorCenter(mActivity.resources.getColor(R.color.color_blue))


        contentView.findViewById<WheelView>(R.id.wv_hours).setTextSize(14f)
        contentView.findViewById<WheelView>(R.id.wv_hours).setCyclic(true)
        contentView.findViewById<WheelView>(R.id.wv_hours).setLineSpacingMultiplier(2f)
        contentView.findViewById<WheelView>(R.id.wv_hours)
            .setDividerColor(mActivity.resources.getColor(R.color.color_trans))
        contentView.findViewById<WheelView>(R.id.wv_hours)
            .setTextColorCenter(mActivity.resources.getColor(R.color.color_blue))

        // The adapters are built over mDates and mHours while they are still empty; setData fills
        // them at the end of initView.
        mDateAdapter = ArrayWheelAdapter(mDates)
        mHourAdapter = ArrayWheelAdapter(mHours)
        contentView.findViewById<WheelView>(R.id.wv_date).adapter = mDateAdapter
        contentView.findViewById<WheelView>(R.id.wv_hours).adapter = mHourAdapter
        contentView.findViewById<WheelView>(R.id.wv_date)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(i: Int) {
                    // An index outside mDates throws here and is ignored, which leaves the
                    // previous start time in place.
                    try {
                        mStartHour = mDates[i]
                    } catch (e: Exception) {
                    }
                }
            })
        contentView.findViewById<WheelView>(R.id.wv_hours)
            .setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(i: Int) {
                    try {
                        mEndHour = mDates[i]
                    } catch (e: Exception) {
                    }
                }
            })
        // These ids come from the com.quavivio.traceevent R class and must match the ids in
        // pop_select_patrol_date.
        contentView.findViewById<View>(com.quavivio.traceevent.R.id.tv_cancel).setOnClickListener(this)
        contentView.findViewById<View>(com.quavivio.traceevent.R.id.tv_confirm).setOnClickListener(this)
        setData()
    }

    private fun setData() {
        // The same array supplies both wheels, so start and end offer identical choices.
        val datePatrol = mActivity.resources.getStringArray(R.array.patrol_hours).toList()
        setOptionData("巡更日期",datePatrol,datePatrol)
    }

    private fun setOptionData(name:String,date: List<String>, hours: List<String>) {
        tvName?.let {
            it.text = name
        }
        // The lists are cleared and refilled instead of replaced, which keeps the same ArrayList
        // objects that were handed to the adapters.
        mDates.clear()
        mDates.addAll(date)
        mHours.clear()
        mHours.addAll(hours)

    }

    fun setOnOptionConfirmListener(listener: OnOptionConfirmListener) {
        mListener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.quavivio.traceevent.R.id.tv_cancel -> dismiss()
            com.quavivio.traceevent.R.id.tv_confirm -> {
                // This is a plain String comparison, character by character: "08:00" against
                // "17:00" passes because '0' sorts before '1', while equal strings are refused.
                if(mStartHour >= mEndHour){
                    ToastUtils.showToast(mActivity,"开始时间需要早于结束时间")
                    return
                }
                mListener?.let {
                    it.onOptionConfirm(mStartHour,mEndHour)
                }
                // The popup is dismissed only after a valid pair has been passed on; a rejected
                // pair keeps it open.
                dismiss()

            }
        }
    }

    interface OnOptionConfirmListener {
        fun onOptionConfirm(start: String,end:String)
    }

    /**
     * This init block comes after every property declaration, and Kotlin runs initializers in
     * declaration order, so mDates, mHours and the default times exist before initView uses them.
     * The height is 30% of the screen, for example 600 px on a 2000 px screen.
     */
    init {
        height = (DeviceUtils.getScreenHeight(mActivity) * 0.3).toInt()
        initView(mActivity)
    }
}
