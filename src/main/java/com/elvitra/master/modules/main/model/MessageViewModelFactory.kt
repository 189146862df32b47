/*
 * Builds MessageViewModel around the shared MessageRepository.instance, so every such view model
 * uses one repository. Asking for any other class throws IllegalArgumentException.
 */
package com.elvitra.master.modules.main.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MessageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MessageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MessageViewModel(MessageRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
