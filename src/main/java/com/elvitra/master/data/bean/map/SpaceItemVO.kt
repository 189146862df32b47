/*
 * Declares an empty class with no properties, so instances carry no data.
 */
package com.elvitra.master.data.bean.map

class SpaceItemVO()
