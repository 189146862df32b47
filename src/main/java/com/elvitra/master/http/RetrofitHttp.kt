/*
 * Downloads an APK into FileUtil.apkPath using an HTTP Range request so a download can resume.
 * downloadAPk lazily builds the Retrofit ApiService, subscribes to the download, and hands the
 * response body to a background executor. There, executeDownload writes the bytes into the file at
 * the given offset and reports progress, success or error through DownloadCallBack. The offset
 * reached is stored in SPUtils under the URL after each attempt.
 */
package com.elvitra.master.http

import android.annotation.SuppressLint
import com.alibaba.sdk.android.push.utils.ThreadUtil
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.RxUtil
import com.syvara.core.utils.SPUtils
import com.elvitra.master.data.ApiService
import com.elvitra.master.util.FileUtil
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHttp{

    /**
     * This stays null until init runs, and downloadAPk calls init before using it.
     */
    private var apiService: ApiService? = null

    @SuppressLint("CheckResult")
    fun downloadAPk(range: Long, url: String, fileName: String, downloadCallback: DownloadCallBack)
    {
        init()
        val apkPath: String = FileUtil.apkPath
        val file = File(apkPath, fileName)
        var downloadEnd = "-"
        if (file.exists()) downloadEnd = downloadEnd+ file.length()
        // For example, range 0 with no local file gives "bytes=0-", and range 500 with a 2000-byte
        // file gives "bytes=500-2000".
        val rangeHeader = "bytes=$range$downloadEnd"

        apiService!!.executeDownload(rangeHeader, url)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(object : CommonSubscriber<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody) {

                    }

                    // File writing runs on ThreadUtil's executor, not on the thread delivering
                    // onNext, so the DownloadCallBack methods are called from that executor
                    // thread.
                    override fun onNext(response: ResponseBody) {
                        ThreadUtil.getExecutor().execute{
                            executeDownload(response, range, fileName, url, downloadCallback)
                        }
                    }
                })
    }


    /**
     * The client is built once per instance, and later calls return early.
     */
    private fun init(){
        if(apiService!=null){
            return
        }

        val client = OkHttpClient.Builder()
        // The read, write and connect timeouts are each 600,000 ms, which is ten minutes.
        client.readTimeout(10 * 60000, TimeUnit.MILLISECONDS)
        client.writeTimeout(10 * 60000, TimeUnit.MILLISECONDS)
        client.connectTimeout(10 * 60000 ,TimeUnit.MILLISECONDS)
        client.cookieJar(object : CookieJar{
            // Cookies are kept in memory and keyed by host only. Each response replaces that
            // host's stored list, and nothing outlives this client.
            private val cookieStore: MutableMap<String, List<Cookie>> = HashMap()

            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                cookieStore[url.host()] = cookies
            }

            public override fun loadForRequest(url: HttpUrl): List<Cookie> {
                val cookies: List<Cookie>? = cookieStore[url.host()]
                return cookies ?: ArrayList()
            }
        })
        client.followRedirects(true);

        val okClient = client.build()

        val retrofit = Retrofit.Builder()
                .baseUrl(IHttpConstant.BASE_URL)
                .client(okClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        apiService = retrofit.create(ApiService::class.java)
    }

    /**
     * The method streams the body into the file starting at downloadStart and reports the outcome
     * through downloadCallBack. In every case, including the early return, it saves the final
     * offset and closes the streams in finally.
     */
    private fun executeDownload(responseBody: ResponseBody?, downloadStart: Long, name: String?, download_url: String?, downloadCallBack: DownloadCallBack) {
        var start = downloadStart
        var raf: RandomAccessFile? = null
        var inputStream: InputStream? = null
        try {
            val buffer = ByteArray(1024)//每次读取数据长度
            var len = 0 //每次读取结果
            // This is the size of this response body, meaning the bytes sent from the requested
            // offset, not the whole file. OkHttp reports -1 when the size is unknown.
            val contentLength = responseBody!!.contentLength()
            inputStream = responseBody.byteStream()
            val apkPath = FileUtil.apkPath
            var file = File(apkPath, name)
            // If the local file already has the start offset plus the body's length, it is reported
            // done without reading the stream.
            if(file.length() == start + contentLength){
                downloadCallBack.onSuccess(file.absolutePath)
                return
            }

            // When the file is longer than expected, it is deleted. The write restarts at 0 only
            // if the delete succeeded. For example, with start 500, body 1000 and a 2000-byte
            // file, the file is deleted and start becomes 0.
            if (file.length() > start + contentLength) {
                val b = file.delete()
                start = if (b) 0 else start
                file = File(apkPath, name)
            }

            // In "rwd" mode, each write of file content goes to storage synchronously.
            raf = RandomAccessFile(file, "rwd")
            // A fresh download preallocates the body size, so raf.length() below is the full size.
            // For example, with a 2048-byte body, progress after the first 1024 bytes is
            // 100*1024/2048 = 50.
            if (start == 0L) raf.setLength(contentLength)
            raf.seek(start)

            var currentProgress = 0 //进度
            while (len!=-1) {
                len = inputStream.read(buffer)
                if (len==-1) break
                raf!!.write(buffer, 0, len)
                start += len.toLong() //已读取长度
                val progress = (100 * start / raf!!.length()).toInt()
                // onProgress fires only when the whole percentage changes and is above 0, so a
                // steady download sends at most about 100 updates.
                if (progress > 0 && progress != currentProgress) {
                    downloadCallBack.onProgress(progress)
                }
                currentProgress = progress
            }
            downloadCallBack.onSuccess(file.absolutePath)
        } catch (e: Exception) {
            // A failure reports the message, or an empty string if there is none. The offset
            // reached so far is still saved in finally.
            downloadCallBack.onError(e.message?:"")
            e.printStackTrace()
        } finally {
            try {
                // The stored value is downloadStart plus the bytes written. On the early return,
                // it is the unchanged starting offset.
                SPUtils.getInstance().putString(download_url, start.toString())
                raf?.close()
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * All three methods are called from the background executor thread, not the subscriber's
     * thread.
     */
    interface DownloadCallBack {
        fun onSuccess(apkUrl: String)
        fun onProgress(progress: Int)
        fun onError(msg: String)
    }
}
