/*
 * Runs toShowFileChooser on the activity of the given FileChooserPermissionConsumer.
 */
package com.elvitra.master.modules.web

internal class UploadRunnable(private val owner: FileChooserPermissionConsumer) : Runnable {
    override fun run() = owner.activity.toShowFileChooser()
}
