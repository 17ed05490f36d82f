/*
 * Builds the multipart POST that uploads one zipped archive with its metadata to the storage
 * service's upload path, producing an OkHttp Request through the base class. The constructors only
 * store values and fix the request and probe paths. generateRequest builds a fresh body each time,
 * with a new random requestId, and passes it to the inherited generateRequest. The zip is attached
 * as an OkHttp file body, which reads the file when the request is written, so the file must still
 * exist at send time.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveUploadRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private String gameVersion;
    private Map<String, String> ext;
    private String archiveName;
    private String archiveDesc;
    /**
     * archiveTime and archiveSize are sent as decimal strings of these longs; for example, a size
     * of 1048576 is sent as "1048576".
     */
    private long archiveTime;
    private long archiveSize;
    private String archiveMD5;
    private String archiveSlot;
    private File archiveZip;

    /**
     * The caller supplies archiveSize and archiveMD5 separately, and nothing in this class derives
     * them from archiveZip, so the caller must make them describe the same file.
     */
    public ArchiveUploadRequest(String host, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime, long archiveSize, String archiveSlot, String gameVersion, File archiveZip, String archiveMD5) {
        super(host);
        setRequestPath("/storage/mult/upload");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.archiveSlot = archiveSlot;
        this.gameVersion = gameVersion;
        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    public ArchiveUploadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime, long archiveSize, String archiveSlot, String gameVersion, File archiveZip, String archiveMD5) {
        super(hosts);
        setRequestPath("/storage/mult/upload");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.archiveSlot = archiveSlot;
        this.gameVersion = gameVersion;
        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    @Override
    public RequestBody generateRequestBody() {
        // Identity, name, description and version fields fall back to empty strings when null or
        // empty, while archiveSlot and archiveMd5 are passed as given. The zip goes in the
        // multipartFile part, using archiveName as its file name and application/zip as its type.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)
                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("archiveDesc", TextUtils.isEmpty(archiveDesc) ? "" : archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(archiveSize))
                .addFormDataPart("archiveSlot", archiveSlot)
                .addFormDataPart("multipartFile", archiveName, RequestBody.create(MediaType.parse("application/zip"), archiveZip))
                .addFormDataPart("archiveMd5", archiveMD5)
                .addFormDataPart("gameVersion", TextUtils.isEmpty(gameVersion) ? "" : gameVersion);
        // ext is sent as one JSON object part. A null map adds no part, and a conversion failure
        // is swallowed so the upload is still built without it.
        if (ext != null) {
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception ignored) {
            }
        }
        return builder.build();
    }

    /**
     * Each call rebuilds the body, so calling this twice gives two requests with different
     * requestIds that both read the zip file.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
