package com.base.trackingdata.constants;

/**
 * Log levels as sent in the "level" field.
 */
public enum LogLevel {

    normal("2"),

    important("3"),

    full("4");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
