/*
 * Handles the clock-in button: it requests location permissions, then either clocks the user out
 * through the fragment's afterWork or starts a post lookup for the current punch range. Location
 * is set up only once the permissions are granted, but the rest of the click runs at once, without
 * waiting for that result.
 */
package com.elvitra.master.modules.punch

import android.Manifest
import android.view.View
import android.widget.Toast
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.master.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class ClockInFragmentInitListener(private val fragment: ClockInFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.activity?.let {
            RxPermissions(it).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe(Consumer {
                if (it) fragment.intLocation()
            })
            // A record whose isGoToWorkStatus() is false takes the clock-out branch; a null record
            // or a true status falls through to the range check.
            if (fragment.currentPunchRecordVO != null) {
                if (!fragment.currentPunchRecordVO!!.isGoToWorkStatus()) {
                    // endTime is compared with epoch milliseconds (a null endTime throws here);
                    // before it, the user must confirm the early clock-out in a dialog, and
                    // cancelling does nothing.
                    if (System.currentTimeMillis() < fragment.currentPunchRecordVO!!.endTime!!) {
                        DialogUtils.showCommonDialog(
                            it,
                            "",
                            "还没到下班时间，是否确认现在打卡？",
                            R.string.text_cancel,
                            R.string.text_confirm,
                            object : ConfirmDialog.OnClickButtonListener {
                                override fun onClickButtonRight() {
                                    fragment.afterWork()
                                }

                                override fun onClickButtonLeft() {

                                }

                            })
                    } else {
                        fragment.afterWork()
                    }
                    // Returning here keeps a clock-out click from also starting a post lookup.
                    return
                }
            }
            if (fragment.currenPunchRange != null) {
                fragment.showLoading("")
                fragment.currenPunchRange?.targetKey?.let {
                    fragment.mTaskViewModel.getWorkPostList(
                        it
                    )
                }
            } else {
                // Without a punch range the user is told they are not within clock-in range.
                Toast.makeText(fragment.requireActivity(), "未进入打卡范围", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
