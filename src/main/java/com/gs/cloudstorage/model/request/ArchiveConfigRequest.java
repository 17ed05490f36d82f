/*
 * Sends the game id with the usual lang and a fresh requestId to the config path. Sending, host
 * switching and callbacks all come from BaseArchivePostRequest.execute.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Asks the server for the game's configuration (hosts, probe path).
 */
public class ArchiveConfigRequest extends BaseArchivePostRequest {
    private String gameId;

    public ArchiveConfigRequest(List<String> hosts, String gameId) {
        super(hosts);
        setRequestPath("/storage/mult/config");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
    }

    @Override
    public RequestBody generateRequestBody() {
        // execute builds the body once and reuses it if it switches hosts, so the retry carries
        // the same requestId.
        return new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .build();
    }
}
