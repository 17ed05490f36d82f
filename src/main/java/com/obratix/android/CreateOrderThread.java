/*
 * Sends one order-creation request on a background thread and reports it to an
 * OrderCallbackListener. Every callback is tagged with the caller's orderNo so replies can be
 * matched to orders. The constructor captures the order arguments, and run forwards them to
 * ApiHelper.createOrder. Like the other request threads, it stores the raw response and parsed
 * JSON on the shared ObraTix instance and then reads them back from there.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.ApiHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreateOrderThread extends Thread
{
    final ObraTix sdk;
    /**
     * These values are forwarded unchanged, and nothing in this class checks amount, coins or
     * sign.
     */
    final long userId;
    final String userName;
    final String roleName;
    final String serverId;
    final int amount;
    final int coins;
    final String orderNo;
    final String subject;
    final String description;
    final String extra;
    final String notifyUrl;
    final String sign;
    final OrderCallbackListener listener;

    CreateOrderThread(ObraTix obratix, long userId, String userName, String roleName, String serverId, 
            int amount, int coins, String orderNo, String subject, String description, String extra, 
            String notifyUrl, String sign, OrderCallbackListener ordercallbacklistener)
    {
        sdk = obratix;
        this.userId = userId;
        this.userName = userName;
        this.roleName = roleName;
        this.serverId = serverId;
        this.amount = amount;
        this.coins = coins;
        this.orderNo = orderNo;
        this.subject = subject;
        this.description = description;
        this.extra = extra;
        this.notifyUrl = notifyUrl;
        this.sign = sign;
        listener = ordercallbacklistener;
    }

    @Override
    public void run()
    {
        if (DynamicLoader.utils.isConnectingToInternet(ObraTix.getActivity(sdk)))
        {
            ObraTix.setResponse(sdk, (new ApiHelper(ObraTix.getActivity(sdk))).createOrder(userId, userName, roleName, serverId, amount, coins, orderNo, subject, description, extra, notifyUrl, sign));
            // An empty or null response goes to onError with code 2001 and the caller's orderNo.
            if (ObraTix.getResponse(sdk) == null || ObraTix.getResponse(sdk).equalsIgnoreCase(""))
            {
                listener.onError(orderNo, new ObraTixError(2001, ErrorCodes.getMessage(2001)));
                return;
            }
            try
            {
                ObraTix.setResponseJson(sdk, new JSONObject(ObraTix.getResponse(sdk)));
                if (1 == ObraTix.getResponseJson(sdk).getInt("result"))
                {
                    // On success only bs_trade_no is read, so a response with result 1 but no
                    // bs_trade_no makes getString throw, and it is reported as onError 2001
                    // instead of onSuccess.
                    String bsTradeNo = ObraTix.getResponseJson(sdk).getString("bs_trade_no");
                    listener.onSuccess(orderNo, bsTradeNo);
                    return;
                }
                // This line is reached only when result is not 1, and it needs no return because
                // nothing follows the try/catch.
                listener.onFailed(orderNo, new ObraTixError(ObraTix.getResponseJson(sdk).getInt("error_code"), ObraTix.getResponseJson(sdk).getString("error_msg")));
            }
            catch (JSONException jsonexception)
            {
                LogUtils.printExceptionStackTrace(jsonexception);
                // Malformed JSON or missing keys end here, still tagged with orderNo.
                listener.onError(orderNo, new ObraTixError(2001, ErrorCodes.getMessage(2001)));
            }
        } else
        {
            // When offline, no request is made, and the dialog gets an OrderNoNetworkCallback
            // built from this thread, which gives it access to orderNo and the order listener.
            sdk.showNoNetworkDialog(new OrderNoNetworkCallback(this));
        }
    }
}
