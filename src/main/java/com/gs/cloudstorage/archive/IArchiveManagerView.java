/*
 * Screen side of the archive manager. Its caller gets the host Activity and Context here, then
 * drives the loading indicator, toasts, and the upload, download, delete, retry and notify
 * dialogs. It also fills or hides the local row, shows the cloud rows, redraws a single row and
 * switches the controls on or off.
 */
package com.gs.cloudstorage.archive;

import android.app.Activity;
import android.content.Context;

import com.gs.base.utils.DialogUtils;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;

import java.util.List;

public interface IArchiveManagerView {

    Activity getActivity();

    Context getContext();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showToastMessage(String msg);

    void showUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showDownloadDialog(CloudArchiveItemBean remoteInfo);

    void showDeleteDialog(CloudArchiveItemBean archiveInfo);

    void showNotifyDialog(String title, String msg, String btn, DialogUtils.NotifyDialogClickListener listener);

    void showRetryDownloadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showRetryUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showRetryFetchDialog();

    void showLocalArchiveInfo(ArchiveInfo archiveInfo);

    void hideLocalArchiveInfo();

    void showRemoteArchiveInfo(List<CloudArchiveItemBean> archiveInfo);

    void showSelectArchiveDialog(List<CloudArchiveItemBean> remoteInfo);

    void updateRemoteArchiveItem(int archiveSlot);

    void updateManagerEnable(boolean enable);
}
