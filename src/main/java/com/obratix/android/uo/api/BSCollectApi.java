package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.UOTrackUtil;

import java.util.HashMap;
import java.util.Map;

/** Reports the results of SDK calls (login, pay, history, role, zone) as tracking events. */
public class BSCollectApi {
    private final Context context;
    private final String serverId;
    private final String uid;

    public BSCollectApi(Context context, String serverId, String uid) {
        this.context = context;
        this.serverId = serverId;
        this.uid = uid;
    }

    private Map<String, String> base(int st, int code, String message) {
        Map<String, String> m = new HashMap<>();
        m.put("status", String.valueOf(st));
        m.put("uid", uid);
        m.put("server_id", serverId);
        m.put("app_id", BSGameInfo.getInstance().appId);
        m.put("channel_id", BSGameInfo.getInstance().channelId);
        m.put("code", String.valueOf(code));
        m.put("message", message == null ? "" : message);
        return m;
    }

    public void login(int st, String channelUid, int code) {
        login(st, channelUid, code, "");
    }

    public void login(int st, String channelUid, int code, String msg) {
        try {
            Map<String, String> m = base(st, code, msg);
            m.put("channel_uid", channelUid);
            UOTrackUtil.trackLoginEvent(st == 0 ? "loginSuccess" : "loginFail", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void pay(int st, String amount, String uid, String roleName, String count, String tradeNo, String subject, int code) {
        pay(st, amount, uid, roleName, count, tradeNo, subject, code, "");
    }

    public void pay(int st, String amount, String uid, String roleName, String count, String tradeNo, String subject, ObraTixError error) {
        pay(st, amount, uid, roleName, count, tradeNo, subject, error.getErrorCode(), error.getErrorMessage());
    }

    private void pay(int st, String amount, String uid, String roleName, String count, String tradeNo, String subject, int code, String msg) {
        try {
            Map<String, String> m = base(st, code, msg);
            m.put("amount", amount);
            m.put("pay_uid", uid);
            m.put("role_name", roleName);
            m.put("count", count);
            m.put("trade_no", tradeNo);
            m.put("subject", subject);
            UOTrackUtil.trackPayEvent(st == 0 ? "paySuccess" : "payFail", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void singlepay(int st, String uid, String roleName, String productId, String ext, int code) {
        singlepay(st, uid, roleName, productId, ext, code, "");
    }

    public void singlepay(int st, String uid, String roleName, String productId, String ext, ObraTixError error) {
        singlepay(st, uid, roleName, productId, ext, error.getErrorCode(), error.getErrorMessage());
    }

    private void singlepay(int st, String uid, String roleName, String productId, String ext, int code, String msg) {
        try {
            Map<String, String> m = base(st, code, msg);
            m.put("pay_uid", uid);
            m.put("role_name", roleName);
            m.put("product_id", productId);
            m.put("ext", ext);
            UOTrackUtil.trackPayEvent(st == 0 ? "singlePaySuccess" : "singlePayFail", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void queryHistory(int st, String uid, String token, String ext) {
        queryHistory(st, uid, token, ext, 0, "");
    }

    public void queryHistory(int st, String uid, String token, ObraTixError error) {
        queryHistory(st, uid, token, "", error.getErrorCode(), error.getErrorMessage());
    }

    private void queryHistory(int st, String uid, String token, String ext, int code, String msg) {
        try {
            Map<String, String> m = base(st, code, msg);
            m.put("query_uid", uid);
            m.put("page_token", token);
            m.put("ext", ext);
            UOTrackUtil.trackPayEvent(st == 0 ? "queryHistorySuccess" : "queryHistoryFail", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void notify(String ext, String serverName, String roleId, String roleName) {
        try {
            Map<String, String> m = base(0, 0, "");
            m.put("ext", ext);
            m.put("server_name", serverName);
            m.put("role_id", roleId);
            m.put("role_name", roleName);
            UOTrackUtil.trackUserActionEvent("enterServer", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void createRole(String uid, String serverId, String roleId, String roleName) {
        try {
            Map<String, String> m = base(0, 0, "");
            m.put("role_uid", uid);
            m.put("role_server_id", serverId);
            m.put("role_id", roleId);
            m.put("role_name", roleName);
            UOTrackUtil.trackUserActionEvent("createRole", m);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
