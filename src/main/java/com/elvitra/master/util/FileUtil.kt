/*
 * Caches offline patrol records as one file per JSON record in an app-private folder and reads
 * them back as one batch. stringToFile writes each record to a new file. getPatrolCacheData reads
 * every file in patrolCacheDataPath through fileToStringList and readToBuffer, joins them into one
 * JSON array, parses it to OriginalData, and groups the records by taskKey into an OfflineParam.
 * delAllFile and delFolder call each other, so a tree of any depth is emptied bottom-up. Both lazy
 * paths are computed on first read from the application context, and their folders are created
 * then.
 */
package com.elvitra.master.util

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.syvara.core.utils.GLog
import com.elvitra.master.R
import com.elvitra.master.data.bean.OfflineData
import com.elvitra.master.data.bean.OfflineDataItem
import com.elvitra.master.data.bean.OfflineParam
import com.elvitra.master.data.bean.OriginalData
import com.elvitra.master.global.MyApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter

object FileUtil {

    /**
     * 获取 离线巡查 缓存 数据 路径
     */
    val patrolCacheDataPath by lazy { getFilePath(MyApplication.getContext()!!).absolutePath + "/patrolCacheData" }

    /**
     * Evaluated once on first read; the application context must be available by then, or the !!
     * throws.
     */
    val apkPath by lazy { getApkFilePath(MyApplication.getContext()!!).absolutePath }

    /**
     * 将json形式的字符串写入文件，以当前时间做为文件名
     * 在读取时可统一读取所有文件
     */
    fun stringToFile(path: String, input: String) {
        try {
            makeRootDirectory(path)
            // The name is the current millis followed by the text of 100*random. For example,
            // millis 12345 and random 0.425 give ".../1234542.5". The random part keeps two writes
            // in the same millisecond from sharing a file.
            val strFilePath =
                path + "/" + System.currentTimeMillis() + (100 * Math.random()).toString()// 以当前时间做为文件名
            // 每次写数据时新建一个文件
            val fw = FileWriter(strFilePath)
            val pw = PrintWriter(fw)
            // The trailing newline is dropped again on reading, because readToBuffer joins lines
            // without separators.
            pw.write(input)
            pw.println()
            fw.close()
            pw.close()
        } catch (e: Exception) {
            // Any failure, including folder creation or writing, is only logged, and that record
            // is not saved.
            GLog.d("异常了")
        }
    }

    /**
     * 创建文件夹（不存在时）
     */
    fun makeRootDirectory(filePath: String) {
        var file: File? = null
        try {
            file = File(filePath)
            if (!file.exists()) {
                // mkdir creates only the last path level, so the parent folder must already exist.
                file.mkdir()
            }
        } catch (e: Exception) {
            Log.i("error:", e.toString() + "")
        }
    }

    /**
     * 从指定文件夹下取得所有指定的json字符串文件并转为List<String>
     */
    fun fileToStringList(path: String): List<String> {
        var list= mutableListOf<String>()//返回的列表


        try{
            val file= File(path)
            // list() returns null when the path is not a readable directory. The !! then throws,
            // and the catch below returns the empty list.
            val files= file.list()!!
            files.forEach {
                val strBuffer=StringBuffer()
                readToBuffer(strBuffer,"$path/$it")
                val jsonStr=strBuffer.toString()
                list.add(jsonStr)
            }
        }catch (e:Exception){
            // A failure partway through returns the records read before it, not an empty list.
            return list
        }

        return list
    }


    /**
     * 传入指定文件，返回包含文件内容的stringbuffer
     */
    @Throws(IOException::class)
    fun readToBuffer(buffer: StringBuffer, filePath: String) {
        val `is` = FileInputStream(filePath)
        val reader = BufferedReader(InputStreamReader(`is`))
        var line: String?//用来保存每行读取的内容
        line = reader.readLine()//读取第一行
        // Lines are appended with no separator, so a record that spans several lines is joined
        // into one string.
        while (line != null) {//如果 line 为空说明读完了
            buffer.append(line)//将读到的内容添加到 buffer 中
            line = reader.readLine()//读取下一行
        }
        reader.close()
        `is`.close()
    }

