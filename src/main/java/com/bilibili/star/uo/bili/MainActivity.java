/*
 * Connects a Unity game to a game SDK. The activity forwards its lifecycle callbacks to
 * GameSdkProxy, and Unity calls its public methods (login, pay, role reports, exit), with results
 * sent back as named UnityAgent messages carrying a 0/1 status. When the SDK is initialized
 * depends on BSGameInfo's channel id: either at startup, or lazily when login or exit is first
 * requested. The flags initOk, showExit and showExitIsRunning let requests made before
 * initialization finishes be replayed once init succeeds. m_user, m_role and m_server cache
 * session state, and pay needs role and server set, which notifyZone does.
 */
package com.bilibili.star.uo.bili;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.unity3d.player.UnityPlayerActivity;
import com.bilibili.star.bili.UnityAgent;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

// 渠道 "1" 在初始化时才通知 SDK onCreate()，其他渠道在 onCreate() 中直接通知
public class MainActivity extends UnityPlayerActivity implements UserListener {

    GameSdkProxy gameSdkProxy;
    private String _strAPPID = "";
    private String _strCPID = "";
    private int _channelID;
    private int _platformID;
    private static String AppPackageName = "";
    private UnityAgent m_agent;
    private static String m_userName = "";
    private static int m_userId = 0;
    private User m_user;
    private UserExtData.Role m_role;
    private UserExtData.Server m_server;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String MERCHANT_ID = "1";
    private static final String SERVER_ID = "2346";
    private static final String TAG = "MainActivity";
    public static final int OK = 1;
    private static final int LOGIN = 1;
    private static final int SHOWEXIT = 2;


    Bundle uc_SavedInstanceState;
    boolean uc_onCreate = true;


    private boolean initOk = false;
    private boolean showExit = false;
    private boolean showExitIsRunning = false;


    /**
     * Messages are told apart by arg1, not by what. LOGIN replays a delayed plain login. SHOWEXIT
     * clears both exit flags before calling sdkExit, so a later exitGame is not stuck returning
     * early on showExit.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "UoSdkInit onSuccess()  Handler ~~~~" + msg.arg1);
            switch (msg.arg1) {
                case LOGIN: {
                    gameSdkProxy.login(MainActivity.this);
                    break;
                }
                case SHOWEXIT: {
                    showExit = false;
                    showExitIsRunning = false;
                    sdkExit();
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() ");

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        gameSdkProxy = GameSdkProxy.sharedInstance();
        gameSdkProxy.setUserListener(this);
        // Channels "1", "17", "25" and "4" skip initialization here and only initialize when
        // login, loginQQ, loginWeChat or exitGame calls UoSdkInit. Every other channel starts init
        // now with showLogin false, so no login follows automatically.
        if (!"1".equals(BSGameInfo.getInstance().channelId) &&
                !"17".equals(BSGameInfo.getInstance().channelId) && !"25".equals(BSGameInfo.getInstance().channelId)
                && !"4".equals(BSGameInfo.getInstance().channelId)) {
            UoSdkInit(false);
        }

        // For channel "1" the SDK's onCreate is deferred: the bundle is kept and handed to the SDK
        // inside UoSdkInit, just after init is requested.
        if ("1".equals(BSGameInfo.getInstance().channelId)) {
            Log.i(TAG, "UC save Bundle : " + savedInstanceState);
            uc_onCreate = true;
            uc_SavedInstanceState = savedInstanceState;
        } else {
            gameSdkProxy.onCreate(this, savedInstanceState);
        }


        m_agent = new UnityAgent(this);
        // 获取应用的包名
        AppPackageName = this.getPackageName();

        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        // Any exception here (a non-numeric channel id, missing meta-data) is only printed, and
        // the fields not yet assigned keep their defaults, for example _platformID stays 0.
        try {
            _strAPPID = BSGameInfo.getInstance().appId;
            _strCPID = BSGameInfo.getInstance().cpId;
            _channelID = Integer.parseInt(BSGameInfo.getInstance().channelId);
            applicationInfo = packageManager.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // Bundle.getInt returns 0 when the key is absent, so a missing GAME_PlatformID also
            // gives platform 0.
            _platformID = metaData.getInt("GAME_PlatformID");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "unity _channelID~~~~~~~  " + _channelID + " ~~~ _platformID ~~: " + _platformID + "  ~~~~AppPackageName~~~ " + AppPackageName);

    }

    /**
     * showLogin decides whether a successful init goes straight on to login. A failed init retries
     * by calling UoSdkInit again with the same flag.
     */
    private void UoSdkInit(final boolean showLogin) {
        Log.i(TAG, "UoSdkInit: showLogin  ~~~~~" + showLogin);
        gameSdkProxy.init(this, new CallbackListener() {

            @Override
            public void onFailed(ObraTixError error) {
                Log.i(TAG, "UoSdkInit: onFailed : " + error.getErrorMessage());
                UoSdkInit(showLogin);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                initOk = true;
                Log.i(TAG, "UoSdkInit: onSuccess  ");
                // An exitGame call made before init succeeded (showExit true) is replayed 500 ms
                // after success. showExitIsRunning stops a second success from queuing another
                // SHOWEXIT message.
                if (showExit && !showExitIsRunning) {
                    showExitIsRunning = true;
                    Message msg = new Message();
                    msg.arg1 = SHOWEXIT;
                    handler.sendMessageDelayed(msg, 500);
                }

                if (showLogin) {
                    // loginType 1 or 2, set by loginQQ or loginWeChat, uses the typed login at
                    // once. Type 0 uses the plain login, which for channels "1", "4" and "17" is
                    // posted through the handler 2000 ms later.
                    if (loginType == 1 || loginType == 2) {
                        gameSdkProxy.login(MainActivity.this, loginType);
                    } else {
                        if ("1".equals(BSGameInfo.getInstance().channelId)
                                || "4".equals(BSGameInfo.getInstance().channelId)
                                || "17".equals(BSGameInfo.getInstance().channelId)) {
                            Log.i(TAG, "send delay login`~~~~");
                            Message msg = new Message();
                            msg.arg1 = LOGIN;
                            handler.sendMessageDelayed(msg, 2000);
                        } else {
                            gameSdkProxy.login(MainActivity.this);
                        }
                    }
                }
            }
        });


        // This runs right after gameSdkProxy.init returns. Clearing the stored bundle and
        // uc_onCreate means the deferred onCreate reaches the SDK at most once, even when init is
        // retried through onFailed.
        if ("1".equals(BSGameInfo.getInstance().channelId) && uc_onCreate) {
            Log.i(TAG, "UoSdkInit: UC onCreate()");
            gameSdkProxy.onCreate(this, uc_SavedInstanceState);
            uc_SavedInstanceState = null;
            uc_onCreate = false;
        }

    }

