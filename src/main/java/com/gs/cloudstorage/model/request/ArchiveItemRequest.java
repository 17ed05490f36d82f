/*
 * Subclasses pass only their path. Everything else is stored unchanged and turned into a multipart
 * body when execute builds it. The body holds the user parts from userParts followed by archiveId,
 * archiveName and gameVersion, each sent as "" when null or empty.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * A request about one cloud save, named by id: the user's parts plus the save's id, name and game version.
 */
abstract class ArchiveItemRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;
    private String archiveId;
    private String archiveName;
    private String gameVersion;

    /**
     * Package-private, so only subclasses in this package can create one.
     */
    ArchiveItemRequest(List<String> hosts, String requestPath, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(hosts);
        setRequestPath(requestPath);
        // CSConfig.probePath is read once here, so a later change to it does not reach a request
        // that already exists.
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        // ext is kept by reference and only turned into JSON when the body is built, so the
        // caller's changes until then are sent.
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody() {
        return userParts(gameId, userId, accessToken, channelId, ext)
                .addFormDataPart("archiveId", TextUtils.isEmpty(archiveId) ? "" : archiveId)
                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion)
                .build();
    }
}
