/*
 * Shows an empty vertical layout, initialises the shared GameSdkProxy, and opens SplashActivity
 * once init reports success.
 */
package com.bilibili.star.bili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;

public class PermissionActivity extends Activity {
    public static PermissionActivity instance;
    protected GameSdkProxy gameSdkProxy;
    private LinearLayout layout;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the most recently created PermissionActivity.
        instance = this;
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        mActivity = this;
        gameSdkProxy = GameSdkProxy.sharedInstance();
        initSDK(savedInstanceState);
    }

    protected void initSDK(Bundle savedInstanceState) {
        gameSdkProxy.init(mActivity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle extras) {
                startSplashActivity();
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {

            }
        });
    }

    private void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishes itself after starting the splash screen, unless the game channel id is "23"; in
        // that case it stays in the back stack beneath the splash.
        if (!"23".equals(BSGameInfo.getInstance().channelId)) {
            finish();
        }

    }
}
