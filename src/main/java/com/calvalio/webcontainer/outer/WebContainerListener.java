package com.calvalio.webcontainer.outer;

/**
 * Hears that the container closed, or that it could not be opened.
 */
public interface WebContainerListener {
    void onWebContainerCloseCallback();
}
