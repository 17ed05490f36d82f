/*
 * Lets a WebView page end its hosting Activity and report the result of a protocol prompt. Both
 * JavaScript entry points lead into finishWithJson. It reads the message's skip and type flags and
 * combines them with the protocolToastType fixed at construction. From these it decides whether to
 * record agreement, publish a value to ProtocolObserver, finish the Activity or end the process.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.utils.LogUtils;

import org.json.JSONObject;

public class JSBridge {
    /**
     * Chooses which ProtocolObserver value and agreement side effect finishWithJson uses; the
     * constructor always overwrites the -1 default.
     */
    private int protocolToastType = -1;
    private Activity mActivity;
    public static final int JSBRIDGE_FINISH = 1001;
    public JSBridge(Activity activity, int type) {
        this.mActivity = activity;
        this.protocolToastType = type;
    }

    /**
     * 供JS调用，类似window.onload调用时机
     */
    @JavascriptInterface
    public void onJsDomReady() {

    }

    private void finish() {
        Logger.e("finish-7");
        mActivity.finish();
    }

    @JavascriptInterface
    public void finishWithJson(String jsonData) {
        // A null or empty message, like the literal {}, only finishes the Activity and publishes
        // nothing.
        if (!TextUtils.isEmpty(jsonData)) {
            if (TextUtils.equals(jsonData, "{}")) {
                Logger.e("finish-1");
                finish();
                return;
            }
            try {
                JSONObject object = new JSONObject(jsonData);
                // optInt gives 0 for a missing key, so a message such as {"skip":0} with no type
                // takes the type 0 branch.
                int type = object.optInt("type");
                int skip = object.optInt("skip");
                // skip == 1 overrides any type value, and only protocolToastType 1 also persists
                // agreement here.
                if (skip == 1) {
                    if (protocolToastType == 1) {
                        Logger.d("setAgreePrivacyPolicy");
                        DeviceUtil.getInstance(mActivity).setAgreePrivacyPolicy();
                        ProtocolObserver.getInstance().updateValue(129);
                    } else if (protocolToastType == 2) {
                        ProtocolObserver.getInstance().updateValue(130);
                    } else {
                        ProtocolObserver.getInstance().updateValue(-1);
                    }
                    Logger.e("finish-2");
                    finish();
                } else {
                    // Type 1 is acceptance: only protocolToastType 1 persists agreement, and each
                    // protocolToastType publishes its own value before finishing.
                    if (type == 1) {
                        //同意协议，or 隐私弹框不显示
                        if (protocolToastType == 1) {
                            Logger.d("setAgreePrivacyPolicy");
                            DeviceUtil.getInstance(mActivity).setAgreePrivacyPolicy();
                            ProtocolObserver.getInstance().updateValue(1);
                        } else if (protocolToastType == 2) {
                            ProtocolObserver.getInstance().updateValue(2);
                        } else if (protocolToastType == 3) {
                            LogUtils.i("UA::发送update消息");
                            ProtocolObserver.getInstance().updateValue(3);
                        }
                        else {
                            ProtocolObserver.getInstance().updateValue(-1);
                        }
                        Logger.e("finish-3");
                        finish();
                    } else if (type == 0) {
                        if(protocolToastType == 3){
                            mActivity.finish();
                        }else {
                            try {
                                mActivity.finishAffinity();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.i("finish-----1");
                                        System.exit(0);
                                    }
                                }, 600);
                            } catch (Exception e) {
                                LogUtils.i("finish-----2");
                                e.printStackTrace();
                                // If finishAffinity or the Handler setup throws, the process exits
                                // at once with status 1.
                                System.exit(1);
                            }
                        }
                    } else if (type == 3) {//关闭页面
                        // Any type other than 0, 1 or 3 (with skip not 1) leaves the Activity
                        // open.
                        Logger.e("finish-4");
                        finish();
                    }
                }
            } catch (Throwable e) {
                // Malformed JSON, or a throwable from any branch above, still finishes the
                // Activity.
                Logger.e("finish-5");
                finish();
            }
        } else {
            Logger.e("finish-6");
            finish();
        }
    }

    @JavascriptInterface
    public void close(String json) {
        LogUtils.i("UA.close::json=" + json);
        finishWithJson(json);
    }
}
