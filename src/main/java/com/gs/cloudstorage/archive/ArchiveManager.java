/*
 * Wraps the cloud-save service behind one shared instance. init pulls server settings into
 * CSConfig, and register enrolls the current user. Upload, download, delete and list each make one
 * remote call, and getLocalArchiveSize measures the local save folder. Each call reads its account
 * fields from the static CSConfig at the moment its request or task is built, and each
 * StringCallback's switchLines handler writes switched hosts back into CSConfig, so later requests
 * start from the new lines. Upload, download and local size run on RealTimeThreadPool and relay
 * every stage through the HttpClientUtils delivery, while the other calls answer from their
 * StringCallback directly. Outcomes are also reported as Track custom events named after the
 * method and the callback stage.
 */
package com.gs.cloudstorage.archive;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.utils.RealTimeThreadPool;
import com.base.trackingdata.Track;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.ArchiveConfig;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveConfigRequest;
import com.gs.cloudstorage.model.request.ArchiveDeleteRequest;
import com.gs.cloudstorage.model.request.ArchiveListRequest;
import com.gs.cloudstorage.model.request.ArchiveRegisterRequest;
import com.gs.cloudstorage.model.task.ArchiveDownloadTask;
import com.gs.cloudstorage.model.task.ArchiveUploadTask;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Obtain the class through getInstance. Call setLocalFilePath before getLocalArchiveSize, because
 * that path is the only state the instance itself holds.
 */
public class ArchiveManager implements IArchiveManager {

    /**
     * volatile lets the unlocked first check in getInstance see an object another thread has fully
     * built, not a half-published reference.
     */
    private static volatile ArchiveManager instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two racing first callers from both constructing one.
     */
    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Root folder of the local save data. It stays null until setLocalFilePath runs and is read
     * only when getLocalArchiveSize computes a size.
     */
    private String localFilePath;

