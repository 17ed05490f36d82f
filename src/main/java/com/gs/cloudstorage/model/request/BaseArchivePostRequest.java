/*
 * Subclasses set the path and probe path and supply the body. execute runs the whole exchange on a
 * RealTimeThreadPool thread and posts each callback to the HttpClientUtils delivery in this order:
 * start, then switchLines if hosts were switched, then success or error, then finish.
 * generateRequest always targets the first entry of this request's own host list, which switchHost
 * reorders. At most one switch and one retry happen per execute.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.base.commonlib.utils.RealTimeThreadPool;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.http.lib.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * A POST to the first of the cloud-save hosts. When that host cannot be reached, the other hosts
 * are probed and the request is sent once more to the first one that answers; the caller learns
 * the new host order through switchLines.
 */
public abstract class BaseArchivePostRequest {

    /**
     * The first entry is the host in use.
     */
    private List<String> hosts;

    private String requestPath = "";

    private String probePath = "";

    /**
     * With a single host no switch is possible, because switchHost only probes from index 1.
     */
    public BaseArchivePostRequest(String host) {
        hosts = new ArrayList<>();
        hosts.add(host);
    }

    public BaseArchivePostRequest(List<String> hosts) {
        // A copy: the caller may reset the list it passed while this request runs.
        this.hosts = new ArrayList<>(hosts);
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setProbePath(String probePath) {
        this.probePath = probePath;
    }

    protected String generateLang() {
        // A BCP 47 tag from the JVM default locale, such as "en-US". It is not taken from any
        // Context configuration.
        return Locale.getDefault().toLanguageTag();
    }

    public abstract RequestBody generateRequestBody();

    /**
     * The parts of a user's request: lang, a new requestId, the ids ("" when null or empty) and
     * ext as one JSON object string (left out when null).
     */
    protected MultipartBody.Builder userParts(String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId);
        // A map that JSONObject cannot convert is dropped without notice, and the other parts are
        // still sent.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception ignored) {
            }
        }
        return builder;
    }

    public Request generateRequest(RequestBody body) {
        return new Request.Builder().url(hosts.get(0) + requestPath).post(body).build();
    }

    public void execute(final StringCallback callback) {
        // execute returns at once, and everything below runs on a pool thread.
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                Request request = null;
                try {
                    // An empty host list reaches the caller as onError with a null request,
                    // followed by onFinish.
                    if (hosts.isEmpty()) {
                        throw new HttpException(new Throwable("no host"), "network error");
                    }
                    RequestBody body = generateRequestBody();
                    request = generateRequest(body);
                    Response response;
                    try {
                        // Only an IOException, such as a failed connection or a timeout, leads to
                        // switching. An HTTP error status does not.
                        response = HttpConfig.getInstance().getHttpClient().newCall(request).execute();
                    } catch (IOException e) {
                        final List<String> switched = switchHost();
                        if (switched == null) {
                            // No other host answered, so the original failure goes to onError.
                            throw e;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback gets its own copy of the new order, so keeping or
                                // changing it does not affect this request.
                                callback.switchLines(switched, SwitchState.SWITCHED);
                            }
                        });
                        // The request is rebuilt because switchHost changed the first host. If
                        // this second call throws, there is no further switch.
                        request = generateRequest(body);
                        response = HttpConfig.getInstance().getHttpClient().newCall(request).execute();
                    }
                    // Final copy for the inner class, so callbacks see the request that actually
                    // produced the response.
                    final Request req = request;
                    try {
                        final int code = response.code();
                        ResponseBody respBody = response.body();
                        // The body is read in full on the worker thread, because it cannot be read
                        // once the response is closed in finally.
                        final String text = respBody == null ? "" : respBody.string();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // A code that httpOk rejects is reported through onError with the
                                // code in the message, and the body text is discarded.
                                if (HttpUtils.httpOk(code)) {
                                    callback.onSuccess(req, text);
                                } else {
                                    callback.onError(req, new HttpException(new Throwable("state code error:" + code), "network error"));
                                }
                            }
                        });
                    } finally {
                        // Closing releases the connection even when reading the body throws.
                        response.close();
                    }
                } catch (final Exception e) {
                    // request is still null when the failure happened before it was built, as with
                    // no hosts or a body that could not be generated.
                    final Request req = request;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(req, HttpException.handleException(e));
                        }
                    });
                }
                // Posted on every path, after success or error.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Probes the hosts after the first; the first live one is moved to the front of a new list,
     * which this request then uses. Null when none answers.
     */
    private List<String> switchHost() {
        // Index 0 is the host that just failed. Hosts are probed one at a time, in order, and the
        // loop stops at the first that httpOk accepts.
        for (int i = 1; i < hosts.size(); i++) {
            Request probe = new Request.Builder().url(hosts.get(i) + probePath).get().build();
            try (Response response = HttpConfig.getInstance().getHttpClient().newCall(probe).execute()) {
                if (HttpUtils.httpOk(response.code())) {
                    // For hosts [A, B, C] where B answers, the new list is [B, A, C], and the
                    // failed host stays in the list behind it.
                    List<String> switched = new ArrayList<>();
                    switched.add(hosts.get(i));
                    for (int j = 0; j < hosts.size(); j++) {
                        if (j != i) {
                            switched.add(hosts.get(j));
                        }
                    }
                    // Replacing the field makes the rebuilt request go to the new first host.
                    hosts = switched;
                    return new ArrayList<>(switched);
                }
            } catch (Exception ignored) {
                // host down: try the next one
            }
        }
        // The caller treats null as no host reachable and rethrows its original exception.
        return null;
    }

    private static void post(Runnable runnable) {
        // The delivery decides which thread the callbacks run on.
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }
}
