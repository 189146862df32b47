package com.elvitra.master.event

/**
 * EventBus event asking the main screen to show its task tab and the task pager its first page.
 * index is the value the sender passes (0 or 1); the subscribers do not read it.
 */
class SwitchMainTabEvent(val index: Int)
