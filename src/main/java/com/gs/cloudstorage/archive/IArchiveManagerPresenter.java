/*
 * Actions the manager screen asks for: copying a save between the local copy and a cloud slot,
 * deleting a slot, and refreshing the local or cloud listing.
 */
package com.gs.cloudstorage.archive;

import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;

public interface IArchiveManagerPresenter {

    void downloadRemoteArchive(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void uploadLocalArchive(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void deleteRemoteArchive(CloudArchiveItemBean remoteInfo);

    void updateLocalArchiveInfo();

    void updateRemoteArchiveInfo();
}
