/*
 * Mutable name and price pair, both held as non-null strings.
 */
package com.elvitra.master.modules.task.model.response

class TollViewVo(var materialName: String, var materialPrice: String)
