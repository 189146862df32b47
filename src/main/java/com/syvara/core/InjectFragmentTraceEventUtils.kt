/*
 * Holds one global nullable callback that receives a fragment and its visit duration.
 */
package com.syvara.core

import androidx.fragment.app.Fragment

object InjectFragmentTraceEventUtils {
    interface ITraceEventCallback {
        fun toTracePageVisitEvent(fragment: Fragment, visitDurationTime: Long)
    }

    var traceEventCallback: ITraceEventCallback? = null
}
