/*
 * Builds the multipart POST body that asks the storage service for a user's archive list, and
 * turns it into an OkHttp Request through the base class. Both constructors fix the request path
 * and probe path and store the caller's identity fields. generateRequest calls generateRequestBody
 * and hands the body to the inherited generateRequest. Each call creates a new random requestId,
 * so two bodies built from one instance differ.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveListRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private String gameVersion;
    private Map<String, String> ext;
    private String pageNo;
    private String pageSize;

    /**
     * Single-host form. The List-based constructor below differs only in passing a host list to
     * the superclass.
     */
    public ArchiveListRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String gameVersion) {
        super(host);
        setRequestPath("/storage/mult/list");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    public ArchiveListRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String gameVersion) {
        super(hosts);
        setRequestPath("/storage/mult/list");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody() {
        // Null or empty identity values are sent as empty strings rather than left out, so each of
        // these field parts is present. Paging is sent as the fixed values page 1 and page size 2.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion)
                .addFormDataPart("pageSize", "2")
                .addFormDataPart("pageNo", "1");
        // ext is sent as one JSON object part. A null map adds no part, and any failure while
        // converting it is swallowed, so the request is still built without it.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception ignored) {
            }
        }
        return builder.build();
    }

    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }

}
