/*
 * Adapts the channel platform's SDK to the AbsGameSdk contract. init starts ChannelPlatform with
 * the channel app id and key. login signs in on the channel and then exchanges the channel account
 * for an SDK user through ObraTixProxyHelper.doGetBSOpenId. Each pay variant builds an OrderModel
 * from the current user and role and runs a ChannelPayTask. The inited and loggedIn flags are the
 * shared state: login refuses to run before a successful init, and isLogin is true only after the
 * user exchange succeeds, until logout clears it.
 */
package com.obratix.android.uo.mi;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.xiaomi.gamecenter.sdk.ChannelPlatform;

/** The "xm" channel: sign-in and payment through the channel's SDK, sessions and orders through the SDK server. */
public class MiGameSdk extends AbsGameSdk {
    /**
     * Set only when channel init reports RESULT_OK; login checks it first.
     */
    private boolean inited = false;
    /**
     * True from a successful SDK user exchange until logout; swichUser clears it before logging in
     * again.
     */
    private boolean loggedIn = false;

    /**
     * The literal text "null" in a setting is passed on as a real null; any other value, including
     * "", is passed unchanged.
     */
    private static String orNull(String s) {
        return "null".equals(s) ? null : s;
    }

    @Override
    public void init(Activity activity, final CallbackListener listener) {
        BSGameInfo info = BSGameInfo.getInstance();
        ChannelPlatform.getInstance().init(activity.getApplicationContext(), orNull(info.channelAppId),
                orNull(info.channelAppKey), new ChannelPlatform.InitListener() {
                    @Override
                    public void onInitFinished(int code) {
                        // Only RESULT_OK sets inited, so after a failed init every login call
                        // fails with notInit.
                        if (code == ChannelPlatform.RESULT_OK) {
                            inited = true;
                            listener.onSuccess(new Bundle());
                        } else {
                            listener.onFailed(ObraTixErrorCode.initFailed());
                        }
                    }
                });
    }

    @Override
    public void login(final Activity activity) {
        if (!inited) {
            // Without a successful init, the failure goes to userListener and the channel SDK is
            // never called.
            userListener.onLoginFailed(ObraTixErrorCode.notInit());
            return;
        }
        ChannelPlatform.getInstance().login(activity, new ChannelPlatform.LoginListener() {
            @Override
            public void onLoginFinished(int code, ChannelPlatform.ChannelAccount account) {
                if (code == ChannelPlatform.RESULT_OK) {
                    // userListener is captured when the channel login finishes, so the server
                    // result goes to that listener even if the field is replaced during the call.
                    final UserListener l = userListener;
                    // The channel uid, session and nickname go to doGetBSOpenId as a UserParam,
                    // and each of its results is relayed to the captured listener.
                    ObraTixProxyHelper.doGetBSOpenId(activity, new UserListener() {
                        @Override
                        public void onLogout() {
                            l.onLogout();
                        }

                        @Override
                        public void onLoginSuccess(User user) {
                            // This is the only place where the player is marked logged in.
                            loggedIn = true;
                            l.onLoginSuccess(user);
                        }

                        @Override
                        public void onLoginFailed(ObraTixError error) {
                            l.onLoginFailed(error);
                        }
                    }, new UserParam(null, account.uid, account.session, account.nickname));
                } else if (code == ChannelPlatform.RESULT_CANCELLED) {
                    // A user cancel is reported with its own error, kept apart from other channel
                    // failures.
                    userListener.onLoginFailed(ObraTixErrorCode.loginCancelled());
                } else {
                    // Any other code is passed into the error, so the game can see the channel's
                    // code.
                    userListener.onLoginFailed(ObraTixErrorCode.loginFailed(code, "channel login failed"));
                }
            }
        });
    }

    @Override
    public boolean isLogin(Activity activity) {
        return loggedIn;
    }

    @Override
    public void logout(Activity activity) {
        // loggedIn is cleared and onLogout is sent as soon as the channel logout call returns.
        ChannelPlatform.getInstance().logout(activity);
        loggedIn = false;
        userListener.onLogout();
    }

