/*
 * Stand-in for ARouter's runtime (arouter-api, com.alibaba.android.arouter.launcher.ARouter). The
 * served arouter-api cannot init here (its route scan reads the installed APK). This one does the
 * part the app uses:
 *  - inject(target) loads the class named "<target's class name>$$ARouter$$Autowired" (an ISyringe,
 *    as the annotation processor would write it; the app keeps such classes in its own code) and
 *    calls its inject(target); a target without one is left as it is.
 *  - navigation(serviceClass) looks a provider up in the route table; this stand-in has no route
 *    table (no @Route provider is registered in this app), so it answers null.
 * init(application) only records the application; getInstance() works with or without it.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String SUFFIX_AUTOWIRED = "$$ARouter$$Autowired";
    private static final ARouter INSTANCE = new ARouter();
    private static volatile Application application;

    /** Injector per target class name; null when the target class has none. */
    private final Map<String, ISyringe> injectors = new HashMap<>();

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public void inject(Object target) {
        ISyringe syringe = findInjector(target.getClass());
        if (syringe != null) {
            syringe.inject(target);
        }
    }

    public <T> T navigation(Class<? extends T> service) {
        return null;
    }

    private synchronized ISyringe findInjector(Class<?> targetClass) {
        String name = targetClass.getName();
        if (injectors.containsKey(name)) {
            return injectors.get(name);
        }
        ISyringe syringe = null;
        try {
            Class<?> injectorClass = Class.forName(name + SUFFIX_AUTOWIRED, true, targetClass.getClassLoader());
            syringe = (ISyringe) injectorClass.getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // No @Autowired fields in this target: nothing to inject.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: cannot create " + name + SUFFIX_AUTOWIRED, e);
        }
        injectors.put(name, syringe);
        return syringe;
    }
}
