/*
 * Backs the archive-management screen by comparing one local save archive with the list of cloud
 * archive slots, and by downloading, uploading or deleting archives through the shared
 * ArchiveManager singleton. Attaching a view starts a local refresh and a remote refresh. Each
 * network action reports through a CSCallback and ends by refreshing the side it changed.
 * Downloads refresh the local entry; uploads and deletes refresh the remote list. Every callback
 * checks getView() before touching the UI, because results can arrive after the view is detached.
 * Each public action also reports a tracking event through logEvent.
 */
package com.gs.cloudstorage.archive;

import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.gs.base.mvp.BasePresenter;
import com.gs.base.utils.FileUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CloudStorage 归档管理 Presenter
 */
class ArchiveManagerPresenter extends BasePresenter<IArchiveManagerView> implements IArchiveManagerPresenter {
    /**
     * Read and written from outside; each successful remote fetch resets it to false, so a
     * refreshed list always leaves delete mode.
     */
    public boolean isDeleteState = false;// 是否处于删除状态
    private final String localFilePath; // 本地存档路径
    /**
     * Stays null until updateLocalArchiveInfo finds a non-empty archive on disk, or a download
     * succeeds.
     */
    private ArchiveInfo localInfo; // 本地缓存存档信息
    /**
     * Replaced wholesale by each successful remote fetch; item indexes match positions in this
     * list.
     */
    private List<CloudArchiveItemBean> remoteInfo; // 远程缓存存档信息
    private ArchiveManager manager;
    private final String localArchiveDesc;
    private final long localArchiveTime;

    public ArchiveManagerPresenter(String path, String localArchiveDesc, long localArchiveTime) {
        this.localFilePath = path;
        this.localArchiveDesc = localArchiveDesc;
        this.localArchiveTime = localArchiveTime;
        // ArchiveManager is a singleton, so setting the path here changes it for every user of the
        // manager; the callbacks below read it back through manager.getLocalFilePath().
        manager = ArchiveManager.getInstance();
        manager.setLocalFilePath(localFilePath);
    }

