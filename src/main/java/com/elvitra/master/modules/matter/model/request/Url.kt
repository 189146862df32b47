/*
 * Pairs a MatterParam with a url string; MatterParam is compared by reference, since it defines no
 * equals.
 */
package com.elvitra.master.modules.matter.model.request

data class Url(
    val data: MatterParam,
    val url: String
)
