/*
 * Holds a longitude and latitude as strings plus a punch status, all nullable.
 */
package com.elvitra.master.modules.task.model.request

data class AfterWorker(val longitude: String?,
                       val latitude: String?,
                       val punchStatus: String?)
