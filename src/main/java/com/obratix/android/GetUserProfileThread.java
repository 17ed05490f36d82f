/*
 * Loads the current user's profile on a background thread and flattens it into a Bundle for a
 * CallbackListener. The response goes through the shared ObraTix instance as raw text and parsed
 * JSON. Apart from result and the error keys, every field is read with optString, so a sparse
 * profile still counts as success.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserProfileThread extends Thread
{
    final ObraTix sdk;
    final CallbackListener listener;

    GetUserProfileThread(ObraTix obratix, CallbackListener callbacklistener)
    {
        sdk = obratix;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        ObraTix.setResponse(sdk, (new ApiHelper(ObraTix.getActivity(sdk))).getUserProfile());
        // A null or empty response is reported as error 2001 before any parsing.
        if (ObraTix.getResponse(sdk) == null || ObraTix.getResponse(sdk).equalsIgnoreCase(""))
        {
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
            return;
        }
        try
        {
            ObraTix.setResponseJson(sdk, new JSONObject(ObraTix.getResponse(sdk)));
            if (1 == ObraTix.getResponseJson(sdk).getInt("result"))
            {
                Bundle bundle = new Bundle();
                bundle.putInt("result", 1);
                // optString returns an empty string for a missing key, so absent profile fields
                // become empty strings in the bundle instead of sending success into the error
                // path.
                bundle.putString("uid", ObraTix.getResponseJson(sdk).optString("uid"));
                // The bundle key "username" is filled from the JSON "nickname" field.
                bundle.putString("username", ObraTix.getResponseJson(sdk).optString("nickname"));
                bundle.putString("access_token", ObraTix.getResponseJson(sdk).optString("access_token"));
                bundle.putString("expire_times", ObraTix.getResponseJson(sdk).optString("expire_times"));
                bundle.putString("refresh_token", ObraTix.getResponseJson(sdk).optString("refresh_token"));
                bundle.putString("last_login_time", ObraTix.getResponseJson(sdk).optString("last_login_time"));
                bundle.putString("s_avatar", ObraTix.getResponseJson(sdk).optString("s_avatar"));
                bundle.putString("avatar", ObraTix.getResponseJson(sdk).optString("avatar"));
                listener.onSuccess(bundle);
            } else
            {
                // Reached only when result is not 1, and missing error keys there end in the 2001
                // catch.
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