    /**
     * After the SDK is told of the destroy, the whole process is ended with System.exit.
     */
    protected void onDestroy() {
        Log.i(TAG, "onDestroy() ");
        super.onDestroy();
        gameSdkProxy.onDestroy(this);
        System.exit(0);
    }

    /**
     * This and each following lifecycle override call the superclass first, then pass the same
     * arguments on to gameSdkProxy.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState() ");
        super.onSaveInstanceState(outState);
        gameSdkProxy.onSaveInstanceState(this, outState);
    }


    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent() ");
        super.onNewIntent(intent);
        gameSdkProxy.onNewIntent(this, intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    protected void onStart() {
        super.onStart();
        gameSdkProxy.onStart(this);
    }

    protected void onRestart() {
        super.onRestart();
        gameSdkProxy.onRestart(this);
    }

    protected void onPause() {
        super.onPause();
        gameSdkProxy.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        gameSdkProxy.onResume(this);
    }

    protected void onStop() {
        super.onStop();
        gameSdkProxy.onStop(this);
    }

    // 获取登陆初始化信息
    public String GetAPPID() {
        return _strAPPID;
    }

    public String GetCPID() {
        return _strCPID;
    }

    /**
     * The channel id comes from the SDK proxy, not from the _channelID parsed in onCreate.
     */
    public int GetCHANNELID() {
        return gameSdkProxy.channelid();
    }

    public int GetPlatForm() {
        return _platformID;
    }


    public void showLicense() {
    }

    public void showPrivacy() {
    }

    /**
     * 0 means plain login, 1 is set by loginQQ and 2 by loginWeChat. UoSdkInit's success path
     * reads it when init had to run first.
     */
    int loginType = 0;

    // ------------ User ---------------
    public void login() {
        // With a user cached from an earlier onLoginSuccess, the SDK login UI is skipped and the
        // cached uid and token are sent again. Otherwise login starts, or, before init,
        // UoSdkInit(true) runs so login follows on success.
        loginType = 0;
        if (initOk) {
            if (m_user != null) {
                LoginSuccessNoLoginUI(m_user);
            } else {
                gameSdkProxy.login(this);
            }
        } else {
            UoSdkInit(true);
        }

    }