    /**
     * Loads remote settings. A reply with code 0000 and a data object may carry a configItems
     * array, whose entries update CSConfig before the caller's onSuccess runs, so hosts and probe
     * path are in place for the calls that follow.
     */
    @Override
    public void init(final CSCallback<Void> callback) {
        // The request captures CSConfig.hosts and gameId as they stand now; hosts replaced later
        // only affect requests created after that.
        new ArchiveConfigRequest(CSConfig.hosts, CSConfig.gameId).execute(new StringCallback() {
            @Override
            public void switchLines(List<String> switchedLines, SwitchState state) {
                if (state == SwitchState.SWITCHED) {
                    CSConfig.resetHosts(switchedLines);
                }
            }

            @Override
            public void onSuccess(Request request, String res) {
                CSRespBase<JsonObject> resp = null;
                try {
                    // The anonymous TypeToken subclass keeps the generic type
                    // CSRespBase<JsonObject>, which erasure would otherwise drop, so Gson fills
                    // data as a JsonObject.
                    resp = new Gson().fromJson(res, new TypeToken<CSRespBase<JsonObject>>() {}.getType());
                } catch (Exception e) {
                    // An unparseable body is wrapped by HttpException.handleException and sent to
                    // onError, then tracked. The return keeps the code below from reading a resp
                    // that was never set.
                    if (callback != null) {
                        callback.onError(HttpException.handleException(e));
                    }

                    Map<String, String> eventExt = new HashMap<>();
                    eventExt.put("msg", e.getMessage());
                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", eventExt);
                    return;
                }

                // Gson returns null for an empty body, so this covers a transport success with
                // nothing in it. Here the init_onError event is sent only when a callback was
                // given, and the caller sees an IllegalStateException.
                if (resp == null) {
                    if (callback != null) {
                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("msg", "resp is null");
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", eventExt);
                        callback.onError(new IllegalStateException("network error"));
                    }
                    return;
                }

                // Only code 0000 with a non-null data object counts as success. A 0000 reply
                // without data falls to the else branch and reaches the caller as onFailure with
                // its own msg and code.
                if ("0000".equals(resp.getCode()) && resp.getData() != null) {
                    JsonArray arr = resp.getData().getAsJsonArray("configItems");
                    // A missing or empty configItems array still ends in onSuccess, just without
                    // changing CSConfig.
                    if (arr != null && !arr.isEmpty()) {
                        List<ArchiveConfig> items = new Gson().fromJson(arr, new TypeToken<List<ArchiveConfig>>() {}.getType());
                        Iterator<ArchiveConfig> iterator = items.iterator();
                        // Items are applied in list order, so if two domain items arrive, the
                        // later one decides the host list. Keys other than domain and ping are
                        // skipped.
                        while (iterator.hasNext()) {
                            ArchiveConfig config = iterator.next();
                            if ("domain".equals(config.getKey())) {
                                // Replaces the whole host list with this item's values rather than
                                // merging them in.
                                CSConfig.resetHosts(config.getValues());
                            } else if ("ping".equals(config.getKey())) {
                                // Only the first value of a ping item becomes the probe path. For
                                // example, values [a, b] set probePath to a, and an empty list
                                // keeps the previous probePath.
                                if (!config.getValues().isEmpty()) {
                                    CSConfig.probePath = config.getValues().get(0);
                                }
                            }
                        }
                    }

                    // Reached only after the loop above has updated CSConfig, so a caller chaining
                    // register from here uses the fresh hosts.
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onSuccess", "ArchiveManager", "1", null);
                } else {
                    // A server-side rejection: msg and code go to onFailure as received. This is
                    // kept apart from onError, which carries transport or parse exceptions.
                    if (callback != null) {
                        callback.onFailure(resp.getMsg(), resp.getCode());
                    }

                    Map<String, String> eventExt = new HashMap<>();
                    eventExt.put("code", resp.getCode());
                    eventExt.put("msg", resp.getMsg());
                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onFailure", "ArchiveManager", "1", eventExt);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                if (callback != null) {
                    callback.onError(e);
                }

                Map<String, String> eventExt = new HashMap<>();
                eventExt.put("msg", e.getMessage());
                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onError", "ArchiveManager", "1", eventExt);
            }

            // onStart and onFinish only relay the request lifecycle to the caller and add a
            // tracking event; all result handling lives in onSuccess and onError.
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }

                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onStart", "ArchiveManager", "1", null);
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }

                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "init_onFinish", "ArchiveManager", "1", null);
            }
        });
    }

    /**
     * Enrolls the current user with uid, accessToken, channelId and ext read from CSConfig at call
     * time. Values assigned to CSConfig after this line do not reach this request.
     */
    @Override
    public void register(final CSCallback<Void> callback) {
        new ArchiveRegisterRequest(CSConfig.hosts,
                CSConfig.gameId,
                CSConfig.uid,
                CSConfig.accessToken,
                CSConfig.channelId,
                CSConfig.ext)
                .execute(new StringCallback() {
                    @Override
                    public void switchLines(List<String> switchedLines, SwitchState state) {
                        // Same host switch as in init, so a line change during registration also
                        // carries over to later calls.
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(switchedLines);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, String res) {
                        CSRespBase<Void> resp = null;
                        try {
                            // Data is typed Void: only the reply's code and msg are used to decide
                            // the outcome.
                            resp = new Gson().fromJson(res, new TypeToken<CSRespBase<Void>>() {}.getType());
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("msg", e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", eventExt);
                            return;
                        }

                        // An empty body is handled as in init: tracked only when a callback
                        // exists, then surfaced as an IllegalStateException.
                        if (resp == null) {
                            if (callback != null) {
                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("msg", "resp is null");
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", eventExt);
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        // A String switch compares by equals. Codes 0000 and 4103 both lead to
                        // onSuccess and the register_onSuccess event, and any other code reaches
                        // the caller as onFailure with that msg and code.
                        switch (resp.getCode()) {
                            case "0000":
                            case "4103": {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onSuccess", "ArchiveManager", "1", null);
                                break;
                            }
                            default: {
                                if (callback != null) {
                                    callback.onFailure(resp.getMsg(), resp.getCode());
                                }

                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("code", resp.getCode());
                                eventExt.put("msg", resp.getMsg());
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onFailure", "ArchiveManager", "1", eventExt);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }

                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("msg", e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onError", "ArchiveManager", "1", eventExt);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }

                        // register's onStart is the only place here that also writes a debug log
                        // line besides the tracking event.
                        Logger.d("ArchiveManager register onStart");
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onStart", "ArchiveManager", "1", null);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }

                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "register_onFinish", "ArchiveManager", "1", null);
                    }
                });
    }

    /**
     * Hands the file at filePath to an ArchiveUploadTask on RealTimeThreadPool and returns at
     * once. The task also receives archiveDesc, archiveTime, archiveSlot and CSConfig.gameVersion,
     * but no host list, unlike the request-based calls.
     */
    @Override
    public void uploadArchive(String filePath, String archiveDesc, long archiveTime, String archiveSlot, final CSCallback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(new ArchiveUploadTask(
                CSConfig.gameId,
                CSConfig.uid,
                CSConfig.accessToken,
                CSConfig.channelId,
                CSConfig.ext,
                archiveDesc,
                archiveTime,
                CSConfig.gameVersion,
                filePath,
                archiveSlot,
                new CSCallback<CSRespBase<Void>>() {
                    // Every handler of this inner callback posts its work to the HttpClientUtils
                    // delivery instead of calling the caller directly. The caller's callback and
                    // the tracking therefore run there, not on the pool thread executing the task.
                    @Override
                    public void onStart() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }

                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onStart", "ArchiveManager", "1", null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final CSRespBase<Void> data) {
                        if ("0000".equals(data.getCode())) {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(null);
                                    }

                                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onSuccess", "ArchiveManager", "1", null);
                                }
                            });
                        } else {
                            HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(data.getMsg(), data.getCode());
                                    }

                                    Map<String, String> eventExt = new HashMap<>();
                                    eventExt.put("code", data.getCode());
                                    eventExt.put("msg", data.getMsg());
                                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", eventExt);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final String msg, final String code) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(msg, code);
                                }

                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("code", code);
                                eventExt.put("msg", msg);
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFailure", "ArchiveManager", "1", eventExt);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }

                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("msg", e.getMessage());
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onError", "ArchiveManager", "1", eventExt);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinish();
                                }

                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "uploadArchive_onFinish", "ArchiveManager", "1", null);
                            }
                        });
                    }
                }));
    }

    /**
     * Runs an ArchiveDownloadTask on the pool to fetch archiveId into archiveLocalPath. Unlike
     * upload, the inner callback is typed Void, so the task decides success itself, and this layer
     * relays each stage through the delivery without checking any code.
     */
    @Override
    public void downloadArchive(String archiveId, String archiveLocalPath, final CSCallback<Void> callback) {
        RealTimeThreadPool.getInstance().execute(new ArchiveDownloadTask(
                CSConfig.gameId,
                CSConfig.uid,
                CSConfig.accessToken,
                CSConfig.channelId,
                CSConfig.ext,
                archiveId,
                CSConfig.gameVersion,
                archiveLocalPath,
                new CSCallback<Void>() {
                    @Override
                    public void onStart() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onStart();
                                }

                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onStart", "ArchiveManager", "1", null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Void data) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }

                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onSuccess", "ArchiveManager", "1", null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String msg, final String code) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(msg, code);
                                }

                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("code", code);
                                eventExt.put("msg", msg);
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFailure", "ArchiveManager", "1", eventExt);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(e);
                                }

                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("msg", e.getMessage());
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onError", "ArchiveManager", "1", eventExt);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFinish();
                                }

                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "downloadArchive_onFinish", "ArchiveManager", "1", null);
                            }
                        });
                    }
                }));
    }

    /**
     * Deletes the remote archive with the given id. The file name sent along is the fixed string
     * archive.zip rather than a parameter, together with CSConfig.gameVersion.
     */
    @Override
    public void deleteArchive(String archiveId, final CSCallback<Void> callback) {
        new ArchiveDeleteRequest(CSConfig.hosts,
                CSConfig.gameId,
                CSConfig.uid,
                CSConfig.accessToken,
                CSConfig.channelId,
                CSConfig.ext,
                archiveId,
                "archive.zip",
                CSConfig.gameVersion)
                .execute(new StringCallback() {
                    @Override
                    public void switchLines(List<String> switchedLines, SwitchState state) {
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(switchedLines);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, String res) {
                        CSRespBase<Void> resp = null;
                        try {
                            // Only the reply's code and msg matter, so the data type is Void.
                            resp = new Gson().fromJson(res, new TypeToken<CSRespBase<Void>>() {}.getType());
                        } catch (Exception e) {
                            // A parse failure is wrapped by handleException, tracked as
                            // deleteArchive_onError, and ends the method before resp is read.
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("msg", e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", eventExt);
                            return;
                        }

                        // Unlike init, register and list, an empty body here reaches onError
                        // without a tracking event.
                        if (resp == null) {
                            if (callback != null) {
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        // Only 0000 counts as a successful delete; every other code, including an
                        // absent one, goes to onFailure.
                        if ("0000".equals(resp.getCode())) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }

                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onSuccess", "ArchiveManager", "1", null);
                        } else {
                            if (callback != null) {
                                callback.onFailure(resp.getMsg(), resp.getCode());
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("code", resp.getCode());
                            eventExt.put("msg", resp.getMsg());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFailure", "ArchiveManager", "1", eventExt);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }

                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("msg", e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onError", "ArchiveManager", "1", eventExt);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }

                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onStart", "ArchiveManager", "1", null);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }

                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "deleteArchive_onFinish", "ArchiveManager", "1", null);
                    }
                });
    }

    /**
     * Lists the user's remote archives for the current game version. The caller receives the files
     * array of a 0000 reply, mapped to ArchiveInfo objects by Gson.
     */
    @Override
    public void fetchRemoteArchiveInfo(final CSCallback<List<ArchiveInfo>> callback) {
        new ArchiveListRequest(CSConfig.hosts,
                CSConfig.gameId,
                CSConfig.uid,
                CSConfig.accessToken,
                CSConfig.channelId,
                CSConfig.ext,
                CSConfig.gameVersion)
                .execute(new StringCallback() {
                    @Override
                    public void switchLines(List<String> switchedLines, SwitchState state) {
                        // Keeps the shared host list in step with the line the list request
                        // switched to.
                        if (state == SwitchState.SWITCHED) {
                            CSConfig.resetHosts(switchedLines);
                        }
                    }

                    @Override
                    public void onSuccess(Request request, String res) {
                        CSRespBase<JsonObject> resp = null;
                        try {
                            // The reply's data is read as a raw JsonObject first so the files
                            // array can be checked before it is mapped to ArchiveInfo.
                            resp = new Gson().fromJson(res, new TypeToken<CSRespBase<JsonObject>>() {
                            }.getType());
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(HttpException.handleException(e));
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("msg", e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", eventExt);
                            return;
                        }

                        // An empty body is tracked only when a callback exists and reaches it as
                        // an IllegalStateException, the same as in init and register.
                        if (resp == null) {
                            if (callback != null) {
                                Map<String, String> eventExt = new HashMap<>();
                                eventExt.put("msg", "resp is null");
                                Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", eventExt);
                                callback.onError(new IllegalStateException("network error"));
                            }
                            return;
                        }

                        if ("0000".equals(resp.getCode()) && resp.getData() != null) {
                            JsonArray arr = resp.getData().getAsJsonArray("files");
                            // The files array must hold at least two entries. With 3, for example,
                            // all three are parsed and passed on; with 0 or 1 entries, or no files
                            // key at all (getAsJsonArray then returns null), the caller gets
                            // onError instead.
                            if (arr != null && arr.size() >= 2) {
                                List<ArchiveInfo> archiveInfoList = new Gson().fromJson(arr, new TypeToken<List<ArchiveInfo>>() {
                                }.getType());
                                if (callback != null) {
                                    callback.onSuccess(archiveInfoList);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(new IllegalStateException("result must has two element"));
                                }
                            }

                            // Reported whenever code is 0000 with data, which includes the case
                            // where the size check above sent onError.
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onSuccess", "ArchiveManager", "1", null);
                        } else {
                            // A non-0000 code, or 0000 without data, reaches the caller as
                            // onFailure with the reply's msg and code.
                            if (callback != null) {
                                callback.onFailure(resp.getMsg(), resp.getCode());
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("code", resp.getCode());
                            eventExt.put("msg", resp.getMsg());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFailure", "ArchiveManager", "1", eventExt);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        // Transport errors go straight to the caller; no list is delivered in this
                        // path.
                        if (callback != null) {
                            callback.onError(e);
                        }

                        Map<String, String> eventExt = new HashMap<>();
                        eventExt.put("msg", e.getMessage());
                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onError", "ArchiveManager", "1", eventExt);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }

                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onStart", "ArchiveManager", "1", null);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }

                        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "fetchRemoteArchiveInfo_onFinish", "ArchiveManager", "1", null);
                    }
                });
    }

    /**
     * Measures the local save folder on a pool thread and hands the Long from
     * FileUtils.dirSizeInDepth to onSuccess. Unlike the other methods, it sends no tracking events
     * for onStart or onFinish.
     */
    public void getLocalArchiveSize(final CSCallback<Long> callback) {
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStart is posted before the folder walk begins, so the caller hears that
                    // work has started while the size is still being computed.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });

                    // new File(null) throws NullPointerException, so an unset localFilePath lands
                    // in the catch below and is reported as onError. Integer.MAX_VALUE is passed
                    // as the depth argument. The result is final so the posted Runnable can
                    // capture it.
                    final long size = FileUtils.dirSizeInDepth(new File(getLocalFilePath()), Integer.MAX_VALUE);
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // onSuccess and onFinish run in one posted Runnable, so onFinish
                            // follows onSuccess directly on the delivery.
                            if (callback != null) {
                                callback.onSuccess(size);
                            }

                            if (callback != null) {
                                callback.onFinish();
                            }

                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onSuccess", "ArchiveManager", "1", null);
                        }
                    });
                } catch (final Exception e) {
                    // Any Exception from building the path or walking the folder becomes onError,
                    // then onFinish, in one posted Runnable, plus a getLocalArchiveSize_onError
                    // event.
                    HttpClientUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }

                            if (callback != null) {
                                callback.onFinish();
                            }

                            Map<String, String> eventExt = new HashMap<>();
                            eventExt.put("msg", e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "getLocalArchiveSize_onError", "ArchiveManager", "1", eventExt);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the folder given to setLocalFilePath, or null before any call to it.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Plain assignment with no check; the next getLocalArchiveSize run reads whatever value is
     * stored here.
     */
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
