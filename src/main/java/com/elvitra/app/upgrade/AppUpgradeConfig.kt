/*
 * Holds a shared Application reference and a close-app callback as mutable static fields.
 */
package com.elvitra.app.upgrade

import android.app.Application

class AppUpgradeConfig {
	companion object {
		var onCloseAppListener: IOnCloseAppListener? = null

		var application: Application? = null
	}

	fun interface IOnCloseAppListener {
		fun onCloseApp()
	}
}
