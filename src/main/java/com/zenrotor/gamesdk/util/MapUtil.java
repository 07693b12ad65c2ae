/*
 * Turns an object's declared fields into a string map by reflection, and parses a query string
 * into a map of URL-decoded values. Neither method keeps any state.
 */
package com.zenrotor.gamesdk.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * 将bean对象转换为map
     * @param object 需要转换的对象
     * @return Map；
     */
    public static Map<String, String> format(Object object) {
        // A null object gives null, not an empty map. The sorted map from getParams is copied into
        // a HashMap, so key order is lost.
        if(object == null) return null;
        Map<String, String> map = new HashMap<String, String>();
        Map<? extends String, ? extends String> params = getParams(object);
        map.putAll(params);
        return map;
    }


    private static Map<? extends String, ? extends String> getParams(Object object) {
        Map<String, String> map = new TreeMap<String, String>();
        Class<? extends Object> clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        Object value;
        for (Field item : fields) {
            String className = clazz.getSimpleName();
            item.setAccessible(true);
            try {
                value = item.get(object);
            } catch (IllegalAccessException e) {
                value = null;
                e.printStackTrace();
            }
            // A key joins the lowercased simple class name and the field name, so field id on
            // class UserInfo becomes "userinfo-id". Only fields declared on that class are read,
            // not inherited ones.
            String key = className.toLowerCase() + "-" + item.getName();
            String val = value != null ? value.toString() : "";
            map.put(key, val);
        }
        return map;
    }

    public static HashMap<String, Object> getParamsMap(String query, String charset) {
        HashMap<String, Object> map = new HashMap<>();
        if (query != null && query.length() > 0) {
            int ampIndex;
            int start = 0;
            do {
                String name;
                String value;
                // ampIndex is one past the next '&', or 0 when no '&' remains, which both takes
                // the last pair and ends the loop. For example, "a=1&b=&c" gives a=1 and leaves b
                // and c empty.
                ampIndex = query.indexOf('&', start) + 1;
                if (ampIndex > 0) {
                    name = query.substring(start, ampIndex - 1);
                    start = ampIndex;
                } else
                    name = query.substring(start);

                String[] split = name.split("=");
                name = split[0];
                // Only the text between the first and second '=' becomes the value, and a repeated
                // name overwrites the earlier entry.
                if (split.length == 1) value = "";
                else value = split[1];
                try {
                    value = URLDecoder.decode(value, charset);
                } catch (UnsupportedEncodingException e) {
                    // 字符集不支持时保留原值
                }
                map.put(name, value);
            } while (ampIndex > 0);
        }
        return map;
    }

    /**
     * 反射判断Field的类型
     * @return boolean
     */
    public static boolean isBaseType(Field field) {
        // This compares exact classes, so primitive int or long fields do not match. Only String
        // and the boxed types do.
        boolean baseType = field.getType().equals(String.class) ||
                           field.getType().equals(Integer.class) ||
                           field.getType().equals(Float.class) ||
                           field.getType().equals(Long.class) ||
                           field.getType().equals(Double.class);
        return baseType;
    }


}