    @Override
    public void exit(Activity activity, ExiterListener listener) {
        // Exit is always handed back to the game; onExit is never called from here.
        listener.onNo3rdExiterProvide();
    }

    @Override
    public void swichUser(Activity activity) {
        // Because logout calls onLogout synchronously, the listener hears onLogout before any
        // result of the new login.
        logout(activity);
        login(activity);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException {
        // super.pay runs first and may throw the declared IllegalStateException.
        // curPlayer.roleInfo, curPlayer.serverInfo and mUser are then read directly, so a null
        // among them throws NullPointerException.
        super.pay(activity, orderInfo, listener);
        UserExtData.Role role = curPlayer.roleInfo;
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, role.name, curPlayer.serverInfo.id,
                orderInfo.moneyAmount, orderInfo.productCount, orderInfo.tradeNo, orderInfo.productName, orderInfo.subject, orderInfo.extInfo);
        order.roleId = String.valueOf(role.id);
        order.notify_url = orderInfo.notify_url;
        // The game's order signature is carried to the server as channel_sign.
        order.channel_sign = orderInfo.order_sign;
        // Adds the channel CP id and the user's channel token to the order before the task runs.
        fillChannel(order);
        // The result reaches the listener through the channel pay callback in payOnChannelSdk
        // below.
        new ChannelPayTask(activity, order, listener).executeCompat();
    }

    @Deprecated
    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo,
                    String subject, String extInfo, CallbackListener listener) throws IllegalStateException {
        super.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);
        UserExtData.Role role = curPlayer.roleInfo;
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, role.name, curPlayer.serverInfo.id,
                moneyAmount, productCount, tradeNo, productName, subject, extInfo);
        order.roleId = String.valueOf(role.id);
        // Unlike the OrderInfo form, this one sets no notify_url, and extInfo is used both as
        // extInfo and as channel_sign.
        order.channel_sign = extInfo;
        fillChannel(order);
        new ChannelPayTask(activity, order, listener).executeCompat();
    }

    @Override
    public void singleGamePay(Activity activity, String productId, CallbackListener listener) {
        super.singleGamePay(activity, productId, listener);
        UserExtData.Role role = curPlayer.roleInfo;
        // This form has no amount, count or trade number; the order carries the user, the role
        // name and id, the server id and the product id.
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, role.name, String.valueOf(role.id),
                curPlayer.serverInfo.id, productId);
        fillChannel(order);
        new ChannelPayTask(activity, order, listener).executeCompat();
    }

    private void fillChannel(OrderModel order) {
        // channelCpId comes from BSGameInfo and channelToken from the logged-in user, so mUser
        // must be set here.
        order.channel_cp_id = BSGameInfo.getInstance().channelCpId;
        order.channel_token = mUser.channelToken;
    }

    /** Creates the order on the SDK server, then pays it through the channel. */
    private static class ChannelPayTask extends PayTask {
        ChannelPayTask(Activity activity, OrderModel order, CallbackListener listener) {
            super(activity, order, listener);
        }

        @Override
        protected void payOnChannelSdk() {
            // The channel is charged the SDK trade number and total_fee, so both must already be
            // filled on the order when this runs.
            ChannelPlatform.getInstance().pay(activity, order.bs_trade_no, order.total_fee, order.productName,
                    new ChannelPlatform.PayListener() {
                        @Override
                        public void onPayFinished(int code, String orderNo) {
                            if (code == ChannelPlatform.RESULT_OK) {
                                Bundle b = new Bundle();
                                // On success the bundle holds both the game's trade number and the
                                // SDK's trade number for the same order.
                                b.putString(Constants.TRADE_NO, order.cp_out_trade_no);
                                b.putString(Constants.BS_TRADE_NO, order.bs_trade_no);
                                listener.onSuccess(b);
                            } else if (code == ChannelPlatform.RESULT_CANCELLED) {
                                // A cancel and any other code that is not OK map to separate
                                // errors, payCancelled and payFailed.
                                listener.onFailed(ObraTixErrorCode.payCancelled());
                            } else {
                                listener.onFailed(ObraTixErrorCode.payFailed());
                            }
                        }
                    });
        }
    }
}
