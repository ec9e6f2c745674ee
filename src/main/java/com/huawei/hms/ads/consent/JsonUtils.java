package com.huawei.hms.ads.consent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json utils
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parse the json text
     *
     * @param json json text
     * @param clazz class of the result
     * @return the object, or null when the text doesn't parse
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