    @Override
    public void attachView(IArchiveManagerView mvpView) {
        super.attachView(mvpView);
        // Both refreshes run on every attach, so re-attaching after a rotation or resume reloads
        // local and remote state.
        updateLocalArchiveInfo();
        updateRemoteArchiveInfo();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public ArchiveInfo getLocalInfo() {
        return localInfo;
    }

    public void setLocalInfo(ArchiveInfo localInfo) {
        this.localInfo = localInfo;
    }

    public List<CloudArchiveItemBean> getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(List<CloudArchiveItemBean> remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    /**
     * 下载远程存档
     *
     * @param localInfo  local data
     * @param remoteInfo remote data
     */
    @Override
    public void downloadRemoteArchive(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        if (getView() != null) {
            // Controls are disabled before the space check; each branch below re-enables them,
            // either in onFinish or in the no-space branch.
            getView().updateManagerEnable(false);
        }
        long availableSize = -1;
        try {
            // Any exception from the space query is swallowed on purpose, leaving -1 so the check
            // below fails closed.
            availableSize = FileUtils.availableSpace(localFilePath);
        } catch (Exception e) {
        }
        // Download proceeds only when free space was read and is at least three times the archive,
        // e.g. 100 MB free allows an archive of up to 33 MB. If availableSpace throws,
        // availableSize stays -1 and the no-space dialog is shown instead.
        if (availableSize >= 0 && 3 * remoteInfo.getArchiveSize() <= availableSize) {
            // The archive is written to the manager's local path, so on success it replaces what
            // updateLocalArchiveInfo reads.
            manager.downloadArchive(remoteInfo.getArchiveId(), manager.getLocalFilePath(),
                    new CSCallback<Void>() {
                        @Override
                        public void onStart() {
                            showLoadingInfo(remoteInfo, true);
                        }

                        @Override
                        public void onSuccess(Void data) {
                            // The new local entry copies size, time and description from the
                            // downloaded remote item, so the UI can show it before the size is
                            // re-read from disk.
                            ArchiveInfo downloadedInfo = new ArchiveInfo();
                            downloadedInfo.setArchiveSize(remoteInfo.getArchiveSize());
                            downloadedInfo.setArchiveTime(remoteInfo.getArchiveTime());
                            downloadedInfo.setArchiveDesc(remoteInfo.getArchiveDesc());
                            setLocalInfo(downloadedInfo);
                            if (getView() != null) {
                                getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil
                                                .getStringId(getView().getActivity(), "cs_archive_download_finished")),
                                        getView().getActivity().getString(ResourceUtil
                                                .getStringId(getView().getActivity(),
                                                        "cs_archive_download_finished_msg")),
                                        null, null);
                            }
                        }

                        @Override
                        public void onFailure(String msg, String code) {
                            // Failures and errors keep the same archive pair, so the retry dialog
                            // can call downloadRemoteArchive again with identical arguments.
                            handleErrorMessage(msg, code);
                            if (getView() != null) {
                                getView().showRetryDownloadDialog(localInfo, remoteInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleError(e);
                            if (getView() != null) {
                                getView().showRetryDownloadDialog(localInfo, remoteInfo);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success and failure alike: it clears the item spinner,
                            // re-reads the local entry and re-enables the controls.
                            hideLoadingInfo(remoteInfo, true);
                            // localInfo is already non-null after a successful download, so this
                            // skips the disk check and only re-reads the archive size.
                            updateLocalArchiveInfo();
                            if (getView() != null) {
                                getView().updateManagerEnable(true);
                            }
                        }
                    });
            // Logged only when a download actually starts; the no-space branch records no event.
            logEvent("ArchiveManagerPresenter", "download");
        } else if (getView() != null) {
            getView().updateManagerEnable(true);
            getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil
                            .getStringId(getView().getActivity(), "cs_archive_download_failed")),
                    getView().getActivity().getString(
                            ResourceUtil.getStringId(getView().getActivity(),
                                    "cs_archive_download_failed_no_enough_space")),
                    null, null);
        }
    }

    /**
     * 上传本地存档
     */
    @Override
    public void uploadLocalArchive(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        // The upload goes into the slot of the chosen remote item, using the local entry's
        // description and time as metadata.
        manager.uploadArchive(manager.getLocalFilePath(),
                localInfo.getArchiveDesc(), localInfo.getArchiveTime(),
                remoteInfo.getArchiveSlot(), new CSCallback<Void>() {
                    @Override
                    public void onStart() {
                        showLoadingInfo(remoteInfo, false);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (getView() != null) {
                            getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil
                                            .getStringId(getView().getActivity(), "cs_archive_upload_finished")),
                                    getView().getActivity().getString(ResourceUtil
                                                    .getStringId(getView().getActivity(),
                                                            "cs_archive_upload_finished_msg")),
                                    null, null);
                            // The tracking call sits inside the view check, so an upload that
                            // finishes after detach is not traced.
                            CloudArchiveTracker.traceUploadSucceedShow();
                        }
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        if (getView() != null) {
                            // Code "4201" gets a dedicated no-space dialog and no retry offer; any
                            // other failure code shows a toast and a retry dialog.
                            if ("4201".equals(code)) {
                                getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil
                                                .getStringId(getView().getActivity(), "cs_archive_upload_failed")),
                                        getView().getActivity()
                                                .getString(ResourceUtil.getStringId(getView().getActivity(),
                                                        "cs_archive_upload_failed_no_enough_space")), null, null);
                                CloudArchiveTracker.traceUploadFailShow();
                            } else {
                                handleErrorMessage(msg, code);
                                getView().showRetryUploadDialog(localInfo, remoteInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        if (getView() != null) {
                            getView().showRetryUploadDialog(localInfo, remoteInfo);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The remote list is re-fetched whatever the result, which also clears the
                        // loading state because items are rebuilt from fresh data.
                        updateRemoteArchiveInfo();
                    }
                });
        logEvent("ArchiveManagerPresenter", "upload");
    }

    /**
     * 删除远程存档
     */
    @Override
    public void deleteRemoteArchive(final CloudArchiveItemBean remoteInfo) {
        manager.deleteArchive(remoteInfo.getArchiveId(), new CSCallback<Void>() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            // Nothing happens here on success; the list refresh in onFinish is what removes the
            // deleted item.
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFailure(String msg, String code) {
                handleErrorMessage(msg, code);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // Delete errors show a fixed localized message with no code, unlike onFailure,
                    // which shows the server's message.
                    handleErrorMessage(getView().getContext()
                            .getString(ResourceUtil.getStringId(getView().getContext(),
                                    "cs_archive_failed_to_delete")), null);
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
                // Outside the view check, so remoteInfo is refreshed even while detached.
                updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "delete");
    }


    /**
     * 更新本地存档存档信息
     */
    @Override
    public void updateLocalArchiveInfo() {
        // The entry is built from the constructor values only once, and only when a description
        // and a positive time were supplied. The path must also be a non-empty directory or a
        // file; an empty directory counts as no archive.
        if (localInfo == null && !TextUtils.isEmpty(localArchiveDesc) && localArchiveTime > 0) {
            File archiveFile = new File(localFilePath);
            if ((archiveFile.isDirectory() && !FileUtils.isDirEmpty(localFilePath)) || archiveFile.isFile()) {
                localInfo = new ArchiveInfo();
                localInfo.setArchiveDesc(localArchiveDesc);
                localInfo.setArchiveTime(localArchiveTime);
            }
        }

        if (localInfo != null && !TextUtils.isEmpty(localInfo.getArchiveDesc()) && localInfo.getArchiveTime() > 0) {
            // The size is read asynchronously and applied only while a view is attached; the
            // failure and error callbacks do nothing, so the previous display remains.
            manager.getLocalArchiveSize(new CSCallback<Long>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Long data) {
                    if (getView() != null) {
                        localInfo.setArchiveSize(data);
                        getView().showLocalArchiveInfo(localInfo);
                    }
                }

                @Override
                public void onFailure(String msg, String code) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinish() {

                }
            });
        } else if (getView() != null) {
            // Reached when no valid local entry exists, for example when the constructor got an
            // empty description or a time of 0.
            getView().hideLocalArchiveInfo();
        }
        logEvent("ArchiveManagerPresenter", "updateLocal");
    }

