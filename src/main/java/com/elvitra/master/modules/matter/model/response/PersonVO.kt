package com.elvitra.master.modules.matter.model.response

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * A person picked for a cleaning task: key is the user's primary key, name is shown in the
 * selection. Passed back from the person picker in an Intent, so it is Parcelable.
 */
@Parcelize
data class PersonVO(
    var key: String = "",
    var name: String? = null
) : Parcelable
