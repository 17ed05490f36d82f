/*
 * Asynchronous cloud-save operations, each of which reports through a CSCallback. The listing
 * delivers ArchiveInfo items and the others deliver Void. Uploads name a target slot, and
 * downloads and deletes name a save by its id.
 */
package com.gs.cloudstorage.archive;

import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;

import java.util.List;

public interface IArchiveManager {

    void init(CSCallback<Void> callback);

    void register(CSCallback<Void> callback);

    void uploadArchive(String filePath, String archiveDesc, long archiveTime, String archiveSlot, CSCallback<Void> callback);

    void downloadArchive(String archiveId, String archiveLocalPath, CSCallback<Void> callback);

    void deleteArchive(String archiveId, CSCallback<Void> callback);

    void fetchRemoteArchiveInfo(CSCallback<List<ArchiveInfo>> callback);
}
