/*
 * Runs the fragment's once-a-second cycle: hands a CurrentTimeCountRunnable to the UI thread, then
 * reposts mTimeRunnable.
 */
package com.elvitra.master.modules.punch

import android.os.Handler
import android.widget.TextView

import com.elvitra.master.R

class ShowCurrentTimeRunnable(val fragment: ClockInFragment) : Runnable {
    override fun run() {
        if (fragment.view!!.findViewById<TextView?>(R.id.tv_current_time) != null) {
            fragment.activity?.runOnUiThread(CurrentTimeCountRunnable(this))
        }
        // Reposting after 1000 ms keeps the cycle running, and a null currentTimeHandler ends it.
        fragment.currentTimeHandler?.postDelayed(fragment.mTimeRunnable,1000)
    }
}
