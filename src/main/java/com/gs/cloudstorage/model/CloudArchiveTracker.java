/*
 * Each public method sends one fixed event id through report. Events about saves attach string
 * extras built by putRemote and putLocal. Remote values use keys remoteSlot, remoteId, remoteTime
 * and remoteSize plus a suffix. Local values use localDesc, localTime and localSize, and the local
 * save's id and slot are not sent. Events with no save data pass a null map.
 */
package com.gs.cloudstorage.model;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking events of the manager screen; the event id is the method name in snake case.
 */
public class CloudArchiveTracker {

    public static void traceUploadSucceedShow() {
        report("trace_upload_succeed_show", null);
    }

    public static void traceUploadFailShow() {
        report("trace_upload_fail_show", null);
    }

    public static void traceCloseClick() {
        report("trace_close_click", null);
    }

    public static void traceDeleteExitClick() {
        report("trace_delete_exit_click", null);
    }

    public static void traceDeleteClick() {
        report("trace_delete_click", null);
    }

    public static void traceUploadClick() {
        report("trace_upload_click", null);
    }

    public static void traceCoverCancelClick() {
        report("trace_cover_cancel_click", null);
    }

    public static void traceDownloadConfirmClick() {
        report("trace_download_confirm_click", null);
    }

    public static void traceDownloadCancelClick() {
        report("trace_download_cancel_click", null);
    }

    public static void traceDeleteConfirmClick() {
        report("trace_delete_confirm_click", null);
    }

    public static void traceDeleteCancelClick() {
        report("trace_delete_cancel_click", null);
    }

    public static void traceDeleteConfirmShow() {
        report("trace_delete_confirm_show", null);
    }

    public static void traceRetryClick() {
        report("trace_retry_click", null);
    }

    public static void traceUploadCancelClick() {
        report("trace_upload_cancel_click", null);
    }

    public static void traceLocalUploadClick(ArchiveInfo local) {
        report("trace_local_upload_click", putLocal(new HashMap<String, String>(), local));
    }

    public static void traceCoverArchiveRemindShow(CloudArchiveItemBean remote, ArchiveInfo local) {
        // An empty suffix gives the single-remote keys, such as "remoteSlot". Local keys never
        // clash with them, so the order of the two puts does not matter.
        report("trace_cover_archive_remind_show", putLocal(putRemote(new HashMap<String, String>(), remote, ""), local));
    }

    public static void traceCoverLocalArchiveShow(CloudArchiveItemBean remote, ArchiveInfo local) {
        report("trace_cover_local_archive_show", putLocal(putRemote(new HashMap<String, String>(), remote, ""), local));
    }

    public static void traceSelectCoverArchiveClick(CloudArchiveItemBean remote, ArchiveInfo local) {
        report("trace_select_cover_archive_click", putLocal(putRemote(new HashMap<String, String>(), remote, ""), local));
    }

    /**
     * With two remotes, the keys run remoteSlot0 through remoteSize0, then remoteSlot1 through
     * remoteSize1. A null list sends only the local keys.
     */
    public static void traceManagementShow(List<CloudArchiveItemBean> remotes, ArchiveInfo local) {
        Map<String, String> ext = new HashMap<>();
        if (remotes != null) {
            for (int i = 0; i < remotes.size(); i++) {
                putRemote(ext, remotes.get(i), String.valueOf(i));
            }
        }
        report("trace_management_show", putLocal(ext, local));
    }

    private static Map<String, String> putRemote(Map<String, String> ext, CloudArchiveItemBean remote, String suffix) {
        // A null argument adds nothing. Slot and id may go in as null values, which HashMap
        // accepts.
        if (remote != null) {
            ext.put("remoteSlot" + suffix, remote.getArchiveSlot());
            ext.put("remoteId" + suffix, remote.getArchiveId());
            // Time and size are sent as decimal strings, for example "0" when they were never set.
            ext.put("remoteTime" + suffix, String.valueOf(remote.getArchiveTime()));
            ext.put("remoteSize" + suffix, String.valueOf(remote.getArchiveSize()));
        }
        return ext;
    }

    private static Map<String, String> putLocal(Map<String, String> ext, ArchiveInfo local) {
        if (local != null) {
            ext.put("localDesc", local.getArchiveDesc());
            ext.put("localTime", String.valueOf(local.getArchiveTime()));
            ext.put("localSize", String.valueOf(local.getArchiveSize()));
        }
        return ext;
    }

    private static void report(String event, Map<String, String> ext) {
        // Every event shares the same module name, page name and "1" argument, and only the event
        // id and extras vary.
        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", event, "ArchiveManagerFragment", "1", ext);
    }
}
