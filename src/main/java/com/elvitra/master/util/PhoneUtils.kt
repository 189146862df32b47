package com.elvitra.master.util

object PhoneUtils {

    /**
     * Masks the middle four digits of a phone number: "13800001234" gives "138****1234". A number
     * shorter than 7 characters is returned as it is; null gives "".
     */
    fun hidePhone(phone: String?): String {
        if (phone == null || phone.length < 7) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
