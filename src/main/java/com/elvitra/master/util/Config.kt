/*
 * Holds app-wide constants grouped by service; BUGLY_CONFIG carries the Bugly app id.
 */
package com.elvitra.master.util

object Config {
    object BUGLY_CONFIG{
        const val APP_ID = "YOUR_BUGLY_APP_ID"
    }
}
