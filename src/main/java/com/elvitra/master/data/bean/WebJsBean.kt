/*
 * Nests two data classes, one holding a nullable title and one holding a nullable count with a
 * hasImage string.
 */
package com.elvitra.master.data.bean

class WebJsBean {

    data class TitleBean(val title: String?)

    data class ChooseImageBean(val count: Int?, val hasImage: String?)
}
