/*
 * Wraps one phone string as a request object, with no format validation.
 */
package com.elvitra.master.modules.matter.model.request

class PhoneParam(
        val phone: String
)
