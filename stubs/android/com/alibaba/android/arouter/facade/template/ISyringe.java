/*
 * Stand-in for ARouter's runtime (arouter-api, com.alibaba.android.arouter.facade.template.ISyringe).
 * Implemented by the "<Target>$$ARouter$$Autowired" classes that fill a target's @Autowired fields;
 * ARouter.getInstance().inject(target) finds them by that name.
 */
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
