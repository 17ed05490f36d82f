/*
 * Public entry point that other code calls to use cloud save archives. init must run first: it
 * stores the game identity in CSConfig, sets up Router and the HTTP client, loads the hosts and
 * initializes ArchiveManager, and it is the only place the app field is set. register stores the
 * credentials in CSConfig and confirms them through ArchiveManager. open launches the archive
 * screen. upload, download, delete and fetchCloudInfo hand their work to ArchiveManager and turn
 * its CSCallback events into ICallback<Bundle> events. Each public call except isRegistered and
 * resetRegisterInfo also reports a tracking event once its request has been issued.
 */
package com.gs.cloudstorage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.gs.base.mvp.ICallback;
import com.gs.base.res.ResMapping;
import com.obratix.android.uo.utils.ResourceUtil;
import com.gs.cloudstorage.archive.ArchiveManager;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;
import com.http.lib.HttpClientUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GSCloudStorage {

    /**
     * volatile makes sure a thread that sees a non-null instance in the unlocked check in
     * getInstance also sees the fully built object.
     */
    private static volatile GSCloudStorage instance;

    /**
     * Double-checked locking creates one shared instance lazily. Because the constructor is
     * public, instances built directly skip this path and keep their own app field.
     */
    public static GSCloudStorage getInstance() {
        if (instance == null) {
            synchronized (GSCloudStorage.class) {
                if (instance == null) {
                    instance = new GSCloudStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by init. Until then applyThemeColor and every onError handler below dereference a
     * null app and would throw NullPointerException.
     */
    private Application app;

    /**
     * 初始化sdk的基础方法。
     *
     * @param activity      主界面对象，上下文
     * @param gameId        游戏id
     * @param gameVersion   游戏动态版本
     * @param channelId     渠道编号
     * @param hosts         模块服的域名列表
     */
    public void init(Activity activity, String gameId, String gameVersion, String channelId, List<String> hosts) {
        CSConfig.gameId = gameId;
        CSConfig.gameVersion = gameVersion;
        CSConfig.channelId = channelId;
        // Every setup call uses the Application rather than the Activity, so these components do
        // not hold on to the Activity.
        app = activity.getApplication();
        Router.init(activity.getApplication());
        HttpClientUtils.init(activity.getApplication());
        // The hosts are loaded before ArchiveManager is initialized, so anything it reads from
        // CSConfig.hosts during init already sees this list.
        CSConfig.resetHosts(hosts);
        ArchiveManager.getInstance().init(null);
        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("gameId", gameId);
        eventExt.put("gameVersion", gameVersion);
        eventExt.put("channelId", channelId);
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "init", "GSCloudStorage", "1", eventExt);
    }

    /**
     *
     * @param colorTheme        渠道的标准色
     * @param colorThemeLight   渠道的标准浅色
     */
    public void applyThemeColor(int colorTheme, int colorThemeLight) {
        // Each mapping is keyed by the color value now stored in the module's resource, so the
        // channel color is linked to the module's built-in theme color, and the same is done for
        // the light variant on the next line.
        ResMapping.getInstance().register(app.getResources().getColor(ResourceUtil.getColorId(app, "cs_color_theme")), colorTheme);
        ResMapping.getInstance().register(app.getResources().getColor(ResourceUtil.getColorId(app, "cs_color_theme_light")), colorThemeLight);
        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("colorTheme", String.valueOf(colorTheme));
        eventExt.put("colorThemeLight", String.valueOf(colorThemeLight));
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "applyThemeColor", "GSCloudStorage", "1", eventExt);
    }

    /**
     * 保存或更新注册信息，下次调用相关功能时会使用新注册信息
     */
    public void register(String uid, String accessToken, Map<String, String> ext, final ICallback<Bundle> callback) {
        // The credentials are written to CSConfig before ArchiveManager.register is called, so
        // anything that reads CSConfig during that call sees the new values.
        CSConfig.uid = uid;
        CSConfig.accessToken = accessToken;
        CSConfig.ext = ext;
        ArchiveManager.getInstance().register(new CSCallback<Void>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                // The server message is combined with its code using a full-width colon: msg
                // "Timeout" with code "502" shows "Timeout：502", while an empty or null code shows
                // just "Timeout".
                ToastUtils.showToast(app, msg + (TextUtils.isEmpty(code) ? "" : ("：" + code)));
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                // Register is the only operation that shows a toast on errors. A thrown error is
                // replaced by a localized message and the fixed code "-11000", and the exception
                // is not passed on.
                ToastUtils.showToast(app, app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_initialize")));
                callback.onFailure(app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_initialize")), "-11000");
            }

            @Override
            public void onFinish() {
                // callback.onComplete is triggered only from onFinish, so when it fires depends on
                // when ArchiveManager calls onFinish.
                callback.onComplete();
            }
        });
        // The event is reported right after the request is issued, not when it succeeds or fails,
        // and it carries no extra data.
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "register", "GSCloudStorage", "1", null);
    }

    /**
     * uid and accessToken must both be non-null and non-empty; ext is not checked. For example,
     * uid "42" with an empty token counts as not registered.
     */
    public boolean isRegistered() {
        return (CSConfig.uid != null && !CSConfig.uid.isEmpty()) && (CSConfig.accessToken != null && !CSConfig.accessToken.isEmpty());
    }

    /**
     * Unlike register, this only replaces the values in CSConfig. It makes no ArchiveManager call,
     * gives no callback and reports no tracking event.
     */
    public void resetRegisterInfo(String uid, String accessToken, Map<String, String> ext) {
        CSConfig.uid = uid;
        CSConfig.accessToken = accessToken;
        CSConfig.ext = ext;
    }

    public GSCloudStorage() { }

    /**
     * 打开云存档大厅页面
     *
     * @param localFilePath    本地存档.tag.gz压缩包路径，由CP生成，以便打开云存档大厅页面后可选择是否执行上传操作
     * @param localArchiveDesc 本地存档描述，由CP生成，应以能让用户快速辨识是什么存档为目的,如"最近一次进度"
     * @param localArchiveTime 本地存档生成/修改时间，以便打开云存档大厅页面后可在“本地存档”项上显示时间信息
     */
    public void open(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        // The extra keys have the same names as the public fields of ArchiveManagerActivity, which
        // reads those fields after Router.inject runs.
        Router.getInstance().build("/gs_cloud_storage/ArchiveManagerActivity")
                .withString("localFilePath", localFilePath)
                .withString("localArchiveDesc", localArchiveDesc)
                .withLong("localArchiveTime", localArchiveTime)
                .navigation();

        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("localFilePath", localFilePath);
        eventExt.put("localArchiveDesc", localArchiveDesc);
        eventExt.put("localArchiveTime", String.valueOf(localArchiveTime));
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "open", "GSCloudStorage", "1", eventExt);
    }

    /**
     * 上传本地存档到云存档大厅
     *
     * @param localFilePath 本地存档.tag.gz压缩包路径
     * @param archiveDesc   存档描述，以能让用户快速辨识是什么存档为目的,如"最近一次进度"
     * @param archiveTime   存档生成/修改时间
     * @param archiveSlot   存档位置，即自定义上传云存档槽位
     */
    public void upload(String localFilePath, String archiveDesc, long archiveTime, String archiveSlot, final ICallback<Bundle> callback) {
        // onFailure passes the server message and code through unchanged. onError replaces the
        // exception with a localized upload-failed message and code "-11000" and shows no toast.
        ArchiveManager.getInstance().uploadArchive(localFilePath, archiveDesc, archiveTime, archiveSlot, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager upload onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_upload")), "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager upload onFinish");
                callback.onComplete();
            }
        });

        // archiveSlot is not included in the tracking data.
        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("localFilePath", localFilePath);
        eventExt.put("archiveDesc", archiveDesc);
        eventExt.put("archiveTime", String.valueOf(archiveTime));
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "upload", "GSCloudStorage", "1", eventExt);
    }

    /**
     * 下载云存档到指定本地路径
     *
     * @param archiveId    云存档（远端）号
     * @param localFilePath 要下载到的本地存档.tag.gz压缩包路径
     */
    public void download(String archiveId, String localFilePath, final ICallback<Bundle> callback) {
        // Follows the same callback mapping as upload, but onError uses the download-failed
        // string.
        ArchiveManager.getInstance().downloadArchive(archiveId, localFilePath, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager download onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_download")), "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager download onFinish");
                callback.onComplete();
            }
        });

        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("archiveId", archiveId);
        eventExt.put("localFilePath", localFilePath);
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "download", "GSCloudStorage", "1", eventExt);
    }

    /**
     * 删除云存档对应文件
     *
     * @param archiveId    云存档（远端）号
     */
    public void delete(String archiveId, final ICallback<Bundle> callback) {
        // Follows the same callback mapping as upload, but onError uses the delete-failed string.
        ArchiveManager.getInstance().deleteArchive(archiveId, new CSCallback<Void>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager delete onStart");
            }

            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable t) {
                callback.onFailure(app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_delete")), "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager delete onFinish");
                callback.onComplete();
            }
        });

        Map<String, String> eventExt = new HashMap<>();
        eventExt.put("archiveId", archiveId);
        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "delete", "GSCloudStorage", "1", eventExt);
    }

    /**
     * 获取云存档信息
     */
    public void fetchCloudInfo(final ICallback<Bundle> callback) {
        ArchiveManager.getInstance().fetchRemoteArchiveInfo(new CSCallback<List<ArchiveInfo>>() {
            @Override
            public void onStart() {
                Logger.d("ArchiveManager fetchCloudInfo onStart");
            }

            @Override
            public void onSuccess(List<ArchiveInfo> data) {
                // When ArchiveManager returns a null list, the caller gets onSuccess(null) rather
                // than an empty Bundle, so success handlers must check for null.
                if (data == null) {
                    callback.onSuccess(null);
                    return;
                }
                Bundle bundle = new Bundle();
                // The whole list is serialized by Gson into one JSON array string under the key
                // "archiveInfo". An empty list produces "[]", which still counts as success.
                String archiveInfo = new Gson().toJson(data);
                bundle.putString("archiveInfo", archiveInfo);
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailure(String msg, String code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onError(Throwable t) {
                // Like the other operations, an exception here becomes a localized message with
                // code "-11000".
                callback.onFailure(app.getString(ResourceUtil.getStringId(app, "cs_archive_failed_to_fetch_info")), "-11000");
            }

            @Override
            public void onFinish() {
                Logger.d("ArchiveManager fetchCloudInfo onFinish");
                callback.onComplete();
            }
        });

        Track.getInstance().reportCustomEvent(
                true, "gs-cloud-storage", "fetchCloudInfo", "GSCloudStorage", "1", null);
    }
}
