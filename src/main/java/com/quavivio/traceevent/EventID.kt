package com.quavivio.traceevent

/**
 * Hogo event's id:
 * [button_click]  click button event
 * [page_visit]   page event
 */
object EventID {

    /**
     * The values sent differ from the constant names: button_click sends "click" and page_visit
     * sends "browse".
     */
    const val button_click = "click"
    const val page_visit = "browse"

}
