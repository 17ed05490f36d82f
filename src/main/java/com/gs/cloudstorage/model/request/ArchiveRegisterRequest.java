/*
 * Carries only the user parts. It is sent to the register path with the probe path from CSConfig,
 * and the body is built when execute runs.
 */
package com.gs.cloudstorage.model.request;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Registers a user (token and login parameters) with the cloud-save server.
 */
public class ArchiveRegisterRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    /**
     * Kept by reference and converted to JSON when the body is built. A null map leaves the ext
     * part out.
     */
    private Map<String, String> ext;

    public ArchiveRegisterRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext) {
        super(hosts);
        setRequestPath("/storage/mult/register");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
    }

    @Override
    public RequestBody generateRequestBody() {
        return userParts(gameId, userId, accessToken, channelId, ext).build();
    }
}
