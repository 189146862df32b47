/*
 * Holds one nullable user name, left null until a caller assigns it.
 */
package com.fennolia.base.contract

/**
 * 登录
 */
class _Login {
    var userName: String? = null
}
