package com.syvara.core.app.net.base

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.quavivio.changehost.UrlConfigManager
import com.syvara.core.utils.GLog
import com.syvara.core.utils.SPUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the repositories: builds the Retrofit services, keeps the subscriptions a repository
 * starts, and encrypts the request bodies of the login calls.
 *
 * Every request carries the token saved by the login screens (SP key "Token") in the "Token"
 * header, plus the platform header.
 */
open class BaseRepository {

    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Set by [initRetrofit]; when null, [create] uses IHttpConstant.BASE_URL.
     */
    private var mRetrofit: Retrofit? = null

    /**
     * Services made by [create] after this call use [baseUrl] instead of IHttpConstant.BASE_URL.
     */
    fun initRetrofit(baseUrl: String) {
        mRetrofit = retrofit(baseUrl)
    }

    /**
     * A service on the main backend (IHttpConstant.BASE_URL), or on the address given to
     * [initRetrofit].
     */
    fun <T> create(service: Class<T>): T = (mRetrofit ?: retrofit(IHttpConstant.BASE_URL)).create(service)

    /**
     * A service on the business backend, IHttpConstant.BASE_BUSINESS_URL.
     */
    fun <T> create2(service: Class<T>): T = retrofit(IHttpConstant.BASE_BUSINESS_URL).create(service)

    /**
     * A service on the work-order backend, IHttpConstant.NEW_ORDER_URL.
     */
    fun <T> createNewOrder(service: Class<T>): T = retrofit(IHttpConstant.NEW_ORDER_URL).create(service)

    fun addSubscribe(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * Encrypts a request body for the server.
     *
     * The parameter is written as JSON (UTF-8), encrypted with RSA/ECB/PKCS1Padding under the
     * server's public key (the Base64 X.509 key saved as "public_key" by getTokenAndKey), in
     * blocks of (key size in bytes - 11) bytes; the cipher blocks are joined and Base64-encoded
     * (no line breaks). Without a usable key the result is an empty string.
     */
    fun encrypt(param: Any?): String {
        val publicKey = SPUtils.getInstance().getString(SP_PUBLIC_KEY, "")
        if (publicKey.isNullOrEmpty()) {
            GLog.e(TAG, "encrypt: no public key")
            return ""
        }
        return try {
            val plain = GSON.toJson(param).toByteArray(Charsets.UTF_8)
            val keyBytes = Base64.decode(
                publicKey.replace(Regex("-----[A-Z ]+-----"), "").replace(Regex("\\s"), ""),
                Base64.DEFAULT
            )
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(keyBytes)) as RSAPublicKey
            val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val blockSize = (key.modulus.bitLength() + 7) / 8 - PKCS1_PADDING
            val out = ByteArrayOutputStream()
            var offset = 0
            while (offset < plain.size) {
                val length = minOf(blockSize, plain.size - offset)
                out.write(cipher.doFinal(plain, offset, length))
                offset += length
            }
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            GLog.e(TAG, "encrypt: $e")
            ""
        }
    }

    companion object {
        private const val TAG = "BaseRepository"
        private const val SP_TOKEN = "Token"
        private const val SP_PUBLIC_KEY = "public_key"
        private const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private const val PKCS1_PADDING = 11
        private const val TIMEOUT_SECONDS = 30L

        private val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

        private val retrofits = ConcurrentHashMap<String, Retrofit>()

        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .build()
        }

        /**
         * A stored address that cannot be parsed goes to UrlConfigManager.onError, which opens
         * the host screen with the error, where it can be put right.
         */
        private fun retrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
            try {
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .build()
            } catch (e: IllegalArgumentException) {
                UrlConfigManager.onError(e.toString())
                throw e
            }
        }
    }

    /**
     * Adds the stored token (when there is one), the platform and the default content type.
     * A request body's own content type replaces the default one.
     */
    private class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val builder = chain.request().newBuilder()
                .header(IHttpConstant.header_phone_system, IHttpConstant.HEADER_PHONE_SYSTEM)
                .header(IHttpConstant.header_content_type, IHttpConstant.HEADER_CONTENT_TYPE)
            val token = SPUtils.getInstance().getString(SP_TOKEN, "")
            if (!token.isNullOrEmpty()) {
                builder.header(IHttpConstant.header_token, token)
            }
            return chain.proceed(builder.build())
        }
    }
}