    /**
     * 更新远程存档信息
     */
    @Override
    public void updateRemoteArchiveInfo() {
        manager.fetchRemoteArchiveInfo(new CSCallback<List<ArchiveInfo>>() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<ArchiveInfo> data) {
                // A null result leaves remoteInfo and the displayed list unchanged.
                if (data != null) {
                    List<CloudArchiveItemBean> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        ArchiveInfo archiveInfo = data.get(i);
                        CloudArchiveItemBean cloudArchiveItemBean = new CloudArchiveItemBean();
                        cloudArchiveItemBean.initByArchiveInfo(archiveInfo);
                        // The index records the position in the list, which showLoadingInfo and
                        // hideLoadingInfo pass to updateRemoteArchiveItem to redraw one row.
                        cloudArchiveItemBean.setIndex(i);
                        list.add(cloudArchiveItemBean);
                    }

                    isDeleteState = false;
                    remoteInfo = list;
                    if (getView() != null) {
                        getView().showRemoteArchiveInfo(list);
                    }
                }

            }

            @Override
            public void onFailure(String msg, String code) {
                // Failures and errors both offer a re-fetch; remoteInfo keeps its last value.
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
        logEvent("ArchiveManagerPresenter", "updateRemote");
    }


    /**
     * 针对 Item 展示 Loading 样式
     *
     * @param data   item 数据
     * @param isLoad 是否为下载操作
     */
    private void showLoadingInfo(CloudArchiveItemBean data, boolean isLoad) {
        // The load flag tells the item whether it is downloading (true) or uploading (false), and
        // only that row is redrawn.
        data.setLoad(isLoad);
        data.setLoadingState();

        if (getView() != null) {
            getView().updateRemoteArchiveItem(data.getIndex());
        }
    }

    /**
     * 针对 Item 隐藏 Loading 样式
     */
    private void hideLoadingInfo(CloudArchiveItemBean data, boolean isLoad) {
        // Sets the success state whatever the actual outcome; hideLoadingInfo is called from
        // onFinish, which runs after failures as well.
        data.setLoad(isLoad);
        data.setSuccessState();

        if (getView() != null) {
            getView().updateRemoteArchiveItem(data.getIndex());
        }
    }

    /**
     * 判断是否存在任意远程数据
     *
     * @return ret
     */
    public boolean hasAnyRemoteArchive() {
        boolean res = false;
        // Iterates the list from the last fetch and stops at the first item with a real ID; an
        // empty list, or one made only of empty slots, returns false.
        for (CloudArchiveItemBean item : getRemoteInfo()) {
            if (!item.isEmptyID()) {
                res = true;
                break;
            }
        }

        return res;
    }

    private void handleError(Throwable throwable) {
        // HttpExceptions are not logged here; other throwables are logged with a localized
        // message, but only while a view is attached to supply the context.
        if (!(throwable instanceof HttpException) && getView() != null) {
            Logger.e(throwable, getView().getContext()
                    .getString(ResourceUtil.getStringId(getView().getContext(),
                            "cs_archive_unknown_error")));
        }
    }

    private void handleErrorMessage(String message, String errorCode) {
        if (getView() != null) {
            // A non-empty code is appended after a full-width colon, e.g. message "Failed" and
            // code "500" give "Failed：500"; null or empty codes add nothing.
            getView().showToastMessage(message + (TextUtils.isEmpty(errorCode) ? "" : "：" + errorCode));
        }
    }

    private void logEvent(String page, String action) {
        logEvent(page, action, null);
    }

    private void logEvent(String page, String action, Map<String, String> eventExt) {
        // Every event is sent through the Track singleton with the same fixed flag and constant
        // strings; only the action, the page and the optional extras vary.
        Track.getInstance().reportCustomEvent(true, "", action, page, "1", eventExt);
    }
}
