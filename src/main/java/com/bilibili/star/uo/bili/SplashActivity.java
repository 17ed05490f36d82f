/*
 * Splash screen that supplies the shared GameSdkProxy instance to its base class and draws a white
 * background. When the splash stops, it opens PermissionActivity and finishes itself, leaving the
 * back stack.
 */
package com.bilibili.star.uo.bili;

import android.content.Intent;
import android.graphics.Color;

import com.bilibili.star.permission.PermissionActivity;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, PermissionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }


}
