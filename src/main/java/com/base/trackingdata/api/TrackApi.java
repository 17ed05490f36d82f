/*
 * Sends the SDK's HTTP calls through HttpClientUtils: a configuration fetch built from named
 * parameters, and a signed JSON report. Each public method returns without sending anything, and
 * without calling the callback, when its URL on Track is empty. The retrying report builds its
 * Request once and passes it to a private recursive helper, which runs that same Request again
 * after each error until the retry count is used up.
 */
package com.base.trackingdata.api;

import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.Request;
import com.base.trackingdata.http.StringCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrackApi {

    private static int reportCount = 0;


    /**
     * Every argument becomes a named parameter via setParams. If Track.trackConfigUrl is empty,
     * the callback is never invoked.
     */
    public static void getConfig(String sdk_type_id, String sdk_ver, String game_id,
                                 String game_ver, String user_id, String udid, String buvid, String ts, StringCallback callback) {
        if (TextUtils.isEmpty(Track.trackConfigUrl)) {
            return;
        }

        HttpClientUtils.doRequest(Track.trackConfigUrl)
                .setParams("sdk_type_id", sdk_type_id)
                .setParams("sdk_ver", sdk_ver)
                .setParams("game_id", game_id)
                .setParams("game_ver", game_ver)
                .setParams("user_id", user_id)
                .setParams("udid", udid)
                .setParams("buvid", buvid)
                .setParams("ts", ts)
                .execute(callback);
    }

    /**
     * Sends requestString unchanged as the body, with the three identity values in the L-App-Id,
     * L-Topic-Id and L-Sign headers. It makes one attempt only, and any error goes straight to the
     * callback.
     */
    public static void reportInfo(String app_id, String topic_id, String sign, String requestString, StringCallback callback) {

        if(TextUtils.isEmpty(Track.reportUrl)){
            return;
        }

        // OkHttp takes the charset from this media type, so the string is written as UTF-8.
        MediaType contentType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody =
                RequestBody.create(contentType, requestString);

        HttpClientUtils.doRequest(Track.reportUrl)
                .setHeaders("L-App-Id", app_id)
                .setHeaders("L-Topic-Id", topic_id)
                .setHeaders("L-Sign", sign)
                .setHeaders("Content-Type", "application/json")
                .setHeaders("Accept", "application/json")
                .setRequestBody(requestBody)
                .execute(callback);
    }

    /**
     * Builds the same request as the single-attempt overload but allows retryNum extra attempts.
     * With retryNum 2, up to three executions run before onError reaches the caller.
     */
    public static void reportInfo(String app_id, String topic_id, String sign, String requestString, int retryNum, StringCallback callback) {
        if(TextUtils.isEmpty(Track.reportUrl)){
            return;
        }

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");

        RequestBody requestBody =
                RequestBody.create(contentType, requestString);

        Request request = HttpClientUtils.doRequest(Track.reportUrl)
                .setHeaders("L-App-Id", app_id)
                .setHeaders("L-Topic-Id", topic_id)
                .setHeaders("L-Sign", sign)
                .setHeaders("Content-Type", "application/json")
                .setHeaders("Accept", "application/json")
                .setRequestBody(requestBody);
        reportInfo(request, retryNum, callback);
    }

    /**
     * The retry starts inside onError, so each attempt begins only after the previous one has
     * failed. Each attempt passes retryNum minus one until it reaches 0. A null callback is
     * tolerated, and the outcome is then dropped.
     */
    private static void reportInfo(final Request request, final int retryNum, final StringCallback callback) {
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if(retryNum > 0){
                    reportInfo(request, (retryNum - 1), callback);
                }else{
                    if(callback != null){
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
