/*
 * Checks a user session token for an app id and reports the result to a CallbackListener. Before
 * the request it makes sure ApiHelper.initialize has run once, using a lock and a flag held on
 * ObraTix. Unlike the thread classes, it holds the Activity directly and keeps the response in
 * locals instead of on an ObraTix instance.
 */
package com.obratix.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifySessionTask
    implements Runnable
{

    final Activity activity;
    final CallbackListener listener;
    final String userId;
    final String token;
    final String appId;

    VerifySessionTask(Activity activity, String userId, String token, String appId, CallbackListener callbacklistener)
    {
        this.activity = activity;
        this.userId = userId;
        this.token = token;
        this.appId = appId;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        ApiHelper apihelper = new ApiHelper(activity);
        // the helper is initialized only once per process
        synchronized (ObraTix.getInitLock())
        {
            // The check and the flag update share one synchronized block, so two tasks starting
            // together cannot both initialize. The flag is set only after initialize returns, so a
            // task that throws leaves it for the next one to retry.
            if (!ObraTix.isInitialized())
            {
                apihelper.initialize();
                ObraTix.setInitialized(true);
            }
        }
        String response = apihelper.verifySession(userId, token, appId);
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(response))
        {
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
            return;
        }
        try
        {
            JSONObject jsonobject = new JSONObject(response);
            // Success means only that a result key is present, whatever its value, so
            // {"result":0,"target_url":""} still reaches onSuccess with result 0.
            if (jsonobject.has("result"))
            {
                Bundle bundle = new Bundle();
                bundle.putInt("result", jsonobject.optInt("result"));
                bundle.putString("target_url", jsonobject.optString("target_url"));
                listener.onSuccess(bundle);
                return;
            }
            // Without a result key the error keys are required, and if one is missing the catch
            // reports 2001.
            ObraTixError bsgamesdkerror = new ObraTixError(jsonobject.getInt("error_code"), jsonobject.getString("error_msg"));
            listener.onFailed(bsgamesdkerror);
        }
        catch (JSONException jsonexception)
        {
            listener.onError(new ObraTixError(2001, ErrorCodes.getMessage(2001)));
        }
    }
}