    /**
     * 删除所有文件，传入的字符串为文件夹地址
     */
    fun delAllFile(path: String): Boolean {
        // The result reflects only the last entry handled: false if the path is missing or is not
        // a directory; otherwise the outcome of the last file deletion, or true if that entry was
        // a folder. For example, entries [a deleted, b failing] return false.
        var flag = false
        val file = File(path)
        if (!file.exists()) {
            return flag
        }
        if (!file.isDirectory) {
            return flag
        }
        // A directory that cannot be listed makes list() return null. The !! then throws to the
        // caller, because this method has no catch.
        val tempList = file.list()!!
        var temp: File
        for (i in tempList.indices) {
            temp = if (path.endsWith(File.separator)) {
                File(path + tempList[i])
            } else {
                File(path + File.separator + tempList[i])
            }
            if (temp.isFile) {
                flag = temp.delete()
            }
            if (temp.isDirectory) {
                delAllFile(path + "/" + tempList[i])//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i])//再删除空文件夹
                flag = true
            }
        }
        return flag
    }
    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    fun delFolder(folderPath: String) {
        try {
            // Subfolders get emptied twice, once by delAllFile's own recursion and again here,
            // which has no further effect.
            delAllFile(folderPath) //删除完里面所有内容
            val myFilePath = File(folderPath)
            // File.delete does not remove a folder that still has entries; its result is ignored.
            myFilePath.delete() //删除空文件夹
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //获取指定文件夹
    fun getFilePath(context: Context): File {
        val filePath = context.filesDir.absolutePath
        // The folder is named after the app_name string resource under filesDir. mkdirs also
        // creates any missing parents.
        val file = File("$filePath/${context.resources.getString(R.string.app_name)}")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getApkFilePath(context: Context): File {
        val apkPath = "${context.filesDir.absolutePath}${File.separator}apkFolder"//后面拼接结果是/data/data/包名/files/apkFolder
        val file = File(apkPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 获取 离线巡查 所有缓存 数据
     */
     fun getPatrolCacheData(): OfflineParam? {
        return try {
            //获取所有json字符串文件并转为List<String>
            val stringList=fileToStringList(patrolCacheDataPath)
            val jsonStrBuffer=StringBuffer()
            jsonStrBuffer.append("[")
            // With no files the range 0..-1 is empty and the text is "[]", which parses to an
            // empty list. The method then returns an OfflineParam with no data, not null. Three
            // records give "[r0,r1,r2]".
            for (i in 0..(stringList.size-1)){//将所有json字符串合并
                if(i!=stringList.size-1){
                    jsonStrBuffer.append(stringList[i])
                    jsonStrBuffer.append(",")
                }else{
                    jsonStrBuffer.append(stringList[i])
                }
            }
            jsonStrBuffer.append("]")
            // A record that does not parse makes parseArray throw, so the whole result becomes
            // null, not just that record.
            val originalDataList = JSONObject.parseArray(jsonStrBuffer.toString(), OriginalData::class.java)
            GLog.d()

            //遍历bean集合，将集合中 taskKey 相同的 qrCodeKey 和 扫码时间 封装在一个集合中
            //形成 taskKey 只对应一个集合的 键值对形式
            val map = mutableMapOf<String, ArrayList<OfflineDataItem>>()

            // Example: records (T1,Q1), (T2,Q2), (T1,Q3) give T1 to [Q1,Q3] and T2 to [Q2]. Tasks
            // keep their order of first appearance, and items follow the file listing order.
            originalDataList.forEach {
                if (map.containsKey(it.taskKey)) {
                    map[it.taskKey]!!.add(OfflineDataItem(it.qrCodeKey, it.scanTime))
                } else {
                    map[it.taskKey] = ArrayList<OfflineDataItem>().apply {
                        add(OfflineDataItem(it.qrCodeKey, it.scanTime))
                    }
                }
            }

            //将上一步 taskKey 和对应的 qrCodeKey 集合 封装为 OfflineData
            val dataList = arrayListOf<OfflineData>()
            // apply returns the OfflineParam itself, and that becomes the value of the try
            // expression.
            OfflineParam(dataList).apply {
                map.forEach {
                    dataList.add(OfflineData(it.key, it.value))
                }
            }
        } catch (e: Exception) {
            null
        }
    }

}
