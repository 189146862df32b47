package com.elvitra.master.http

/**
 * A failed request as ExceptionEngine reports it: the original throwable (message included) with
 * the error code (an HTTP/parse/network code of ExceptionEngine.ERROR, or the server's own code).
 */
class ApiException(throwable: Throwable, val code: Int) : Exception(throwable.message, throwable)
