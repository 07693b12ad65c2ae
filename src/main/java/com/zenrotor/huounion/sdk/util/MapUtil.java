/*
 * Turns objects and query strings into maps. format flattens an object's own declared fields into
 * string entries by reflection. getParamsMap splits an a=b&c=d string and URL-decodes each value.
 */
package com.zenrotor.huounion.sdk.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    public static  Map<String, String> format(Object params) {
        Map<String, String> objectAsMap;
        // A null object yields an empty map. Otherwise the entries are copied into a HashMap, so
        // the TreeMap's sorted order is not kept.
        if (params == null) {
            objectAsMap = new HashMap<>();
        } else {
            objectAsMap = new HashMap<>();
            objectAsMap.putAll(getParams(params));
        }
        return  objectAsMap;
    }

    /**
     * 提取键值对，键为 "类名小写-字段名"
     */
    private static Map<? extends String, ? extends String> getParams(Object object) {
        // Only fields declared on the runtime class are read, not inherited ones, and static
        // fields are included. A key is the lowercased simple class name, a dash and the field
        // name, so Game's pkg_name becomes "game-pkg_name". Null values become "".
        Map map = new TreeMap<String, String>();
        Class clazz = object.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            String type = clazz.getSimpleName();
            // 设置些属性是可以访问的
            field.setAccessible(true);
            Object value = null;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            map.put(type.toLowerCase() + "-" + field.getName(), value != null ? value.toString() : "");
        }
        return map;
    }

    /**
     * True only for String and boxed Integer, Float, Long or Double; primitive fields and other
     * types give false.
     */
    public static boolean isBaseType(Field o) {
        //   判断是否属于String或基本类型的包装类
        return o.getType().equals(String.class)
                || o.getType().equals(Integer.class)
                || o.getType().equals(Float.class)
                || o.getType().equals(Long.class)
                || o.getType().equals(Double.class);
    }
    /**
     * decode parameters from a query string like "k1=v1&k2=v2"
     *
     * @param src           query string
     * @param encodeCharset encode charset
     * @return decoded parameters in Map
     **/
    public static HashMap<String, Object> getParamsMap(String src, String encodeCharset) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (null != src && src.length() > 0) {
            int start = 0;
            int end;
            do {
                // indexOf gives -1 when no '&' is left, so end becomes 0, which marks the last
                // segment and ends the loop. For "a=1&b=2": end=4 gives "a=1" and start=4, then
                // end=0 gives "b=2".
                end = src.indexOf('&', start);
                end = (end + 1);
                String tmp = null;
                if (end > 0) {
                    tmp = src.substring(start, end - 1);
                    start = end;
                } else {
                    tmp = src.substring(start);
                }
                // A segment without a value maps to "". For "a=b=c" the value is "b=c". A repeated
                // key keeps its last value, keys are not decoded, and an unsupported charset
                // leaves the value undecoded.
                String pairs[] = tmp.split("=", 2);
                String k = pairs[0];
                String v = (pairs.length == 1) ? "" : pairs[1];
                try {
                    v = URLDecoder.decode(v, encodeCharset);
                } catch (UnsupportedEncodingException e) {
                }
                map.put(k, v);
            } while (end > 0);
        }
        return map;
    }

}
