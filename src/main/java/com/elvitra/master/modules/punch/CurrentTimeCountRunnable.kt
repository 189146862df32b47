/*
 * Each run writes the current time, formatted by the fragment's simpleDateFormat, into
 * tv_current_time; requireView throws if the fragment has no view.
 */
package com.elvitra.master.modules.punch

import android.widget.TextView
import com.elvitra.master.R

class CurrentTimeCountRunnable(private val counter: ShowCurrentTimeRunnable) : Runnable {

    override fun run() {
        counter.apply {
            fragment.requireView().findViewById<TextView>(R.id.tv_current_time)
                .text = fragment.simpleDateFormat.format(System.currentTimeMillis())
        }
    }
}
