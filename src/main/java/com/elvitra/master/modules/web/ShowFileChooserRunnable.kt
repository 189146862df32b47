package com.elvitra.master.modules.web

class ShowFileChooserRunnable(private val owner: ShowFileChooserLambda) : Runnable {
    override fun run() = owner.activity.toShowFileChooser()
}
