/*
 * Gives ViewModelProvider a UserViewModel wired to the shared UserRepository, and rejects any
 * other class.
 */
package com.elvitra.master.modules.me.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * UserViewModel工厂类
 */
@Suppress("UNCHECKED_CAST")
class UserViewModelFactory : ViewModelProvider.Factory {

    /**
     * isAssignableFrom is also true for any supertype of UserViewModel, such as ViewModel itself,
     * so those requests get a UserViewModel too.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // 如果相等表示创建ViewModel相同，否则抛出不支持异常
        if (modelClass.isAssignableFrom(UserViewModel::class.java)) {
            // ViewModel注入数据源
            return UserViewModel(UserRepository.instance) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
