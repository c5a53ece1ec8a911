/*
 * Converts between JSON and Java objects with Gson. It keeps one shared Gson instance for single
 * objects, and its list helper creates its own instance. The single-object methods catch errors
 * and return null on failure.
 */
package app.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {
    
    private static Gson gson = new Gson();

    /**
     * Returns null for null input, and also when Gson throws while parsing or mapping.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        if (json != null) {
            if (gson == null) {
                gson = new Gson();
            }
            try {
                result = gson.fromJson(json, classOfT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null object, or a failure during serialization, gives null instead of a JSON string.
     */
    public static String toJson(Object src) {
        String json_str = null;
        if (src != null) {
            if (gson == null) {
                gson = new Gson();
            }
            try {
                json_str = gson.toJson(src);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json_str;
    }

    // 将json字符串转化成集合
    public static <T> List<T> fromJsonToList(String data, Class<T[]> clazz) {
        // Parses into an array type such as `Foo[].class`. It returns null for empty input. Errors
        // from Gson are not caught here, unlike `fromJson`.
        if (!StringUtils.isEmpty(data)) {
            Gson gson = new Gson();
            List<T> urs = Arrays.asList(gson.fromJson(data, clazz));
            List<T> resultList = new ArrayList<T>();
            // The elements are copied into an ArrayList because `Arrays.asList` returns a
            // fixed-size list. The copy lets callers add and remove items.
            resultList.addAll(urs);
            return resultList;
        } else {
            return null;
        }
    }
}
