package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Registers a user (token and login parameters) with the cloud-save server.
 */
public class ArchiveRegisterRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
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
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId);
        // ext goes as one JSON object string; a null map leaves the part out.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception ignored) {
            }
        }
        return builder.build();
    }
}
