/*
 * Declares a generic callback with a nullable success value and an argument-less error.
 */
package com.elvitra.master.impl

interface IResponseCallback<T> {
    fun onSuccess(t: T?)
    fun onError()
}
