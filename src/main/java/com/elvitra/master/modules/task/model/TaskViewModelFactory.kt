/*
 * Creates TaskViewModel instances for ViewModelProvider, each built on the shared
 * TaskRepository.instance.
 */
package com.elvitra.master.modules.task.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TaskViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes for TaskViewModel or any supertype of it, and every other class throws.
        if (modelClass.isAssignableFrom(TaskViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TaskViewModel(TaskRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
