/*
 * Wraps an AbsGameSdk and passes each game-facing call on to it, adding a privacy-protocol check
 * before login, BSCollectApi reports after pay, order query, login and role events, and
 * DataCollect start and stop calls tied to login and Activity lifecycle. Most entry points post
 * their work to the UI thread of the passed Activity before delegating. The proxy also observes
 * ProtocolObserver: a notification reaches update(), which records that the protocol was shown and
 * resumes login on the stored mContext. The isForeground flag, set in onResume and cleared in
 * onPause, decides whether an error dialog may be shown, and it stays cleared while such a dialog
 * is open. Since update(), setUserExtData and the DataCollect calls read mContext, init or login
 * should run before them.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.ExitCallbackListener;
import com.obratix.android.uo.api.BSCollectApi;
import com.obratix.android.uo.api.BSCollectApiTask;
import com.obratix.android.uo.api.BSPrivacyProtocolTask;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.ProtocolCallback;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.StringUtils;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.CustomDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Subclasses supply the concrete SDK through the protected constructor; this base adds the shared
 * reporting, protocol and dialog handling around it.
 */
public abstract class GameSdkProxyCommonImp implements IGameSdk, ISplashActivityLifecycle, Observer {

    /**
     * Target of every delegated call; its mUser and curPlayer also supply the user ID, server ID
     * and role name sent with the pay and order-query reports.
     */
    protected AbsGameSdk gameSdk;
    /**
     * Last Activity passed to init, login or swichUser; protocol resumption, DataCollect calls and
     * the wrapped UserListener use it rather than an Activity of their own.
     */
    protected Activity mContext;
    /**
     * Static, so it is shared by every instance and stays set for the process once update() has
     * run; while true, onLoginSuccess does not fetch and show the privacy protocol again.
     */
    private static boolean isShowProtocol = false;
    /**
     * True between onResume and onPause; the error dialogs are shown only while it is true, and it
     * is cleared while a dialog is open and set again when that dialog is confirmed.
     */
    boolean isForeground = false;

    /**
     * 打开/关闭 SDK Debug
     * on/off SDK Debug.
     *
     * @param debuggable true ： 打开 SDK Debug
     */
    public void setDebuggable(boolean debuggable) {
        // The same flag drives both the game info debug setting and LogUtils output, so the two
        // always change together.
        BSGameInfo.getInstance().debug = debuggable;
        LogUtils.DEBUG = debuggable;
    }

    protected GameSdkProxyCommonImp(AbsGameSdk sdk) {
        gameSdk = sdk;
    }

