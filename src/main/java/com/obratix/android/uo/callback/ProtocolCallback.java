package com.obratix.android.uo.callback;

/** The privacy protocol page URL; "" means there is no page to show. */
public interface ProtocolCallback {
    void onGetPrivacyProtocolText(String text);
}
