/*
 * Sends one POST to the given URL with a parameter map on a background thread and ignores the
 * reply. Any Throwable is only logged, so the caller never learns whether the request worked.
 */
package com.obratix.android;

import com.obratix.android.api.ApiRequest;
import com.obratix.android.utils.LogUtils;

import java.util.Map;

class PostRequestThread extends Thread
{
    final ObraTix sdk;
    final String url;
    final Map params;

    PostRequestThread(ObraTix obratix, String url, Map map)
    {
        sdk = obratix;
        this.url = url;
        params = map;
    }

    @Override
    public void run()
    {
        try
        {
            new ApiRequest(ObraTix.getActivity(sdk), "").post(url, params);
        }
        catch (Throwable throwable)
        {
            // Catching Throwable keeps any failure inside this thread instead of letting it end
            // the process through an uncaught exception.
            LogUtils.printThrowableStackTrace(throwable);
        }
    }
}
