/*
 * Declares an Activity whose onCreate only calls the superclass.
 */
package com.elvitra.master

import android.app.Activity
import android.os.Bundle

public class MKotlinTest : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
