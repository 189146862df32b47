/*
 * Declares one callback, event(), which returns a boolean to its caller.
 */
package com.elvitra.master.modules.web.vidio;

public interface EventInterceptor {

    /**
     * 拦截事件
     */
    boolean event();
}
