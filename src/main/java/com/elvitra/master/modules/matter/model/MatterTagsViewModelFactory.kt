/*
 * Builds MatterViewModel instances for a ViewModelProvider, each given the shared
 * MatterRepository.instance.
 */
package com.elvitra.master.modules.matter.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 事项视图模型工厂
 */
class MatterTagsViewModelFactory: ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MatterViewModel::class.java)) {
            return MatterViewModel(MatterRepository.instance) as T
        }
        // Any class not served by MatterViewModel is rejected instead of built.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
