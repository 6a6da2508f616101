/*
 * Wraps Java reflection for constructing objects, reading and writing fields, and calling methods,
 * including private ones via setAccessible. Name-based variants resolve the class with
 * Class.forName and delegate to the Class-based ones, and static variants pass a null target.
 * Lookups use getDeclared*, which sees only members declared on that exact class, not inherited
 * ones. Most failures are printed and turned into null, so a null result cannot be told apart from
 * a member that really holds or returns null.
 */
package com.dalveren.shpssdk.device;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object newInstance(Class clazz) {
        return newInstance(clazz, new Class[0], new Object[0]);
    }

    /**
     * Parameter types must match the declared constructor exactly, since getDeclaredConstructor
     * does no widening or boxing; an exception thrown by the constructor itself also yields null.
     */
    public static Object newInstance(Class clazz, Class[] parameterTypes, Object[] parameterValues) {
        try {
            Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(parameterValues);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object newInstance(Class clazz, Class parameterType, Object parameterValue) {
        return newInstance(clazz, new Class[]{parameterType}, new Object[]{parameterValue});
    }

    public static Object newInstanceByName(String className) {
        return newInstanceByName(className, new Class[0], new Object[0]);
    }

    public static Object newInstanceByName(String className, Class parameterType, Object parameterValue) {
        return newInstanceByName(className, new Class[]{parameterType}, new Object[]{parameterValue});
    }

    /**
     * Only ClassNotFoundException is caught here, so other errors from Class.forName, such as a
     * failing static initializer, reach the caller.
     */
    public static Object newInstanceByName(String className, Class[] parameterTypes, Object[] parameterValues) {
        try {
            Class clazz = Class.forName(className);
            return newInstance(clazz, parameterTypes, parameterValues);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the runtime class of target, so a field declared on a superclass is not found and null
     * is returned. A null target throws NullPointerException from getClass before any handling.
     */
    public static Object getFieldValue(Object target, String name) {
        return getFieldValue(target.getClass(), target, name);
    }

    public static Object getFieldValue(Class clazz, Object target, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup rule as getFieldValue: runtime class only, and a null target throws before the
     * try. Failures such as a missing or final field are printed and ignored.
     */
    public static void setFieldValue(Object target, String name, Object value) {
        setFieldValue(target.getClass(), target, name, value);
    }

    public static void setFieldValue(Class clazz, Object target, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Object getStaticField(Class clazz, String name) {
        return getFieldValue(clazz, null, name);
    }

    public static Object getStaticFieldByName(String className, String name) {
        return getFieldValueByName(className, null, name);
    }

    public static void setStaticField(Class clazz, String name, Object value) {
        setFieldValue(clazz, null, name, value);
    }

    public static void setStaticFieldByName(String className, String name, Object value) {
        setFieldValueByName(className, null, name, value);
    }

    public static Object getFieldValueByName(String className, Object target, String name) {
        try {
            Class clazz = Class.forName(className);
            return getFieldValue(clazz, target, name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setFieldValueByName(String className, Object target, String name, Object value) {
        try {
            Class clazz = Class.forName(className);
            setFieldValue(clazz, target, name, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Object invokeMethod(Object obj, String name) {
        return invokeMethod(obj, name, new Class[0], new Object[0]);
    }

    public static Object invokeMethodWithArg(Object obj, String name, Class parameterType, Object parameterValue) {
        return invokeMethod(obj, name, new Class[]{parameterType}, new Object[]{parameterValue});
    }

    /**
     * A null obj returns null at once. Matching is exact, so invokeMethodWithArg(obj, "setX",
     * int.class, 5) finds setX(int) but would miss it if Integer.class were passed. Exceptions
     * from the invoked method arrive wrapped and also become null.
     */
    public static Object invokeMethod(Object obj, String name, Class[] parameterTypes, Object[] parameterValues) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = obj.getClass().getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, parameterValues);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeStatic(Class clazz, String name) {
        return invokeStatic(clazz, name, new Class[0], new Object[0]);
    }

    public static Object invokeStaticWithArg(Class clazz, String name, Class parameterType, Object parameterValue) {
        return invokeStatic(clazz, name, new Class[]{parameterType}, new Object[]{parameterValue});
    }

    public static Object invokeStaticByName(String className, String methodName) {
        return invokeStaticByName(className, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStaticByNameWithArg(String className, String methodName, Class parameterType, Object parameterValue) {
        return invokeStaticByName(className, methodName, new Class[]{parameterType}, new Object[]{parameterValue});
    }

    /**
     * Unlike the other name-based helpers, this catches every Throwable, so class loading errors
     * also become null.
     */
    public static Object invokeStaticByName(String className, String methodName, Class[] parameterTypes, Object[] parameterValues) {
        try {
            Class clazz = Class.forName(className);
            return invokeStatic(clazz, methodName, parameterTypes, parameterValues);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null receiver is passed to invoke, which suits static methods; the method is found only
     * among those declared on clazz itself.
     */
    public static Object invokeStatic(Class clazz, String name, Class[] parameterTypes, Object[] parameterValues) {
        try {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, parameterValues);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
