package com.elvitra.master.modules.matter.model.request

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

// Only the (empty) primary constructor is parcelled; the fields below are not written to the Parcel.
@Parcelize
class MatterParam() : Parcelable {
        /**
         * After a Parcel round trip these defaults come back instead of the values set before.
         */
        var roomKey: String = ""
        var reportUserPhone: String = ""
        var projectKey: String = ""
        var projectTagKey: String? = null
        var address: String = ""
        var longitude: String = ""
        var latitude: String = ""
        var pictures: ArrayList<String> = arrayListOf()
        var video: String? = null
        var remark: String = ""
        var voiceFrequencyKey: String = ""
        var tagTypeKey: String? = null
        /**
         * Null means no priority was given; zero is a real value.
         */
        var priority:Int?=null
        var executeUserKey : String?= null
        var expectVisitTime : String? = null

        /**
         * Delegates to the empty primary constructor, then assigns every field, so only the empty
         * constructor is parcelled.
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
                // The caller's list is stored by reference, so later changes to it show here too.
                this.pictures = pictures
                this.video = video
                this.remark = remark
                this.voiceFrequencyKey = voiceFrequencyKey
                this.tagTypeKey = tagTypeKey
                this.priority = priority
                this.executeUserKey = executeUserKey
                this.expectVisitTime = expectVisitTime
        }
}
