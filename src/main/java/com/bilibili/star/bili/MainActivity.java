/*
 * Receives login success, login failure and logout callbacks as a UserListener and hands each one
 * straight to the Sdk. It relies on BaseMainActivity.onCreate having already built mSdk.
 */
package com.bilibili.star.bili;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;

public class MainActivity extends BaseMainActivity implements UserListener {
    private static final String TAG = "MainActivity";

    @Override
    public void onLoginSuccess(User user) {
        mSdk.onLoginSuccess(user);
    }

    @Override
    public void onLoginFailed(ObraTixError obraTixError) {
        mSdk.onLoginFailed(obraTixError);
    }

    @Override
    public void onLogout() {
        mSdk.onLogout();
    }
}
