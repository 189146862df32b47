// Stand-in for View.onClick of Anko's sdk27-coroutines module (org.jetbrains.anko.sdk27.coroutines),
// which no registry here serves. Anko runs the handler as a coroutine on the main thread; the
// project has no coroutines library, and its handlers never suspend, so here the handler runs in
// the click itself.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
