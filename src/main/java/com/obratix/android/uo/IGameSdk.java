package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.UserExtData;

/** The SDK API a game calls: init, session, player data, payment, and the activity lifecycle. */
public interface IGameSdk {
    void init(Activity activity, CallbackListener listener);

    void setUserListener(UserListener listener);

    void login(Activity activity);

    void login(Activity activity, int type);

    void swichUser(Activity activity);

    boolean isLogin(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity, ExiterListener listener);

    int channelid();

    void setUserExtData(Activity activity, UserExtData extData);

    void singleGamePay(Activity activity, String productId, CallbackListener listener);

    void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo,
             String subject, String extInfo, CallbackListener listener) throws IllegalStateException;

    void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException;

    void queryHistoryOrders(Activity activity, int query_period, int max_results, String page_token,
                            OrderListCallbackListener listener);

    void antiAddictionQuery(Activity activity, CallbackListener listener);

    void realNameRegister(Activity activity, CallbackListener listener);

    void destroy(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
