/*
 * Asks the server on a background thread whether the current user is logged in and passes the
 * answer to a CallbackListener. Unlike CheckLoginThread it makes no connectivity check first, so
 * offline behaviour depends only on what ApiHelper.getLoginStatus returns. The raw and parsed
 * response are stored on the shared ObraTix instance before use.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GetLoginStatusThread extends Thread
{
    final ObraTix sdk;
    final CallbackListener listener;

    GetLoginStatusThread(ObraTix obratix, CallbackListener callbacklistener)
    {
        sdk = obratix;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        ObraTix.setResponse(sdk, (new ApiHelper(ObraTix.getActivity(sdk))).getLoginStatus());
        // A null or empty response is reported as error 2001.
        if (ObraTix.getResponse(sdk) == null || ObraTix.getResponse(sdk).equalsIgnoreCase(""))
        {
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
            return;
        }
        try
        {
            ObraTix.setResponseJson(sdk, new JSONObject(ObraTix.getResponse(sdk)));
            // On result 1 the bundle holds result=1 and the boolean logined, and a missing or
            // non-boolean logined throws and is reported as 2001 instead.
            if (1 == ObraTix.getResponseJson(sdk).getInt("result"))
            {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 1);
                bundle.putBoolean("logined", ObraTix.getResponseJson(sdk).getBoolean("logined"));
                listener.onSuccess(bundle);
            } else
            {
                // A failure code and message come from the response, and missing keys there also
                // fall through to the 2001 catch.
                listener.onFailed(new ObraTixError(ObraTix.getResponseJson(sdk).getInt("error_code"), ObraTix.getResponseJson(sdk).getString("error_msg")));
            }
        }
        catch (JSONException jsonexception)
        {
            LogUtils.printExceptionStackTrace(jsonexception);
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
        }
    }
}
