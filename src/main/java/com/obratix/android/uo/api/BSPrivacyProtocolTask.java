/*
 * Fetches the privacy protocol URL off the main thread and hands the result to a ProtocolCallback
 * from onPostExecute, which AsyncTask runs on the main thread.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.obratix.android.uo.callback.ProtocolCallback;

/** Fetches the privacy protocol URL; "" when there is none or the request fails. */
public class BSPrivacyProtocolTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final ProtocolCallback callback;

    public BSPrivacyProtocolTask(Context context, ProtocolCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String s = ObraTixProxyApi.getUserPrivacyProtocol(context);
            // A null answer becomes "", and so does any exception below, so the callback is never
            // given null.
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onGetPrivacyProtocolText(s);
    }
}
