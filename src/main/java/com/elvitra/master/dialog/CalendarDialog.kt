/*
 * Shows a full-width calendar dialog pinned to the bottom of the screen, where the user can pick a
 * day no later than today. The chosen day goes to a SelectDateListener as a year-month-day string.
 * onCreate styles the window, caps the date and preselects today.
 */
package com.elvitra.master.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.elvitra.master.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.jetbrains.anko.sdk27.coroutines.onClick

class CalendarDialog(context: Context, private val listener: SelectDateListener) : Dialog(context, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        // This has to run before setContentView, because Android only accepts window features
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_calendar)
        val window = window
        val lp = window?.attributes
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = lp
        }

        // Makes today the maximum date, so future days can't be selected.
        findViewById<MaterialCalendarView>(R.id.mcv_calendarView).state().edit()
                .setMaximumDate(CalendarDay.today())
                .commit()
        findViewById<MaterialCalendarView>(R.id.mcv_calendarView).selectedDate=CalendarDay.today()
        findViewById<TextView>(R.id.tv_calendar_reset).onClick {
            // Moves the visible month and the selection back to today.
            findViewById<MaterialCalendarView>(R.id.mcv_calendarView).currentDate=CalendarDay.today()
            findViewById<MaterialCalendarView>(R.id.mcv_calendarView).selectedDate=CalendarDay.today()
        }
        findViewById<TextView>(R.id.tv_calendar_sure).onClick {
            val date = findViewById<MaterialCalendarView>(R.id.mcv_calendarView).selectedDate
            date?.let {
                // Parts are joined without zero padding, so single-digit values stay one
                // character.
                listener.selectDate("${it.year}-${it.month}-${it.day}")
            }
            // Dismisses even when nothing is selected.
            dismiss()
        }


    }


    interface SelectDateListener {
        fun selectDate(date: String)
    }
}
