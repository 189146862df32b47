/*
 * Keeps AppManager's activity list in step with the activity lifecycle. Each created activity is
 * added and each destroyed one is passed to finishActivity, while the other callbacks do nothing.
 */
package com.elvitra.master.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.syvara.core.app.manager.AppManager

class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppManager.getAppManager().finishActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * This only runs once the object is registered through
     * Application.registerActivityLifecycleCallbacks.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.getAppManager().addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }

}