    /**
     * Builds the same uid, token and packageName JSON as onLoginSuccess, but without errorCode,
     * and always sends status 0.
     */
    private void LoginSuccessNoLoginUI(User user) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", user.userID);
            jsonObject.put("token", user.sessionid);
            jsonObject.put("packageName", AppPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityAgent.SendMessageToUnity("Login_result", 0, jsonObject.toString());
    }

    /**
     * Same flow as login with loginType 1 (loginWeChat uses 2), so a deferred init finishes with
     * the typed login call.
     */
    public void loginQQ() {
        loginType = 1;
        if (initOk) {
            if (m_user != null) {
                LoginSuccessNoLoginUI(m_user);
            } else {
                gameSdkProxy.login(this, loginType);
            }
        } else {
            UoSdkInit(true);
        }
    }

    public void loginWeChat() {
        loginType = 2;
        if (initOk) {
            if (m_user != null) {
                LoginSuccessNoLoginUI(m_user);
            } else {
                gameSdkProxy.login(this, loginType);
            }
        } else {
            UoSdkInit(true);
        }
    }


    public String getDeviceId_2() {
        return "";
    }


    public void logout() {
        Log.i(TAG, "logout()");
        gameSdkProxy.logout(this);
    }

    /**
     * While showExit is true an exit is already waiting on init, so repeated calls return. Before
     * init, the request is recorded and init is started without login, and UoSdkInit's success
     * path then posts SHOWEXIT.
     */
    public void exitGame() {
        if (showExit) {
            Log.i(TAG, "showExit()  is Running....");
            return;
        }
        if (initOk) {
            sdkExit();
        } else {
            Log.i(TAG, "showExit()  must to Init()....");
            showExit = true;
            UoSdkInit(false);
        }
    }

    /**
     * If the channel offers no exit dialog, Unity is asked to show its own through
     * "Show_Exit_Game". On a confirmed exit the SDK is destroyed, the activity finished and the
     * process ended.
     */
    private void sdkExit() {
        gameSdkProxy.exit(this, new ExiterListener() {

            @Override
            public void onNo3rdExiterProvide() {
                // 渠道没有提供退出界面，由游戏显示退出界面
                UnityAgent.SendMessageToUnity("Show_Exit_Game", 0, "");
            }

            @Override
            public void onExit() {
                gameSdkProxy.destroy(MainActivity.this);
                finish();
                System.exit(0);
            }
        });
    }

    /**
     * The context is ignored. It returns the package name stored in onCreate, or "" if no onCreate
     * has run.
     */
    public static String getAppProcessName(Context context) {
        return AppPackageName;
    }

    // ----------- Data -----------
    private UserExtData.Server getServer() {
        // The server record is built once with fixed values and reused by every role report. Its
        // being non-null is one of pay's preconditions.
        if (m_server == null) {
            m_server = new UserExtData.Server("2347", "bili安卓", "1", "bili安卓");
        }
        return m_server;
    }

    /**
     * A roleID that is not a valid long throws NumberFormatException to the caller. The role is
     * reported at level 1 and not kept in m_role, so levelUp still needs notifyZone first.
     */
    public void createRole(String roleID, String roleName, String roleCTime) {
        UserExtData.Role role = new UserExtData.Role(Long.parseLong(roleID), roleName, 1);
        role.roleCreateTime = roleCTime;
        UserExtData data = new UserExtData(UserExtData.Type.CreateRole, role, getServer(), "vip0", 100);
        gameSdkProxy.setUserExtData(this, data);
    }

    /**
     * Caches the role in m_role, which levelUp changes and pay requires. It also tags crash
     * reports with the role id.
     */
    public void notifyZone(String roleID, String roleName, String roleCTime, int roleLevel) {
        m_role = new UserExtData.Role(Long.parseLong(roleID), roleName, roleLevel);
        m_role.roleCreateTime = roleCTime;
        UserExtData data = new UserExtData(UserExtData.Type.EnterServer, m_role, getServer(), "vip0", 100);
        gameSdkProxy.setUserExtData(this, data);
        CrashReport.putUserData(this, "roleId", roleID);
    }

