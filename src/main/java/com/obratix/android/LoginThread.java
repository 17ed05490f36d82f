/*
 * Performs the login request on a background thread and turns the server's result code into one of
 * three outcomes. For result 1 a bundle of account and token fields goes to the CallbackListener's
 * onSuccess. For -2 the SDK's exit listener is called instead, and any other code goes to
 * onFailed. Empty or malformed responses are reported as error 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginThread extends Thread
{
    final ObraTix sdk;
    final CallbackListener listener;

    LoginThread(ObraTix obratix, CallbackListener callbacklistener)
    {
        sdk = obratix;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        ObraTix.setResponse(sdk, (new ApiHelper(ObraTix.getActivity(sdk))).login());
        if (ObraTix.getResponse(sdk) == null || ObraTix.getResponse(sdk).equalsIgnoreCase(""))
        {
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
            return;
        }
        try
        {
            ObraTix.setResponseJson(sdk, new JSONObject(ObraTix.getResponse(sdk)));
            // The result is read once into a local, because it is compared against two values
            // below.
            int result = ObraTix.getResponseJson(sdk).getInt("result");
            if (1 == result)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 1);
                // The fields use optString, so missing keys become empty strings and do not abort
                // success.
                bundle.putString("uid", ObraTix.getResponseJson(sdk).optString("uid"));
                bundle.putString("username", ObraTix.getResponseJson(sdk).optString("nickname"));
                // "username" and "nickname" are both filled from the same JSON nickname field.
                bundle.putString("nickname", ObraTix.getResponseJson(sdk).optString("nickname"));
                bundle.putString("access_token", ObraTix.getResponseJson(sdk).optString("access_token"));
                bundle.putString("expire_times", ObraTix.getResponseJson(sdk).optString("expire_times"));
                bundle.putString("refresh_token", ObraTix.getResponseJson(sdk).optString("refresh_token"));
                listener.onSuccess(bundle);
                return;
            }
            // -2 means the user chose to leave the game
            if (result == -2)
            {
                // For -2 the CallbackListener is never called, and if no exit listener is set the
                // request ends with no callback at all.
                if (sdk.mExitListener != null)
                {
                    sdk.mExitListener.onExit();
                }
                return;
            }
            // Any result other than 1 or -2 ends here, and missing error keys fall through to the
            // 2001 catch.
            listener.onFailed(new ObraTixError(ObraTix.getResponseJson(sdk).getInt("error_code"), ObraTix.getResponseJson(sdk).getString("error_msg")));
        }
        catch (JSONException jsonexception)
        {
            LogUtils.printExceptionStackTrace(jsonexception);
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
        }
    }
}
