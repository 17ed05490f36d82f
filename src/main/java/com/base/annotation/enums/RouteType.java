package com.base.annotation.enums;

/**
 * Kind of a route's destination. Only activities are routed.
 */
public enum RouteType {
    ACTIVITY
}
