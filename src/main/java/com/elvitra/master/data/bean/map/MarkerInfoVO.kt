/*
 * Parcelable map marker record with code, project, position and scan date.
 */
package com.elvitra.master.data.bean.map

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class MarkerInfoVO(
    val erCode: Int? = null,
    val erCodeKey: String?,
    val erCodeName: String,
    val projectKey: String,
    var lat: Double?,
    var lon: Double?,
    var qrDate: String?,
    var redirectType: String?
) : Parcelable {

    /**
     * True only on an exact, case-sensitive "webview"; null redirectType gives false.
     */
    val isToWebView: Boolean
        get() = "webview" == redirectType
}
