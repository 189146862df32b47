/*
 * Holds one team entry that can be handed between Android components as a Parcelable; only
 * isSonLevel and isChecked can change after construction.
 */
package com.elvitra.master.data.bean.team

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so the lint warning about a missing one is silenced.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class TeamBean(val phone: String,
                    val key: String,
                    val name: String,
                    val typeName: String,
                    val workerKey: String?,
                    var isSonLevel: Boolean,
                    val url: String?,
                    val sampleUrl: String?,
                    val type: String,
                    var isChecked: Boolean) : Parcelable
