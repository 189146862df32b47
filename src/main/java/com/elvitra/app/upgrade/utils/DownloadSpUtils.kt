/*
 * Persists per-file download progress in a private SharedPreferences store, keyed by the file's
 * name plus a suffix for total size, downloaded size and a success flag. A downloader records
 * sizes with the put methods, marks completion with downloadedSuccess, and checks
 * isDownloadedSuccess, which also wipes all three entries once the file is gone from disk.
 */
package com.elvitra.app.upgrade.utils

import android.content.Context
import android.content.SharedPreferences
import com.elvitra.app.upgrade.AppUpgradeConfig
import java.io.File

/**
 * 下载相关信息存储工具类
 * 保存了文件下载总大小、当前已下载大小、是否已经下载成功的内容
 */
object DownloadSpUtils {
    /**
     * Each access falls back to AppUpgradeConfig.application; if that is null, writes are dropped
     * and reads return 0 or false.
     */
    private var sp: SharedPreferences? = null
        get() {
            return field ?: AppUpgradeConfig.application?.getSharedPreferences(
                "download_file_info", Context.MODE_PRIVATE
            )
        }

    /**
     * 保存当前文件已下载的大小
     */
    fun putFileDownloadedSize(file: File, len: Long) {
        sp?.edit()
            ?.putLong(file.name + "_downloaded_size", len)
            ?.apply()
    }

    /**
     * 获取当前文件的已下载大小
     */
    fun getFileDownloadSize(file: File): Long {
        return sp?.getLong(file.name + "_downloaded_size", 0L) ?: 0L
    }

    /**
     * 保存当前文件总大小
     */
    fun putFileTotalSize(file: File, len: Long) {
        sp?.edit()
            ?.putLong(file.name + "_total_size", len)
            ?.apply()
    }

    /**
     * 获取当前文件的总大小
     */
    fun getFileTotalSize(file: File): Long {
        return sp?.getLong(file.name + "_total_size", 0L) ?: 0L
    }

    /**
     * 获取文件是否已下载成功的标志
     */
    fun isDownloadedSuccess(file: File): Boolean {
        // 不存在则设置为未下载成功
        return if (!file.exists()) {
            // A missing file resets its stored progress, so getFileDownloadSize then returns 0.
            sp
                ?.edit()
                ?.remove(file.name + "_total_size")
                ?.remove(file.name + "_downloaded_size")
                ?.remove(file.name + "_is_downloaded_success")
                ?.apply()
            false
        } else sp?.getBoolean(file.name + "_is_downloaded_success", false) ?: false
    }

    /**
     * 设置当前文件已下载成功的标志
     */
    fun downloadedSuccess(file: File) {
        sp
            ?.edit()
            ?.putBoolean(file.name + "_is_downloaded_success", true)
            ?.apply()
    }
}
