/*
 * Turns a scanned string of the form prefix?key=value&key=value into a MarkerInfoVO. The pairs are
 * collected into a map of strings, serialized to JSON and parsed back into the bean. The strict
 * entry point toasts on malformed input, while the lenient one stays silent through putSplitParam.
 */
package com.elvitra.master.util

import com.syvara.core.app.LibraryConfig
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.master.data.bean.map.MarkerInfoVO

object StringSplitUtils {
    fun splitScanResult(scanResult: String):MarkerInfoVO?{
        val param = mutableMapOf<String, Any>()
        // The strict path needs both "?" and "&", so a single-parameter string like "x?a=1" shows
        // a toast and returns null. Only the text between the first and second "?" is read.
        if (scanResult.contains("?")){
            val text = scanResult.split("?")
            val text_param = text[1]
            if (text_param.contains("&")){
                val text_param_array = text_param.split("&")
                for (str in text_param_array){
                    if (str.contains("=")){
                        val text_array = str.split("=")
                        val key = text_array[0]
                        // Only the text between the first and second "=" is kept, so "a=1=2"
                        // stores "1". A repeated key keeps its last value.
                        val value = text_array[1]
                        param.put(key, value)
                    }else{
                        ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
                        return null
                    }
                }
                return JsonUtils.parseObject(JsonUtils.parseMapToJson(param), MarkerInfoVO::class.java)
            }else{
                ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
            }
        }else{
            ToastUtils.showToast(LibraryConfig.getInstance().appContext, "未匹配到分割符")
        }
        return null
    }

    fun splitScanResultNoToast(scanResult: String):MarkerInfoVO?{
        val param = mutableMapOf<String, Any>()
        if (scanResult.contains("?")){
            val text = scanResult.split("?")
            val text_param = text[1]
            if (text_param.contains("&")){
                val text_param_array = text_param.split("&")
                for (str in text_param_array){
                    putSplitParam(param, str)
                }
            }else{
                // A lone pair is accepted here and pairs without "=" are skipped, so "x?" still
                // returns a bean parsed from an empty map.
                putSplitParam(param, text_param)
            }
            return JsonUtils.parseObject(JsonUtils.parseMapToJson(param), MarkerInfoVO::class.java)
        }
        return null
    }

    private fun putSplitParam(map: MutableMap<String, Any>, text: String){
        if (text.contains("=")){
            val text_array = text.split("=")
            val key = text_array[0]
            val value = text_array[1]
            map.put(key, value)
        }
    }
}
