/*
 * Stand-in for ARouter's runtime (arouter-api, com.alibaba.android.arouter.facade.service
 * .SerializationService): the service type that autowired injectors ask ARouter for to parse
 * object-typed extras. Nothing in this app provides one, so ARouter.navigation(...) answers null.
 */
package com.alibaba.android.arouter.facade.service;

public interface SerializationService {
}
