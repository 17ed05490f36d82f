package com.bilibili.star.bili;

import android.content.Intent;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;

/**
 * Started by PermissionActivity once SDK init has succeeded; opens the main activity when the
 * splash ends.
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }
}
