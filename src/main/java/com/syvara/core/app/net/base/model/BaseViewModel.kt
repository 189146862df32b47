package com.syvara.core.app.net.base.model

import androidx.lifecycle.ViewModel

/**
 * Base of the screens' ViewModels; T is the repository the ViewModel works with.
 */
abstract class BaseViewModel<T> : ViewModel()
