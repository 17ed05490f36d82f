/*
 * Builds and shows an alert on the SDK's activity with one confirm button and a cancel handler,
 * and both handlers receive this object so they can reach the sdk and listener. builder.show() has
 * to run on the activity's UI thread.
 */
package com.obratix.android;

import android.app.AlertDialog;

import com.obratix.android.callbacklistener.CallbackListener;

class NoNetworkDialog implements Runnable
{
    final ObraTix sdk;
    final CallbackListener listener;

    NoNetworkDialog(ObraTix obratix, CallbackListener callbacklistener)
    {
        sdk = obratix;
        listener = callbacklistener;
    }

    @Override
    public void run()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ObraTix.getActivity(sdk));
        builder.setTitle("\u63D0\u793A");
        builder.setMessage("\u7F51\u7EDC\u672A\u8FDE\u63A5\uFF0C\u8BF7\u5148\u8FDE\u63A5\u5230\u4E92\u8054\u7F51");
        // A cancel handler is set as well, so closing the dialog without the button still goes
        // through CancelClickListener.
        builder.setPositiveButton("\u786E\u5B9A", new OkClickListener(this));
        builder.setOnCancelListener(new CancelClickListener(this));
        builder.show();
    }
}
