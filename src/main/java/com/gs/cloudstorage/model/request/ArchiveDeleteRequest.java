/*
 * Only fixes the path. The body, which holds the user parts plus the save's id, name and game
 * version, comes from ArchiveItemRequest.
 */
package com.gs.cloudstorage.model.request;

import java.util.List;
import java.util.Map;

/**
 * Deletes one cloud save by id.
 */
public class ArchiveDeleteRequest extends ArchiveItemRequest {

    public ArchiveDeleteRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(hosts, "/storage/mult/delete", gameId, userId, accessToken, channelId, ext, archiveId, archiveName, gameVersion);
    }
}
