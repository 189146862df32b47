/*
 * Turns any throwable from the network layer into an ApiException with a numeric code, and shows a
 * toast with a user-facing message as a side effect. An HttpException gets HTTP_ERROR and a
 * message chosen by its status. A ServerException keeps its own code and message. JSON and parse
 * failures get PARSE_ERROR, connection failures and socket timeouts keep NETWORK_ERROR, and
 * anything else gets UNKNOWN. A 401 or 666 status also logs the user out before the toast.
 */
package com.elvitra.master.http

import android.net.ParseException
import com.syvara.core.app.LibraryConfig
import com.syvara.core.app.net.ServerException
import com.syvara.core.utils.ToastUtils
import com.google.gson.JsonParseException
import com.elvitra.master.util.LoginUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 统一处理异常。将网络层的异常统一处理
 */
class ExceptionEngine {

    /**
     * These are the default codes. A ServerException passes its own code through, so callers can
     * also see codes outside 1000–1003.
     */
    object ERROR {
        /**
         * 未知错误
         */
        const val UNKNOWN = 1000
        /**
         * 解析错误
         */
        const val PARSE_ERROR = 1001
        /**
         * 网络错误
         */
        const val NETWORK_ERROR = 1002
        /**
         * 协议出错
         */
        const val HTTP_ERROR = 1003
    }


    companion object {
        private const val UNAUTHORIZED = 401
        /**
         * This is grouped with UNAUTHORIZED below, so this status also triggers a logout.
         */
        private const val FORBIDDEN = 666
        private const val NOT_FOUND = 404
        private const val REQUEST_TIMEOUT = 408
        private const val INTERNAL_SERVER_ERROR = 500
        private const val BAD_GATEWAY = 502
        private const val SERVICE_UNAVAILABLE = 503
        private const val GATEWAY_TIMEOUT = 504

        /**
         * Every call shows a toast before returning, so the user sees the message even if the
         * caller handles the ApiException silently.
         */
        internal fun handleException(e: Throwable):ApiException{
            val ex:ApiException?
            var code = ERROR.NETWORK_ERROR
            // Every branch of the when below assigns msg. Only a ServerException with a null
            // message leaves it empty.
            var msg = ""
            when {
                e is HttpException -> {//HTTP层面错误，自定义该错误的Code与内容
                when(e.code()){
                    UNAUTHORIZED, FORBIDDEN ->{
                        // This runs on every 401/666 response, so several failing requests each
                        // trigger their own logout.
                        LoginUtils.loginOut(LibraryConfig.getInstance().appContext,true)
                        msg = "token过期，请重新登录"
                    }
                    NOT_FOUND, BAD_GATEWAY, SERVICE_UNAVAILABLE,  GATEWAY_TIMEOUT -> {
                        msg = "服务器异常"
                    }
                    REQUEST_TIMEOUT->{
                        msg = "请求超时"
                    }
                    INTERNAL_SERVER_ERROR ->{
                        msg = "服务器异常"
                    }
                    else -> {
                        msg = "网络异常"
                    }
                }
                    // All HTTP statuses end up here. For example, a 504 gives code 1003 with the
                    // message "服务器异常".
                    code = ERROR.HTTP_ERROR

            }
                e is ServerException -> {
                msg = e.message?:""
                code = e.code
            }
                // The branches are checked in order, and this one is reached only for throwables
                // that are neither HttpException nor ServerException.
                e is JsonParseException || e is JSONException || e is ParseException ->{
                // 解析错误
                code = ERROR.PARSE_ERROR
                msg = "解析错误"
            }

                // Neither this branch nor the timeout branch sets code, so both keep the
                // NETWORK_ERROR default.
                e is ConnectException -> {
                    msg = "网络异常，请检查网络！"
                }
                e is SocketTimeoutException ->{
                    msg = "请求超时"
                }
                else -> {//未知错误
                    code = ERROR.UNKNOWN
                    msg = "未知错误"
                }
            }
            ToastUtils.showToast(LibraryConfig.getInstance().appContext,msg)
            ex = ApiException(e,code)
            return ex
        }

    }

}
