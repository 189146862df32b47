/*
 * Adds one more wrapper, so the matter data sits at url.data.
 */
package com.elvitra.master.modules.matter.model.request

data class WebMatterParam(
    val url: Url
)
