package com.syvara.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvara.core.save.SaveScan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON conversions (Gson).
 */
public class JsonUtils {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The object that json describes; null for a null or empty json.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String parseBeanToString(Object bean) {
        return GSON.toJson(bean);
    }

    public static String parseMapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    public static String listToString(List<?> list) {
        return GSON.toJson(list);
    }

    /**
     * The cached patrol scans saved with {@link #listToString}; an empty list for a null or
     * empty json. The list can be added to.
     */
    public static List<SaveScan> parseList(String json) {
        List<SaveScan> list = GSON.fromJson(json, new TypeToken<ArrayList<SaveScan>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
