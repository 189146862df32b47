package com.syvara.core.app.transitionmode

/**
 * Window animation a [com.syvara.core.app.base.BaseActivity] plays when it opens and when it
 * finishes. An activity that sets none keeps the system animation.
 */
enum class TransitionMode {
    /** Fade in on open, fade out on finish. */
    FADE
}
