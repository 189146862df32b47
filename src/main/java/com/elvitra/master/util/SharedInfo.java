package com.elvitra.master.util;

import com.syvara.core.utils.JsonUtils;
import com.syvara.core.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state between screens.
 * <ul>
 * <li>Entities (one per class, e.g. the logged-in UserInfoVO) are kept as JSON in SPUtils under
 * their class name, so they outlive the process, and cached in memory once read.</li>
 * <li>Values are kept in memory only, by key (e.g. parameters handed to the next screen).</li>
 * </ul>
 */
public class SharedInfo {

    private static final String ENTITY_KEY_PREFIX = "shared_info_entity_";

    private static volatile SharedInfo sInstance;

    private final Map<String, Object> mEntities = new HashMap<>();
    private final Map<String, Object> mValues = new HashMap<>();

    private SharedInfo() {
    }

    public static SharedInfo getInstance() {
        if (sInstance == null) {
            synchronized (SharedInfo.class) {
                if (sInstance == null) {
                    sInstance = new SharedInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * The entity of this class last saved with {@link #saveEntity}, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getEntity(Class<T> clazz) {
        String name = clazz.getName();
        Object cached = mEntities.get(name);
        if (cached != null) {
            return (T) cached;
        }
        String json = SPUtils.getInstance().getString(ENTITY_KEY_PREFIX + name, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        T entity = JsonUtils.parseObject(json, clazz);
        mEntities.put(name, entity);
        return entity;
    }

    /**
     * Saves the entity under its class, replacing the one saved before; null saves nothing.
     */
    public synchronized void saveEntity(Object entity) {
        if (entity == null) {
            return;
        }
        String name = entity.getClass().getName();
        mEntities.put(name, entity);
        SPUtils.getInstance().putString(ENTITY_KEY_PREFIX + name, JsonUtils.parseBeanToString(entity));
    }

    /**
     * Forgets the entity of this class.
     */
    public synchronized void remove(Class<?> clazz) {
        String name = clazz.getName();
        mEntities.remove(name);
        SPUtils.getInstance().putString(ENTITY_KEY_PREFIX + name, null);
    }

    public synchronized void saveValue(String key, Object value) {
        mValues.put(key, value);
    }

    /**
     * The value saved under key, or defValue if none was saved (or it was removed).
     */
    public synchronized Object getValue(String key, Object defValue) {
        return mValues.containsKey(key) ? mValues.get(key) : defValue;
    }

    /**
     * Forgets the value saved under key.
     */
    public synchronized void remove(String key) {
        mValues.remove(key);
    }
}
