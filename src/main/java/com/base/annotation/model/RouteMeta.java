package com.base.annotation.model;

import com.base.annotation.enums.RouteType;

import java.util.Map;

/**
 * One entry of the route table: the destination class name and the route's declared data.
 * The destination class is loaded on first use.
 */
public class RouteMeta {
    private final ClassLoader classLoader;
    private final RouteType type;
    private final String className;
    private final String path;
    private final String group;
    private final Map<String, Integer> paramsType;
    private final int priority;
    private final int extra;
    private Class<?> destination;

    private RouteMeta(ClassLoader classLoader, RouteType type, String className, String path, String group,
                      Map<String, Integer> paramsType, int priority, int extra) {
        this.classLoader = classLoader;
        this.type = type;
        this.className = className;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
        this.priority = priority;
        this.extra = extra;
    }

    public static RouteMeta build(ClassLoader classLoader, RouteType type, String className, String path, String group,
                                  Map<String, Integer> paramsType, int priority, int extra) {
        return new RouteMeta(classLoader, type, className, path, group, paramsType, priority, extra);
    }

    public RouteType getType() {
        return type;
    }

    /**
     * Loads the destination class by name on the first call; throws ClassNotFoundException when it is missing.
     */
    public synchronized Class<?> getDestination() throws ClassNotFoundException {
        if (destination == null) {
            destination = Class.forName(className, false, classLoader);
        }
        return destination;
    }
}
