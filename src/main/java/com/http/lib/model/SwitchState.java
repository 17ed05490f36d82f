package com.http.lib.model;

/**
 * Told to a callback when a request moved to another host.
 */
public enum SwitchState {
    SWITCHED
}
