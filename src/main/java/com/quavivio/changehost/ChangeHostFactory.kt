/*
 * Turns a view into a hidden entry to ChangeHostActivity that opens after a quick run of taps, and
 * binds nothing when UrlConfigManager reports a release app. The click state lives in the factory
 * instance, so every tap on the bound view shares one counter and one timestamp. A gap longer than
 * maxInterval restarts the count at one.
 */
package com.quavivio.changehost

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast

class ChangeHostFactory {

    private var consecutiveClickCount: Int = 0 //连续点击次数
    private var lastClickTime: Long = 0
    private val maxInterval = 1000L//两次点击时间间隔
    private var toast: Toast? = null

    @Synchronized
    fun bindView(activity: Activity, view: View) {
        if (UrlConfigManager.isReleaseApp) return
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // When isReleaseApp is false the threshold is 5: taps 1 and 2 are silent, taps 3
                // and 4 (above 5 / 2 = 2) show how many taps remain, 2 and then 1, and tap 5 opens
                // the page.
                val maxCount = if (UrlConfigManager.isReleaseApp) 10 else 5
                if ((System.currentTimeMillis() - lastClickTime) > maxInterval) {
                    consecutiveClickCount = 1
                    lastClickTime = System.currentTimeMillis()
                } else {
                    lastClickTime = System.currentTimeMillis()
                    consecutiveClickCount++
                    if (consecutiveClickCount >= maxCount) {
                        toast?.cancel()
                        consecutiveClickCount = 0
                        // The view stays disabled until the posted runnable runs, so one burst of
                        // taps cannot launch the page twice.
                        view.isEnabled = false
                        val turePage = Intent(activity, ChangeHostActivity::class.java)
                        activity.startActivity(turePage)
                        view.post { view.isEnabled = true }
                    } else {
                        if (consecutiveClickCount > maxCount / 2) {
                            if (toast == null)
                                toast = Toast.makeText(
                                    activity,
                                    "已经点击$consecutiveClickCount" + "次，再点击${maxCount - consecutiveClickCount}次切换地址",
                                    Toast.LENGTH_SHORT
                                )
                            else {
                                toast?.setText("已经点击$consecutiveClickCount" + "次，再点击${maxCount - consecutiveClickCount}次切换地址")
                            }
                            toast?.show()
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Each call builds a new instance, so separate callers do not share click counts.
         */
        fun getInstance(): ChangeHostFactory = ChangeHostFactory()
    }

}
