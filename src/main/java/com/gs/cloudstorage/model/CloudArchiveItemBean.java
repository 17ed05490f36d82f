/*
 * Holds one cloud slot's values, copied from an ArchiveInfo, with the row's position and a
 * three-way state: normal, loading or delete mode. Delete mode opens only for a row that holds a
 * save and is not loading. tryCloseDelete only leaves delete mode, while setSuccessState returns
 * any state to normal. The load flag is separate from the state and only says which transfer the
 * loading belongs to.
 */
package com.gs.cloudstorage.model;

import android.content.Context;

import com.http.lib.HttpClientUtils;
import com.obratix.android.uo.utils.ResourceUtil;

/**
 * Row state of one cloud slot on the manager screen.
 */
public class CloudArchiveItemBean {

    private static final int STATE_NORMAL = 0;

    private static final int STATE_LOADING = 1;

    private static final int STATE_DELETE = 2;

    private String archiveId;

    private String archiveSlot;

    private String archiveDesc;

    private long archiveTime;

    private long archiveSize;

    /**
     * Zero-based position of the row. The title shows index + 1, so index 0 reads as slot 1.
     */
    private int index;

    private boolean load;

    private int state = STATE_NORMAL;

    /**
     * Overwrites all five save values, but index, load flag and state stay as they were.
     */
    public void initByArchiveInfo(ArchiveInfo info) {
        archiveId = info.getArchiveId();
        archiveSlot = info.getArchiveSlot();
        archiveDesc = info.getArchiveDesc();
        archiveTime = info.getArchiveTime();
        archiveSize = info.getArchiveSize();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getArchiveSlot() {
        return archiveSlot;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    /**
     * Slot label, numbered from 1.
     */
    public String getArchiveTitle() {
        Context context = HttpClientUtils.getContext();
        if (context == null) {
            // With no Context, the label falls back to a fixed English text, for example "Cloud
            // save 1" for index 0.
            return "Cloud save " + (index + 1);
        }
        // The string resource is looked up by name at run time and formatted with the 1-based
        // number.
        return context.getString(ResourceUtil.getStringId(context, "cs_archive_cloud_archive_title"), index + 1);
    }

    public boolean isEmptyID() {
        // Both null and "" mean the slot holds no save.
        return archiveId == null || archiveId.isEmpty();
    }

    /**
     * true while the row's loading state belongs to a download, false for an upload.
     */
    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoadingState() {
        // This does not set the load flag, so the caller sets it through setLoad for the transfer
        // being run.
        state = STATE_LOADING;
    }

    public void setSuccessState() {
        state = STATE_NORMAL;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isDeleteState() {
        return state == STATE_DELETE;
    }

    public void tryOpenDelete() {
        // An empty slot or a transfer in progress ignores the request, and the state stays as it
        // was.
        if (!isEmptyID() && state != STATE_LOADING) {
            state = STATE_DELETE;
        }
    }

    public void tryCloseDelete() {
        if (state == STATE_DELETE) {
            state = STATE_NORMAL;
        }
    }
}
