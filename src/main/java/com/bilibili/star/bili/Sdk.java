/*
 * Wraps GameSdkProxy's shared instance for one BaseMainActivity. initialize sets the activity as
 * user listener when it implements UserListener, and reads the app id, cp id and platform id;
 * until it runs, the getters return empty strings and 0. Each lifecycle method forwards to the
 * proxy with the activity. Login outcomes arrive through onLoginSuccess, onLoginFailed and
 * onLogout, and each goes to the game as a UnityAgent message with a name, a code and a JSON or
 * empty string. m_user holds the logged-in user between these calls.
 */
package com.bilibili.star.bili;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK side of the bili front. Init has already run in PermissionActivity; this registers the
 * activity's login callbacks, forwards its lifecycle and answers the engine through UnityAgent.
 */
public class Sdk implements ISdk {
    private static final String TAG = "Sdk";

    private final BaseMainActivity mActivity;
    private final GameSdkProxy gameSdkProxy;
    private String _strAPPID = "";
    private String _strCPID = "";
    /**
     * Stays 0 when the GAME_PlatformID metadata is missing or cannot be read.
     */
    private int _platformID;
    private User m_user;

    public Sdk(BaseMainActivity activity) {
        mActivity = activity;
        gameSdkProxy = GameSdkProxy.sharedInstance();
    }

    public void initialize() {
        // The proxy gets a listener only when the activity implements UserListener; otherwise no
        // listener is set here.
        if (mActivity instanceof UserListener) {
            gameSdkProxy.setUserListener((UserListener) mActivity);
        }
        _strAPPID = BSGameInfo.getInstance().appId;
        _strCPID = BSGameInfo.getInstance().cpId;
        try {
            ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(
                    mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data; the resulting
            // NullPointerException is caught below, leaving _platformID at 0.
            _platformID = applicationInfo.metaData.getInt("GAME_PlatformID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "initialize() appId " + _strAPPID + " platform " + _platformID);
    }

    // ========== 生命周期 =========
    public void onCreate(Bundle savedInstanceState) {
        gameSdkProxy.onCreate(mActivity, savedInstanceState);
    }

    public void onStart() {
        gameSdkProxy.onStart(mActivity);
    }

    public void onRestart() {
        gameSdkProxy.onRestart(mActivity);
    }

    public void onResume() {
        gameSdkProxy.onResume(mActivity);
    }

    public void onPause() {
        gameSdkProxy.onPause(mActivity);
    }

    public void onStop() {
        gameSdkProxy.onStop(mActivity);
    }

    public void onDestroy() {
        gameSdkProxy.onDestroy(mActivity);
    }

    public void onNewIntent(Intent intent) {
        gameSdkProxy.onNewIntent(mActivity, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        gameSdkProxy.onSaveInstanceState(mActivity, outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        gameSdkProxy.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    // ========== ISdk =========
    @Override
    public void logout() {
        Log.i(TAG, "logout()");
        gameSdkProxy.logout(mActivity);
    }

    @Override
    public void exitGame() {
        // The proxy chooses the path. onNo3rdExiterProvide lets the game show its own exit screen,
        // and onExit tears down the proxy and closes the activity.
        gameSdkProxy.exit(mActivity, new ExiterListener() {

            @Override
            public void onNo3rdExiterProvide() {
                // 渠道没有提供退出界面，由游戏显示退出界面
                UnityAgent.SendMessageToUnity("Show_Exit_Game", 0, "");
            }

            @Override
            public void onExit() {
                gameSdkProxy.destroy(mActivity);
                mActivity.finish();
            }
        });
    }

    @Override
    public String GetAPPID() {
        return _strAPPID;
    }

    @Override
    public String GetCPID() {
        return _strCPID;
    }

    @Override
    public int GetCHANNELID() {
        // Read from the proxy on every call, unlike the cached app and cp ids.
        return gameSdkProxy.channelid();
    }

    @Override
    public int GetPlatForm() {
        return _platformID;
    }

    // ========== login listener =========
    public void onLoginSuccess(User aUser) {
        // A new login whose user id differs from the stored one counts as an account switch. The
        // user is replaced, and the game goes back to the title screen instead of getting a
        // Login_result. A first login, or the same user again, falls to the else branch.
        if (m_user != null && aUser != null && !m_user.userID.equals(aUser.userID)) {
            //切换账号了
            Log.i(TAG, "sdk onLoginSuccess ~~~~  switch account ");
            m_user = aUser;
            UnityAgent.SendMessageToUnity("Back_To_Title", 0, "");
        } else {
            m_user = aUser;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", m_user.userID);
                jsonObject.put("token", m_user.sessionid);
                jsonObject.put("packageName", mActivity.getPackageName());
                jsonObject.put("errorCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Channel "25" gets code 1 even on success, the same code onLoginFailed uses; every
            // other channel gets 0.
            if ("25".equals(BSGameInfo.getInstance().channelId)) {
                UnityAgent.SendMessageToUnity("Login_result", 1, jsonObject.toString());
            } else {
                UnityAgent.SendMessageToUnity("Login_result", 0, jsonObject.toString());
            }
        }
    }

    public void onLoginFailed(ObraTixError error) {
        Log.e(TAG, "login onFailed ,errorCode " + error.getErrorCode() + " " + error.getErrorMessage());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", error.getErrorCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The failure JSON carries only errorCode, with no uid or token.
        UnityAgent.SendMessageToUnity("Login_result", 1, jsonObject.toString());
    }

    public void onLogout() {
        Log.i(TAG, "sdk onLogout() ");
        // Clearing m_user makes the next onLoginSuccess a plain login rather than an account
        // switch.
        m_user = null;
        UnityAgent.SendMessageToUnity("Back_To_Title", 1, "");
    }
}
