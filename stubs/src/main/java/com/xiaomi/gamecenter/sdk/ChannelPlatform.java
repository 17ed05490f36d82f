/*
 * Stand-in for the "xm" channel's own sign-in and payment SDK (the class names are ours). Sign-in
 * gives a local guest account: a uid made once and kept in the SharedPreferences file
 * "channel_guest", a fresh session token per login. Payment always answers unpaid; only a test in
 * this package can set another result. Nothing here talks to a network.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class ChannelPlatform {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_UNPAID = 3;

    /** Result of every pay call; no public setter. */
    static int payResult = RESULT_UNPAID;

    private static final ChannelPlatform INSTANCE = new ChannelPlatform();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String session;

    public interface InitListener {
        void onInitFinished(int code);
    }

    public interface LoginListener {
        void onLoginFinished(int code, ChannelAccount account);
    }

    public interface PayListener {
        void onPayFinished(int code, String orderNo);
    }

    /** The signed-in channel account. */
    public static class ChannelAccount {
        public final String uid;
        public final String session;
        public final String nickname;

        ChannelAccount(String uid, String session, String nickname) {
            this.uid = uid;
            this.session = session;
            this.nickname = nickname;
        }
    }

    public static ChannelPlatform getInstance() {
        return INSTANCE;
    }

    /** Answers at once: OK when app id and key are both given. */
    public void init(Context context, String appId, String appKey, InitListener listener) {
        inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        listener.onInitFinished(inited ? RESULT_OK : RESULT_FAILED);
    }

    public void login(final Activity activity, final LoginListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    listener.onLoginFinished(RESULT_FAILED, null);
                    return;
                }
                SharedPreferences sp = activity.getSharedPreferences("channel_guest", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", null);
                if (uid == null) {
                    uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000000L));
                    sp.edit().putString("uid", uid).commit();
                }
                session = UUID.randomUUID().toString();
                listener.onLoginFinished(RESULT_OK,
                        new ChannelAccount(uid, session, "guest" + uid.substring(Math.max(0, uid.length() - 4))));
            }
        });
    }

    public void logout(Activity activity) {
        session = null;
    }

    public void pay(Activity activity, final String orderNo, int amount, String productName, final PayListener listener) {
        final int result = payResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayFinished(result, orderNo);
            }
        });
    }
}
