/*
 * Builds CommunicateViewModel on the shared CommunicateRepository.instance for ViewModelProviders,
 * and throws for any other requested class.
 */
package com.elvitra.master.modules.communicate.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CommunicateViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if(modelClass.isAssignableFrom(CommunicateViewModel::class.java)) {
            CommunicateViewModel(CommunicateRepository.instance) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
