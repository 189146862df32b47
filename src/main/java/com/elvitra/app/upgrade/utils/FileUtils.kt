/*
 * Recursively empties a directory, clearing each child's contents before deleting it, but keeps
 * the directory itself.
 */
package com.elvitra.app.upgrade.utils

import java.io.File

object FileUtils {

    /**
     * 删除子文件夹下的所有内容,不删除最外层文件
     */
    fun deleteChildFile(dirFile: File) {
        if (!dirFile.exists()) return
        // 不是目录，不需要删除
        if (dirFile.isFile) return
        dirFile.listFiles()?.forEach {
            deleteChildFile(it)
            it.delete()
        }
    }
}
