/*
 * Base game activity that creates the Sdk and UnityAgent in onCreate. It passes each lifecycle
 * callback it overrides, plus new intents, saved state and activity results, on to the Sdk. The
 * account and id getters also delegate to the Sdk. BiliUtils is bound to this activity on create
 * and released on destroy.
 */
package com.bilibili.star.bili;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public abstract class BaseMainActivity extends UnityPlayerActivity {

    protected static String TAG = "BaseMainActivity";
    protected Sdk mSdk = null;
    protected UnityAgent mUnityAgent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BiliUtils is bound before the Sdk exists; makeToast does nothing while no activity is
        // bound.
        BiliUtils.init(this);
        mSdk = new Sdk(this);
        mUnityAgent = new UnityAgent(this);

        // 初始化参数设置
        mSdk.initialize();

        // initialize runs before onCreate is forwarded, so the Sdk is configured before it
        // receives the saved state.
        mSdk.onCreate(savedInstanceState);
    }

    //  ========== 生命周期方法 =========

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Sdk receives onDestroy before its reference is cleared. After this, no method that
        // delegates to mSdk may be called.
        mSdk.onDestroy();
        mSdk = null;
        mUnityAgent = null;
        // release also drops any toast messages still queued.
        BiliUtils.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mSdk.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState() ");
        mSdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdk.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart();
    }

    // =============== Implement ===========================
    public ISdk getSdk() {
        // Returns null before onCreate and after onDestroy.
        return mSdk;
    }

    /**
     * 注销账号
     */
    void logout() {
        mSdk.logout();
    }

    /**
     * 退出游戏
     */
    void exitGame() {
        mSdk.exitGame();
    }


    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public String GetAPPID() {
        return mSdk.GetAPPID();
    }

    public String GetCPID() {
        return mSdk.GetCPID();
    }

    public int GetCHANNELID() {
        return mSdk.GetCHANNELID();
    }

    public int GetPlatForm() {
        return mSdk.GetPlatForm();
    }


}
