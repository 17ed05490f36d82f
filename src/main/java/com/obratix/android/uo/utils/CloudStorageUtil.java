/*
 * Wraps the GSCloudStorage library's cloud-save actions (open, upload, download, delete, fetch
 * info) behind one shared instance that reports results to a CallbackListener. Each public action
 * first checks whether the library is registered. If it is not, the action registers using the
 * user data stored by syncUserParam plus login parameters, and runs only after registration
 * succeeds. Library failures reach the caller as an ObraTixError built from the string code parsed
 * to an int. Upload, download, delete and fetch also report start, success and fail events through
 * UOTrackUtil.
 */
package com.obratix.android.uo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.UserParam;
import com.gs.base.mvp.ICallback;
import com.gs.cloudstorage.GSCloudStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CloudStorageUtil {
    private boolean mInited = false;

    private static volatile CloudStorageUtil instance;

    /**
     * Set only by syncUserParam and read by register for the channel UID, token and login
     * parameters; it must be set before any action triggers registration, because register reads
     * its fields directly.
     */
    private UserParam mUserParam;

    /** The cloud-save server; the application class points it at the "obratix.host" setting when that is set. */
    public static String cloudStorageHost = "https://api.game-sdk.example/cloud-storage";

    private CloudStorageUtil() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static CloudStorageUtil getInstance() {
        if (instance == null) {
            synchronized (CloudStorageUtil.class) {
                if (instance == null) {
                    instance = new CloudStorageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only replaces the stored user data that later registrations read; it does not register
     * anything by itself.
     */
    public void syncUserParam(UserParam userParam) {
        LogUtils.d("同步用户信息");
        this.mUserParam = userParam;
    }

    /**
     * Reads cloudStorageHost at call time, so the host must be changed before this runs for the
     * library to receive it; the library is given a one-element host list.
     */
    public static void init(final Activity activity, final String gid, final String version, final String channel) {

        final ArrayList<String> hosts = new ArrayList<>();
        hosts.add(cloudStorageHost);
        GSCloudStorage.getInstance().init(activity, gid, version, channel, hosts);
    }

    /**
     * When registration is needed, opening waits for it to succeed, and on failure nothing is
     * opened and the caller gets an ObraTixError. On both success paths the caller receives a new
     * empty Bundle, not a library result.
     */
    public void openArchiveManager(final Activity activity, final String localFilePath, final String localArchiveDesc, final long localArchiveTime, final CallbackListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("云存档初始化成功");
                    GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);

                    callback.onSuccess(new Bundle());
                }

                @Override
                public void onFailure(String e, String code) {
                    LogUtils.d("云存档初始化失败");

                    ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // On this branch the open event is tracked too.
            UOTrackUtil.trackCloudStorageEvent("cloudStorageOpen", null);
            GSCloudStorage.getInstance().open(localFilePath, localArchiveDesc, localArchiveTime);
            callback.onSuccess(new Bundle());
        }
    }

    /**
     * Same register-then-run shape as the other public actions: the upload runs only after
     * registration succeeds, and a registration failure goes to callback.onFailed without any
     * upload tracking events.
     */
    public void uploadArchive(final Activity activity, final String localFilePath, final String archiveDesc, final long ts, final String slot, final CallbackListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("云存档初始化成功");
                    uploadArchiveInternal(localFilePath, archiveDesc, ts,slot,callback);
                }

                @Override
                public void onFailure(String e, String code) {
                    LogUtils.d("云存档初始化失败");

                    ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                    callback.onFailed(error);

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            uploadArchiveInternal(localFilePath, archiveDesc, ts, slot, callback);
        }

    }

    /**
     * Success passes the library's Bundle through unchanged, and failure becomes a ObraTixError.
     * The start event is tracked before the request, and the result event only after the caller's
     * callback has returned.
     */
    private void uploadArchiveInternal(final String localFilePath, final String archiveDesc, final long ts, final String slot, final CallbackListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveStart", null);
        GSCloudStorage.getInstance().upload(localFilePath, archiveDesc, ts,slot, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveSucc", null);
            }

            @Override
            public void onFailure(String e, String code) {
                ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageUploadArchiveFail", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Turns the library's string code into the int that ObraTixError needs, keeping the default
     * when parsing fails: "5003" gives 5003, while null, "abc" or " 12" (leading space) make
     * parseInt throw, and the default is returned.
     */
    private int convertErrorCode(String sCode) {
        //默认未知错误
        int code = -101928367;

        try {
            code = Integer.parseInt(sCode);
        } catch (Exception e) {

        }

        return code;
    }

    /**
     * archiveId and outputFile are passed unchanged to the library's download call, after
     * registering first when the library is not yet registered.
     */
    public void downloadArchive(final Activity activity, final String archiveId, final String outputFile, final CallbackListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("云存档初始化成功");
                    downloadArchiveInternal(archiveId, outputFile, callback);
                }

                @Override
                public void onFailure(String e, String code) {
                    LogUtils.d("云存档初始化失败");

                    ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            downloadArchiveInternal(archiveId, outputFile, callback);
        }
    }

    /**
     * The Start event is tracked before the request, and the library Bundle goes to the caller
     * unchanged. The Succ or Fail event is tracked only after the caller's callback returns, so an
     * exception thrown from that callback skips the event.
     */
    private void downloadArchiveInternal(final String archiveId, final String outputFile, final CallbackListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveStart", null);
        GSCloudStorage.getInstance().download(archiveId, outputFile, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveSucc", null);
            }

            @Override
            public void onFailure(String e, String code) {
                ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDownloadArchiveFail", null);

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Registers first when needed, then deletes; a registration failure reaches the caller as an
     * ObraTixError with no delete events tracked.
     */
    public void deleteArchive(final Activity activity, final String archiveId, final CallbackListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("云存档初始化成功");
                    deleteArchiveInternal(archiveId, callback);
                }

                @Override
                public void onFailure(String e, String code) {

                    LogUtils.d("云存档初始化失败");

                    ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            deleteArchiveInternal(archiveId, callback);
        }
    }

    /**
     * Keeps the same tracking order as downloadArchiveInternal: Start before the request, and the
     * result event after the caller's callback.
     */
    private void deleteArchiveInternal(final String archiveId, final CallbackListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveStart", null);
        GSCloudStorage.getInstance().delete(archiveId, new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveSucc", null);
            }

            @Override
            public void onFailure(String e, String code) {
                ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageDeleteArchiveFail", null);

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Takes no archive arguments; after any needed registration it asks the library for cloud info
     * and hands back the library's Bundle.
     */
    public void fetchArchiveInfo(final Activity activity, final CallbackListener callback) {
        if (!GSCloudStorage.getInstance().isRegistered()) {
            getInstance().register(activity, new ICallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d("云存档初始化成功");
                    fetchInternal(callback);
                }

                @Override
                public void onFailure(String e, String code) {

                    LogUtils.d("云存档初始化失败");

                    ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                    callback.onFailed(error);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            fetchInternal(callback);
        }
    }

    /**
     * Start is tracked before the request, and FetchInfoSucc or FetchInfoFail after the caller is
     * told.
     */
    private void fetchInternal(final CallbackListener callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoStart", null);
        GSCloudStorage.getInstance().fetchCloudInfo(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoSucc", null);
            }

            @Override
            public void onFailure(String e, String code) {
                ObraTixError error = new ObraTixError(convertErrorCode(code), e);
                callback.onFailed(error);
                UOTrackUtil.trackCloudStorageEvent("cloudStorageFetchInfoFail", null);

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The callback passed in comes from a public action and runs the real operation only on
     * success. mUserParam must already be set by syncUserParam, because its channelUID and
     * channelToken fields are read directly.
     */
    private void register(final Activity activity, final ICallback<Bundle> callback) {
        UOTrackUtil.trackCloudStorageEvent("cloudStorageRegister", null);
        final List<BasicNameValuePair> loginParam = ObraTixProxyApi.getLoginParams(activity,
                mUserParam);

        // Login pairs are flattened into a name-to-value map: a null list or null entries are
        // skipped, and a repeated name keeps the later value, e.g. [(a,1),(a,2)] gives {a=2}.
        final Map<String, String> extMap = new HashMap<>();
        if (loginParam != null) {
            for (int i = 0; i < loginParam.size(); i++) {
                if (loginParam.get(i) != null) {
                    extMap.put(loginParam.get(i).getName(), loginParam.get(i).getValue());
                }
            }
        }

        GSCloudStorage.getInstance().register(mUserParam.channelUID, mUserParam.channelToken, extMap, callback);
    }

    /**
     * Passes null for each field of the library's register info; the stored mUserParam is left
     * unchanged.
     */
    public void resetRegisterState() {
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
    }

}
