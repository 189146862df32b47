/*
 * Extensions for common view tasks: reacting to finished text edits, tying a button's enabled
 * state to a predicate, checking phone length, and toggling visibility and enabled state.
 */
package com.syvara.core.extension

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.elvitra.master.widget.DefaultTextWatcher

fun EditText.onTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(
        object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                afterTextChanged.invoke(editable.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        }
    )
}

fun Button.enable(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The predicate is re-evaluated only when et changes, so the button keeps its state
            // until that field is edited again.
            isEnabled = method()
        }
    })
}

fun EditText.isPhoneNumber(): Boolean {
    // Returns true only when the trimmed text is exactly eleven characters long, whatever those
    // characters are.
    return if (text.isNullOrEmpty()) return false
    else text.toString().trim().length == 11
}

fun View.beVisible() {
    visibility= View.VISIBLE
}
fun View.beGone() {
    visibility= View.GONE
}

fun View.beEnable() {
    isEnabled=true
}

fun View.beDisable() {
    isEnabled=false
}
