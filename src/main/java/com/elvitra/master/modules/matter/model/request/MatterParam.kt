/*
 * Carries the fields of a matter report and moves them across an Android Parcel. The secondary
 * constructor fills every property, and the companion Parceler's write and create serialize and
 * rebuild them in one fixed order, which @Parcelize uses in place of generated code. Nullable text
 * and priority come back as null, while non-nullable strings and the picture list fall back to
 * empty values if the Parcel yields null.
 */
package com.elvitra.master.modules.matter.model.request

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

// The fields below are written to and read from the Parcel by the companion Parceler.
@Parcelize
class MatterParam() : Parcelable {
        /**
         * These fields are carried through a Parcel by the companion Parceler.
         */
        var roomKey: String = ""
        var reportUserPhone: String = ""
        var projectKey: String = ""
        var projectTagKey: String? = null
        var address: String = ""
        /**
         * Coordinates are kept as strings, so no numeric parsing or range check happens on this
         * class.
         */
        var longitude: String = ""
        var latitude: String = ""
        /**
         * The constructor assigns the caller's list by reference, so later changes to that list
         * show up here.
         */
        var pictures: ArrayList<String> = arrayListOf()
        var video: String? = null
        var remark: String = ""
        var voiceFrequencyKey: String = ""
        var tagTypeKey: String? = null
        /**
         * Nullable Int, which is why write uses writeValue instead of writeInt.
         */
        var priority:Int?=null
        var executeUserKey : String?= null
        var expectVisitTime : String? = null

        /**
         * Delegates to the empty primary constructor, then assigns every field.
         */
        constructor(
                roomKey: String,
                reportUserPhone: String,
                projectKey: String,
                projectTagKey: String?,
                address: String,
                longitude: String,
                latitude: String,
                pictures: ArrayList<String>,
                video: String?,
                remark: String,
                voiceFrequencyKey: String,
                tagTypeKey: String?,
                priority: Int?,
                executeUserKey: String?,
                expectVisitTime: String?
        ) : this() {
                this.roomKey = roomKey
                this.reportUserPhone = reportUserPhone
                this.projectKey = projectKey
                this.projectTagKey = projectTagKey
                this.address = address
                this.longitude = longitude
                this.latitude = latitude
                this.pictures = pictures
                this.video = video
                this.remark = remark
                this.voiceFrequencyKey = voiceFrequencyKey
                this.tagTypeKey = tagTypeKey
                this.priority = priority
                this.executeUserKey = executeUserKey
                this.expectVisitTime = expectVisitTime
        }

        companion object : Parceler<MatterParam> {
                /**
                 * Fields must be written in exactly the order create reads them. For example,
                 * swapping the address and longitude writes without mirroring create would rebuild
                 * an object with the longitude in address, and the address in longitude.
                 */
                override fun MatterParam.write(parcel: Parcel, flags: Int) {
                        parcel.writeString(roomKey)
                        parcel.writeString(reportUserPhone)
                        parcel.writeString(projectKey)
                        // writeString accepts null, so a null projectTagKey is read back as null
                        // in create.
                        parcel.writeString(projectTagKey)
                        parcel.writeString(address)
                        parcel.writeString(longitude)
                        parcel.writeString(latitude)
                        // An empty list is written with size 0, and createStringArrayList rebuilds
                        // it as an empty ArrayList.
                        parcel.writeStringList(pictures)
                        parcel.writeString(video)
                        parcel.writeString(remark)
                        parcel.writeString(voiceFrequencyKey)
                        parcel.writeString(tagTypeKey)
                        // writeValue stores a type tag before the value, so a null priority and an
                        // Int are told apart when readValue runs in create.
                        parcel.writeValue(priority)
                        parcel.writeString(executeUserKey)
                        parcel.writeString(expectVisitTime)
                }

                /**
                 * Reads in the same sequence as write and passes the results positionally to the
                 * secondary constructor. For non-nullable fields, a null read becomes an empty
                 * string, and a null list becomes an empty ArrayList.
                 */
                override fun create(parcel: Parcel): MatterParam = MatterParam(
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString(),
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.createStringArrayList() ?: arrayListOf(),
                        parcel.readString(),
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString(),
                        parcel.readValue(Int::class.java.classLoader) as Int?,
                        parcel.readString(),
                        parcel.readString()
                )
        }
}
