/*
 * Pairs a nullable pricing-method code with its display name.
 */
package com.elvitra.master.modules.matter.model.response

data class MeterTypeVO(
    val value: String?,           //	价格方式code
    val name: String?    //	价格名称
) {
}
