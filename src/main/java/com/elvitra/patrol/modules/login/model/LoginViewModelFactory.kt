/*
 * Builds LoginViewModel with LoginRepository.getInstance() and fails with a NullPointerException
 * if that returns null; any class the check rejects gets an IllegalArgumentException.
 */
package com.elvitra.patrol.modules.login.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvitra.master.modules.login.model.LoginRepository
import com.elvitra.master.modules.login.model.LoginViewModel

/**
 * Makes the LoginViewModel on the shared LoginRepository.
 */
class LoginViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True for LoginViewModel and its supertypes, ViewModel included.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(LoginRepository.getInstance()!!) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