    @Override
    public void init(Activity c, CallbackListener listener) {
        LogUtils.e("init");
        // runOnUiThread runs the block at once on the UI thread or posts it otherwise, so mContext
        // is assigned only when the block runs.
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mContext = c;
                // The wrapped SDK is initialised before the collect task and the two config
                // fetches, and the observer is registered last.
                gameSdk.init(c, listener);

                BSCollectApiTask.init(c);

                ObraTixProxyHelper.getUoSdkHotConfig(c);
                ObraTixProxyHelper.getUoSdkConfig(c);
                // Observable.addObserver skips an observer already registered, so calling init
                // more than once does not make update() run twice per notification.
                ProtocolObserver.getInstance().addObserver(GameSdkProxyCommonImp.this);
            }
        });
    }

    @Override
    public void login(Activity c) {
        mContext = c;
        // The task fetches the privacy protocol text; TextUtils.isEmpty treats null and "" alike,
        // so with no text login goes straight to the wrapped SDK, otherwise the protocol page
        // opens and login waits for the ProtocolObserver notification that reaches update().
        BSPrivacyProtocolTask task = new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
            @Override
            public void onGetPrivacyProtocolText(String s) {
                if (TextUtils.isEmpty(s)) {
                    c.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads mContext when the callback fires, so a later login or
                            // swichUser call made meanwhile decides which Activity is used.
                            gameSdk.login(mContext);
                        }
                    });
                } else {
                    Intent intent = new Intent(c, BSGameProtocolH5Activity.class);
                    // The protocol text is handed to the page under the "privacy_protocol" extra.
                    intent.putExtra("privacy_protocol", s);
                    c.startActivity(intent);
                }
            }
        });
        task.execute();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Set before login resumes so that the following onLoginSuccess skips the second protocol
        // fetch.
        isShowProtocol = true;
        // Any Throwable from posting, including one raised when mContext is still null, is printed
        // and not passed to the caller.
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Always the login overload without a type, even when login(Activity, int)
                    // started the flow.
                    gameSdk.login(mContext);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity c, int type) {
        mContext = c;
        // Same protocol check as login(Activity), but the type is passed through when no protocol
        // text is returned.
        BSPrivacyProtocolTask task = new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
            @Override
            public void onGetPrivacyProtocolText(String s) {
                if (TextUtils.isEmpty(s)) {
                    c.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameSdk.login(mContext, type);
                        }
                    });
                } else {
                    Intent intent = new Intent(c, BSGameProtocolH5Activity.class);
                    intent.putExtra("privacy_protocol", s);
                    c.startActivity(intent);
                }
            }
        });
        task.execute();
    }

    @Override
    public void swichUser(Activity c) {
        mContext = c;
        LogUtils.e("switchUser(Activity)");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.swichUser(c);
            }
        });
    }

    @Override
    public boolean isLogin(Activity c) {
        LogUtils.e("isLogin(Activity)");
        // Runs on the calling thread with no UI-thread hop, and unlike channelid does not check
        // gameSdk for null.
        return gameSdk.isLogin(c);
    }

    @Override
    public int channelid() {
        LogUtils.e("channelId");
        // Returns 0 when no wrapped SDK is present.
        if (gameSdk != null) {
            return gameSdk.channelid();
        } else {
            return 0;
        }
    }

    /*
     * 单机游戏支付接口
     * single game pay
     */
    @Override
    public void singleGamePay(Activity c, String productId, CallbackListener listener) {
        LogUtils.e("singleGamePay");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The game's listener is always notified first; the report follows with status 0
                // on success or 1 plus the error on failure.
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle result) {
                        LogUtils.e("singleGamePay.onSuccess(Bundle)");
                        listener.onSuccess(result);
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.singlepay(0, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", 0);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError)");
                        // Only code 500015 while in the foreground shows a dialog; for example,
                        // that code after onResume makes the game see payCancelled() once the
                        // dialog is confirmed, while the same code after onPause passes the
                        // original error on at once.
                        if (error.getErrorCode() == 500015 && isForeground) {
                            isForeground = false;
                            new CustomDialog(c).setContent(error.getErrorMessage()).setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                @Override
                                public void doConfirm() {
                                    listener.onFailed(ObraTixErrorCode.payCancelled());
                                    isForeground = true;
                                }
                            }).show();
                        } else {
                            listener.onFailed(error);
                        }
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        // The failure report is sent whichever branch ran, without waiting for the
                        // dialog.
                        bsCollectApi.singlepay(1, gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productId, "", error);
                    }

                };
                gameSdk.singleGamePay(c, productId, callback);

            }
        });

    }

    /*
     * 查询历史订单
     * query history orders
     */
    @Override
    public void queryHistoryOrders(final Activity activity, final int query_period, final int max_results, final String nextPageToken,
                                   final OrderListCallbackListener callbackListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback's nextPageToken parameter hides the method's own, so a success
                // report carries the token returned for the next page, while a failure report
                // carries an empty one.
                OrderListCallbackListener callback = new OrderListCallbackListener() {
                    @Override
                    public void onSuccess(List<HistoryOrderModel> order, boolean hasNextPage, String nextPageToken) {
                        LogUtils.e("singleGamePay.onSuccess(ObraTixError)");
                        callbackListener.onSuccess(order, hasNextPage, nextPageToken);
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.queryHistory(0, gameSdk.mUser.userID, nextPageToken, "");
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("singleGamePay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        callbackListener.onFailed(error);
                        BSCollectApi bsCollectApi = new BSCollectApi(activity, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.queryHistory(1, gameSdk.mUser.userID, "", error);
                    }

                };
                // The caller's page token, period and result limit go to the wrapped SDK
                // unchanged.
                gameSdk.queryHistoryOrders(activity, query_period, max_results, nextPageToken, callback);

            }
        });

    }

    /*
     * 调起支付
     * to pay
     */
    @Deprecated
    @Override
    public void pay(Activity c, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener) {
        LogUtils.e("old_pay");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Money amount and product count are sent to the report as strings built by
                // concatenation, so 600 becomes "600".
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle result) {
                        LogUtils.e("pay.onSuccess(Bundle)");
                        listener.onSuccess(result);
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(0, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, 0);

                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        // In the foreground codes 500015 and 510002 show the dialog and end as
                        // payCancelled() after confirmation; in the background, or for any other
                        // code, the original error goes to the game at once.
                        if (isForeground) {
                            if (error.getErrorCode() == 500015 || error.getErrorCode() == 510002) {
                                isForeground = false;
                                new CustomDialog(c).setContent(error.getErrorMessage()).setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                    @Override
                                    public void doConfirm() {
                                        listener.onFailed(ObraTixErrorCode.payCancelled());
                                        isForeground = true;
                                    }
                                }).show();
                            } else {
                                listener.onFailed(error);
                            }
                        } else {//can't use dialog
                            listener.onFailed(error);
                        }
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(1, moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, productCount + "", tradeNo, subject, error);
                    }
                };
                gameSdk.pay(c, moneyAmount, productName, productCount, tradeNo, subject, extInfo, callback);

            }
        });

    }

    /*
     * 调起支付
     * to pay
     */
    @Override
    public void pay(Activity c, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException {
        LogUtils.e("new_pay");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Same flow as the deprecated pay, with amount, count, trade number and subject
                // read from orderInfo.
                CallbackListener callback = new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle result) {
                        LogUtils.e("pay.onSuccess(Bundle)");
                        listener.onSuccess(result);
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(0, orderInfo.moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, orderInfo.productCount + "", orderInfo.tradeNo, orderInfo.subject, 0);

                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        LogUtils.e("pay.onFailed(ObraTixError) code = " + error.getErrorCode());
                        // Since && binds tighter than ||, this reads as isForeground and the code
                        // being 500015 or 510002, which matches the nested check in the other pay.
                        if (error.getErrorCode() == 500015 && isForeground ||
                                error.getErrorCode() == 510002 && isForeground) {
                            isForeground = false;
                            new CustomDialog(c).setContent(error.getErrorMessage()).setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                                @Override
                                public void doConfirm() {
                                    listener.onFailed(ObraTixErrorCode.payCancelled());
                                    isForeground = true;
                                }
                            }).show();
                        } else {
                            listener.onFailed(error);
                        }
                        BSCollectApi bsCollectApi = new BSCollectApi(c, gameSdk.curPlayer.serverInfo.id, gameSdk.mUser.userID);
                        bsCollectApi.pay(1, orderInfo.moneyAmount + "", gameSdk.mUser.userID, gameSdk.curPlayer.roleInfo.name, orderInfo.productCount + "", orderInfo.tradeNo, orderInfo.subject, error);
                    }
                };
                gameSdk.pay(c, orderInfo, callback);

            }
        });

    }


    @Override
    public void setUserExtData(Activity c, final UserExtData extData) {
        // The data is always passed to the wrapped SDK first; reporting follows only for non-null,
        // complete data once a user is logged in.
        gameSdk.setUserExtData(c,extData);
        LogUtils.e("setUserExtData(Activity,UserExtData)");
        if (extData != null && extData.isComplete() && gameSdk.mUser != null) {
            if (extData.dataType == UserExtData.Type.EnterServer) {
                if (StringUtils.needUpdate(mContext)) {
                    // Collection starts on mContext, not on c, and only when
                    // StringUtils.needUpdate allows it.
                    DataCollect.getInstance().start(mContext);
                }
                BSCollectApi collect = new BSCollectApi(c, extData.serverInfo.id, gameSdk.mUser.userID);
                // The role ID is turned into a string by concatenation before the enter-server
                // report; types other than EnterServer and CreateRole are only forwarded.
                collect.notify("", extData.serverInfo.name, extData.roleInfo.id + "", extData.roleInfo.name);
            } else if (extData.dataType == UserExtData.Type.CreateRole) {
                BSCollectApi collect = new BSCollectApi(c, extData.serverInfo.id, gameSdk.mUser.userID);
                collect.createRole(gameSdk.mUser.userID, extData.serverInfo.id, extData.roleInfo.id + "", extData.roleInfo.name);
            }

        }
    }

    @Override
    public void logout(Activity c) {
        LogUtils.e("logout(Activity)");
        // DataCollect is shut down on the calling thread before the logout is posted to the UI
        // thread.
        if (StringUtils.needUpdate(mContext))
            DataCollect.getInstance().appDestroy(c);
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                gameSdk.logout(c);
            }
        });

    }

    @Override
    public void exit(Activity c, ExiterListener listener) {
        LogUtils.e("exit(Activity,Exiterlistener)");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The exit listener is passed on as is, so the game gets the wrapped SDK's exit
                // result directly.
                gameSdk.exit(c, listener);
            }
        });

    }

    @Override
    public void destroy(Activity c) {
        LogUtils.e("destory(Activity)");
        // Runs on the calling thread with no UI-thread hop.
        gameSdk.destroy(c);

    }

    @Override
    public void antiAddictionQuery(Activity c, CallbackListener listener) {
        LogUtils.e("antiAddictionQuery(Activity,CallbackListener)");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Both this and realNameRegister only move the call to the UI thread; the listener
                // is passed on unwrapped.
                gameSdk.antiAddictionQuery(c, listener);
            }
        });

    }

    @Override
    public void realNameRegister(Activity c, CallbackListener listener) {
        LogUtils.e("realNameRegister(Activity,CallbackListener)");
        c.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.realNameRegister(c, listener);
            }
        });

    }

    @Override
    public void setUserListener(UserListener listener) {
        LogUtils.e("setUserListener(UserListener)");
        // Keeps the game's listener, since the parameter is reassigned to the wrapper below.
        final UserListener l = listener;
        // Removes every observer, then registers this proxy again, so that update() resumes login
        // whichever of init and setUserListener runs first.
        ProtocolObserver.getInstance().deleteObservers();
        ProtocolObserver.getInstance().addObserver(this);
        // Each callback of the wrapper calls the game's listener before doing its own reporting or
        // collection work.
        listener = new UserListener() {

            @Override
            public void onLogout() {
                l.onLogout();
                // Stops collection after the game has handled logout, when StringUtils.needUpdate
                // allows it.
                if (StringUtils.needUpdate(mContext))
                    DataCollect.getInstance().stop(mContext);
            }

            @Override
            public void onLoginSuccess(final User user) {
                l.onLoginSuccess(user);
                if (StringUtils.needUpdate(mContext))
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Collection starts with the user's ID, the game info server and app
                            // IDs, a merchant ID fixed at "1" and the age as text, so 18 becomes
                            // "18".
                            DataParamsModel dataParamsModel = new DataParamsModel();
                            dataParamsModel.setUid(user.userID);
                            dataParamsModel.setServer_id(BSGameInfo.getInstance().serverId);
                            dataParamsModel.setApp_id(BSGameInfo.getInstance().appId);
                            dataParamsModel.setMerchant_id("1");
                            dataParamsModel.setAge(String.valueOf(user.age));
                            DataCollect.getInstance().dCInitV2(mContext, dataParamsModel, BSGameInfo.getInstance().appkey, new ExitCallbackListener() {
                                @Override
                                public void onExit() {
                                    // When DataCollect asks for exit, this proxy's own logout
                                    // runs, which also calls DataCollect appDestroy before the
                                    // wrapped SDK logs out.
                                    logout(mContext);
                                }
                            });
                        }
                    });

                LogUtils.e("onLoginSuccess(User)");
                if (mContext != null) {
                    // A login success is reported with an empty server ID because none is known
                    // yet.
                    BSCollectApi collect = new BSCollectApi(mContext, "", user.userID);
                    collect.login(0, user.channelUID, 0);
                }

                // Reached only when update() has not run in this process; non-empty text opens the
                // protocol page with "already_login" set to true, and empty text does nothing.
                if (!isShowProtocol) {
                    BSPrivacyProtocolTask task = new BSPrivacyProtocolTask(mContext, new ProtocolCallback() {
                        @Override
                        public void onGetPrivacyProtocolText(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                Intent intent = new Intent(mContext, BSGameProtocolH5Activity.class);
                                intent.putExtra("privacy_protocol", s);
                                intent.putExtra("already_login", true);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    task.execute();
                }
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                LogUtils.e("onLoginFailed(ObraTixError)");
                // With mContext null the failure is neither passed to the game nor reported.
                if (mContext != null) {
                    // Code 510001 in the foreground delays the game's callback until the dialog is
                    // confirmed, and then passes the original error rather than a substitute.
                    if (error.getErrorCode() == 510001 && isForeground) {
                        isForeground = false;
                        new CustomDialog(mContext).setContent(error.getErrorMessage()).setConfirmButton("我知道了", new CustomDialog.OnConfirmClickListener() {
                            @Override
                            public void doConfirm() {
                                l.onLoginFailed(error);
                                isForeground = true;
                            }
                        }).show();
                    } else {
                        l.onLoginFailed(error);
                    }
                    BSCollectApi collect = new BSCollectApi(mContext, "", "");
                    // Failure is reported with empty user and channel IDs, plus the error code and
                    // message.
                    collect.login(1, "", error.getErrorCode(), error.getErrorMessage());
                }
            }

        };
        // From here the wrapped SDK reports login events to the wrapper, never straight to the
        // game's listener.
        gameSdk.setUserListener(listener);

    }

    /**
     * Lifecycle calls pass straight to the wrapped SDK; only onResume, onPause, onStop and
     * onDestroy add foreground tracking or DataCollect work.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        gameSdk.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Set before delegating so that dialogs are allowed while the SDK handles resume, and then
        // the activity is reported online.
        isForeground = true;
        gameSdk.onResume(activity);
        if (StringUtils.needUpdate(activity))
            DataCollect.getInstance().appOnline(activity);
    }

    @Override
    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
        // Cleared after delegating, so a failure raised during the SDK's own pause handling can
        // still show its dialog.
        isForeground = false;
    }

    @Override
    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
        // Reports the activity offline after the SDK has stopped, when StringUtils.needUpdate
        // allows it.
        if (StringUtils.needUpdate(activity))
            DataCollect.getInstance().appOffline(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
        // Calls appDestroy after the SDK's onDestroy, the same DataCollect call that logout makes.
        if (StringUtils.needUpdate(activity))
            DataCollect.getInstance().appDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    @Override
    public boolean onSplashCreate(final Activity activity, Bundle savedInstanceState) {
        // Returns the wrapped SDK's result unchanged; like every splash callback below, it neither
        // touches isForeground nor calls DataCollect.
        return gameSdk.onSplashCreate(activity, savedInstanceState);
    }

    @Override
    public void onSplashStart(Activity activity) {
        gameSdk.onSplashStart(activity);
    }

    @Override
    public void onSplashRestart(Activity activity) {
        gameSdk.onSplashRestart(activity);
    }

    @Override
    public void onSplashResume(Activity activity) {
        gameSdk.onSplashResume(activity);
    }

    @Override
    public void onSplashPause(Activity activity) {
        gameSdk.onSplashPause(activity);
    }

    @Override
    public void onSplashStop(Activity activity) {
        gameSdk.onSplashStop(activity);
    }

    @Override
    public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSplashSaveInstanceState(activity, outState);
    }

    @Override
    public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onSplashConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSplashNewIntent(Activity activity, Intent intent) {
        gameSdk.onSplashNewIntent(activity, intent);
    }

    @Override
    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onSplashDestroy(Activity activity) {
        gameSdk.onSplashDestroy(activity);
    }
}
