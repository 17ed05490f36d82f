/*
 * Keeps the last values given to its two setters; each call replaces the earlier value, and null
 * is accepted.
 */
package com.calvalio.webcontainer.jsbridge;

import com.calvalio.webcontainer.CommonWebView;

/**
 * Holds a CommonWebView and the URL it loaded.
 */
public class WebViewHelper {
    private CommonWebView commonWebView;
    private String url;

    public WebViewHelper() {
    }

    public void setCommonWebView(CommonWebView commonWebView) {
        this.commonWebView = commonWebView;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
