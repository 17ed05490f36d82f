package com.gs.cloudstorage.model.request;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Fetches the zip of one cloud save by id; the download task runs it itself.
 */
public class ArchiveDownloadRequest extends ArchiveItemRequest {

    public ArchiveDownloadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(hosts, "/storage/mult/download", gameId, userId, accessToken, channelId, ext, archiveId, archiveName, gameVersion);
    }

    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
