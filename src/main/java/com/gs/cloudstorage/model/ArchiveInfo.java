/*
 * Holds one save's id, slot, description, time and size. Only description, time and size have
 * setters. CloudArchiveItemBean.initByArchiveInfo copies all five values out of an instance of
 * this class.
 */
package com.gs.cloudstorage.model;

/**
 * One save, local or in a cloud slot.
 */
public class ArchiveInfo {

    private String archiveId;

    private String archiveSlot;

    private String archiveDesc;

    private long archiveTime;

    private long archiveSize;

    public ArchiveInfo() {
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

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }
}
