package com.elvitra.master.event

/**
 * RxBus event: the user's register type may have changed, so the task list asks for it again.
 */
class RefreshRegisterTypeEvent
