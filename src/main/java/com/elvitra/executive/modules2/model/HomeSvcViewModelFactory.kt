/*
 * Builds HomeSvcViewModel on the shared HomeSvcRepository.instance for ViewModelProvider,
 * rejecting other classes.
 */
package com.elvitra.executive.modules2.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elvitra.master.model.HomeSvcRepository
import com.elvitra.master.model.HomeSvcViewModel

class HomeSvcViewModelFactory :
        ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only HomeSvcViewModel or one of its supertypes passes, so the unchecked cast below
        // holds.
        if (!modelClass.isAssignableFrom(HomeSvcViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return HomeSvcViewModel(HomeSvcRepository.instance) as T
    }

}
