/*
 * Wraps a class, and an instance when there is one, so that constructors and methods can be found
 * by name and argument values and called even when they are not public. Each call returns a new
 * wrapper that holds the result, so calls chain and get() ends the chain, as in
 * reflect("a.B").newInstance(1).method("run").get().
 */
package com.zenrotor.huounion.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** Calls constructors and methods by name; boxed arguments match primitive parameters. */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(object.getClass(), object);
    }

    /**
     * Matches argument values to parameter types one by one: null fits any object type but no
     * primitive, and a primitive parameter is checked against its wrapper class.
     */
    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) return false;
                continue;
            }
            Class<?> p = params[i];
            if (p.isPrimitive()) {
                // A one-element primitive array holds that type's default value, and its boxed
                // class is the wrapper: for int this gives Integer, so an Integer argument fits.
                p = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(p, 1), 0).getClass();
            }
            if (!p.isInstance(args[i])) return false;
        }
        return true;
    }

    public ReflectUtils newInstance(Object... args) {
        // The first declared constructor that fits is used, so with overloads such as (Object) and
        // (String), which one runs depends on the order reflection returns them in.
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (fits(c.getParameterTypes(), args)) {
                try {
                    c.setAccessible(true);
                    return new ReflectUtils(type, c.newInstance(args));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type.getName());
    }

    public ReflectUtils method(String name, Object... args) {
        // Searches the class and then each superclass, but not interfaces; a wrapper made by
        // reflect(String) has no instance, so only static methods can be called on it.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        return new ReflectUtils(type, m.invoke(object, args));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + type.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
