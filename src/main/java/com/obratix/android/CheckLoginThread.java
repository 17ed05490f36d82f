/*
 * Runs a login check off the UI thread and reports it to one CallbackListener. When the device
 * reports a connection, it asks ApiHelper for the check, stores the raw text and its parsed JSON
 * on the shared ObraTix instance, reads them back, and then calls one of onSuccess, onFailed or
 * onError. Without a connection it makes no request and hands the listener to the SDK's no-network
 * dialog instead.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CheckLoginThread extends Thread
{
    final ObraTix sdk;
    final CallbackListener listener;

    CheckLoginThread(ObraTix obratix, CallbackListener callbacklistener)
    {
        sdk = obratix;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        // The connectivity test goes through the static DynamicLoader.utils, so DynamicLoader.init
        // must have run before this thread starts.
        if (DynamicLoader.utils.isConnectingToInternet(ObraTix.getActivity(sdk)))
        {
            ObraTix.setResponse(sdk, (new ApiHelper(ObraTix.getActivity(sdk))).checkLogin());
            // A null or empty body is reported as error 2001, the same code used below for
            // unparseable JSON.
            if (ObraTix.getResponse(sdk) == null || ObraTix.getResponse(sdk).equalsIgnoreCase(""))
            {
                listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
                return;
            }
            try
            {
                ObraTix.setResponseJson(sdk, new JSONObject(ObraTix.getResponse(sdk)));
                // Only result == 1 counts as success, and the listener gets the whole raw response
                // string under "result", not a parsed subset.
                if (1 == ObraTix.getResponseJson(sdk).getInt("result"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", ObraTix.getResponse(sdk));
                    listener.onSuccess(bundle);
                    return;
                } else
                {
                    // Any other result is a server failure taken from error_code and error_msg; if
                    // either key is missing, getInt or getString throws and the catch reports
                    // error 2001 instead.
                    ObraTixError bsgamesdkerror = new ObraTixError(ObraTix.getResponseJson(sdk).getInt("error_code"), ObraTix.getResponseJson(sdk).getString("error_msg"));
                    listener.onFailed(bsgamesdkerror);
                    return;
                }
            }
            catch (JSONException jsonexception)
            {
                LogUtils.printExceptionStackTrace(jsonexception);
                listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
                return;
            }
        } else
        {
            sdk.showNoNetworkDialog(listener);
            return;
        }
    }
}
