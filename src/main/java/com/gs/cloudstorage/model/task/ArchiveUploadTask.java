/*
 * Uploads a local save archive as a zip in one synchronous run. run checks the archive's total
 * size, zips it into a fixed cache file and computes the zip's MD5. It then builds an
 * ArchiveUploadRequest from these values and executes it with the shared HTTP client. Progress
 * goes to the callback: onStart first, then an outcome (onSuccess, onFailure or onError) followed
 * by onFinish before each return.
 */
package com.gs.cloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveUploadRequest;
import com.gs.cloudstorage.utils.TextUtils;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ArchiveUploadTask implements Runnable {

    /**
     * Fixed zip target under the app's external cache directory, resolved when the task is
     * created; the same name "archive.zip" is sent as the upload's file name.
     */
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");
    /**
     * Size limit of 10 * 1024 * 1024 = 10485760 bytes.
     */
    private final long MAX_FILE_SIZE_IN_BYTES = 10 * 1024 * 1024;

    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;
    private String archiveDesc;
    private long archiveTime;
    private String gameVersion;
    private String archiveLocalPath;
    private String archiveSlot;
    private CSCallback<CSRespBase<Void>> callback;

    public ArchiveUploadTask(String gameId
            , String userId
            , String accessToken
            , String channelId
            , Map<String, String> ext
            , String archiveDesc
            , long archiveTime
            , String gameVersion
            , String archiveLocalPath
            , String archiveSlot
            , CSCallback<CSRespBase<Void>> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.gameVersion = gameVersion;
        this.archiveLocalPath = archiveLocalPath;
        this.archiveSlot = archiveSlot;
        this.callback = callback;
    }


    @Override
    public void run() {
        try {
            callback.onStart();


            File archive = new File(archiveLocalPath);
            File zip = TEMP_ARCHIVE_ZIP_FILE;
            String md5 = null;

            long fileSize;
            try {
                // Total size of the archive path, walking subdirectories with no practical depth
                // limit; a failure here ends the run with onError.
                fileSize = FileUtils.dirSizeInDepth(archive, Integer.MAX_VALUE);
            } catch (Exception e) {
                callback.onError(e);
                callback.onFinish();
                return;
            }


            // Compared against the size before zipping, so an archive of 10485761 bytes is
            // rejected even if it would compress well.
            if (fileSize > MAX_FILE_SIZE_IN_BYTES) {
                try {
                    // Reported as a failure with code "-11001" rather than as an error.
                    callback.onFailure("no enough local space", "-11001");
                    callback.onFinish();
                } catch (Exception e) {
                    callback.onError(e);
                    callback.onFinish();
                }

                return;
            }

            try {
                FileUtils.zip(archive, zip, false);
            } catch (Exception e) {
                callback.onError(new IOException("archive zip failed: " + e.getMessage()));
                callback.onFinish();

                return;
            }

            try {
                // MD5 of the finished zip bytes, rendered as lowercase hex; any exception leaves
                // md5 null.
                byte[] hash = FileUtils.hash(MessageDigest.getInstance("MD5"), zip);
                md5 = TextUtils.byteArrayToHexString(hash).toLowerCase();
            } catch (Exception e) {
                // md5 stays null and is reported as a failure below
            }

            if (md5 == null || md5.isEmpty()) {
                callback.onError(new IOException("get zip md5 failed"));
                callback.onFinish();

                return;
            }

            // Passes the zip's byte length and MD5, so zipping and hashing must finish before this
            // point.
            ArchiveUploadRequest request = new ArchiveUploadRequest(
                    CSConfig.hosts,
                    gameId,
                    userId,
                    accessToken,
                    channelId,
                    ext,
                    "archive.zip",
                    archiveDesc,
                    archiveTime,
                    zip.length(),
                    archiveSlot,
                    gameVersion,
                    zip,
                    md5);


            // Run with call.execute, which blocks the thread running this task until the server
            // answers or the call fails.
            Call call = HttpConfig.getInstance().getHttpClient().newCall(request.generateRequest());
            ResponseBody responseBody = null;
            Response response = null;

            try {
                response = call.execute();

                responseBody = response.body();
                int code = response.code();
                // Only a code accepted by HttpUtils.httpOk is parsed; any other code becomes an
                // HttpException that names the code.
                if (HttpUtils.httpOk(code)) {
                    if (responseBody != null) {

                        // The body is parsed as JSON into CSRespBase<Void>, and the TypeToken
                        // keeps the generic type for Gson. A parse failure lands in the catch
                        // below and is wrapped by HttpException.handleException.
                        CSRespBase<Void> result = new Gson().fromJson(responseBody.string(), new TypeToken<CSRespBase<Void>>() {
                        }.getType());
                        callback.onSuccess(result);
                        callback.onFinish();
                    } else {
                        callback.onError(new HttpException(new Throwable("content type error"), "network error"));
                        callback.onFinish();
                    }

                } else {
                    callback.onError(new HttpException(new Throwable("state code error:" + code), "network error"));
                    callback.onFinish();
                }
            } catch (Exception e) {
                Logger.e(e, "network error");
                callback.onError(HttpException.handleException(e));
                callback.onFinish();
            } finally {

                // Body and response are both closed after every outcome, because finally runs
                // after the callbacks.
                if (responseBody != null) {
                    responseBody.close();
                }
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            // Catches anything thrown outside the inner handlers, including exceptions thrown by
            // callback methods, and reports a generic upload failure.
            Logger.e(e, "failed to upload");
            callback.onError(new Exception("failed to upload"));
            callback.onFinish();
        }
    }
}
