package com.syvara.core.app.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {

    /**
     * Opens the system settings page of this app (where the user grants a permanently denied
     * permission); the result comes back to [activity] under [requestCode].
     */
    @JvmStatic
    fun startAppSettings(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivityForResult(intent, requestCode)
    }
}