    public void levelUp(int roleLevel, String roleCTime) {
        // A level-up before notifyZone, or after onLogout cleared m_role, is dropped without any
        // report.
        if (m_role == null) {
            return;
        }
        m_role.level = roleLevel;
        m_role.roleLevelupTime = roleCTime;
        UserExtData data = new UserExtData(UserExtData.Type.LevelUp, m_role, getServer(), "vip0", 100);
        gameSdkProxy.setUserExtData(this, data);
    }

    private void SetRoleInfo() {

    }

    // -------------Pay --------------------
    public void pay(final String payInfo) {
        // Both checks, SDK login state and then the cached role and server, only show a toast. No
        // Pay_result is sent to Unity for them.
        if (gameSdkProxy.isLogin(MainActivity.this) == false) {
            makeToast("登录信息超时，请退出游戏重新登录");
            return;
        }
        if (m_role == null || m_server == null) {
            makeToast("登录信息超时，请退出游戏重新登录");
            return;
        }
        try {
            // A missing key, or a totalFee or star that does not parse as an int, throws. The
            // catch below then sends Pay_result with status 1 and an empty payload.
            JSONObject jsObj = new JSONObject(payInfo);
            int totalFee = Integer.parseInt(jsObj.getString("totalFee"));
            int star = Integer.parseInt(jsObj.getString("star"));
            String orderId = jsObj.getString("orderId");
            String proName = jsObj.getString("proName");
            String proDesc = jsObj.getString("proDesc");
            String orderSign = jsObj.getString("orderSign");
            gameSdkProxy.pay(MainActivity.this, totalFee, proName, star, orderId, proDesc, orderSign, new CallbackListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // On success the SDK's order id is read from "bs_out_trade_no" and sent to
                        // Unity as sdkOrderId with status 0.
                        jsonObject.put("sdkOrderId", bundle.getString("bs_out_trade_no"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityAgent.SendMessageToUnity("Pay_result", 0, jsonObject.toString());
                }

                @Override
                public void onFailed(ObraTixError sdkError) {
                    Log.i(TAG, "pay  onFailed(): " + sdkError.getErrorMessage());
                    UnityAgent.SendMessageToUnity("Pay_result", 1, "");
                }
            });
        } catch (Exception e) {
            UnityAgent.SendMessageToUnity("Pay_result", 1, "");
        }

    }

    private void makeToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // ----- login listener   ---------///
    @Override
    public void onLoginSuccess(User aUser) {
        // A cached user whose userID differs from the new one means the account changed: the cache
        // is replaced and Unity is sent back to the title with status 0 instead of a login result.
        // A first login or the same user goes to the else branch.
        if (m_user != null && aUser != null && !m_user.userID.equals(aUser.userID)) {
            //切换账号了
            Log.i(TAG, "sdk onLoginSuccess ~~~~  switch account ");
            m_user = aUser;

            UnityAgent.SendMessageToUnity("Back_To_Title", 0, "");
        } else {
            m_user = aUser;
            // to UI tell login successed
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", m_user.userID);
                jsonObject.put("token", m_user.sessionid);
                jsonObject.put("packageName", AppPackageName);
                jsonObject.put("errorCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For channel "25" the success payload is sent with status 1 rather than 0. Its
            // errorCode key is 0 either way.
            if ("25".equals(BSGameInfo.getInstance().channelId)) {
                UnityAgent.SendMessageToUnity("Login_result", 1, jsonObject.toString());
            } else {
                UnityAgent.SendMessageToUnity("Login_result", 0, jsonObject.toString());
            }
            DataParamsModel dataParamsModel = new DataParamsModel();
            dataParamsModel.setApp_id(APP_ID);
            dataParamsModel.setMerchant_id(MERCHANT_ID);
            dataParamsModel.setServer_id(SERVER_ID);
            dataParamsModel.setUid(m_user.userID);
        }
    }

    @Override
    public void onLoginFailed(ObraTixError error) {
        Log.e(TAG, "login~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~onFailed!");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", error.getErrorCode());
            Log.e(TAG, "login onFailed ,errorCode~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + error.getErrorCode());
            Log.e(TAG, "login onFailed ,errorCode~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + error.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityAgent.SendMessageToUnity("Login_result", 1, jsonObject.toString());
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "sdk onLogout() ");
        m_user = null;
        m_role = null;
        UnityAgent.SendMessageToUnity("Back_To_Title", 1, "");
    }
}
