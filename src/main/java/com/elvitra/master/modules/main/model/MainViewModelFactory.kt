/*
 * Creates MainViewModel on the shared MainRepository singleton, and any class that cannot take a
 * MainViewModel throws IllegalArgumentException.
 */
package com.elvitra.master.modules.main.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MainViewModelFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(MainRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class");
    }
}
