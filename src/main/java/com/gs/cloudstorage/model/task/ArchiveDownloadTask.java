/*
 * Downloads one cloud archive and unpacks it into a local directory, reporting through a
 * CSCallback. run builds an ArchiveDownloadRequest, executes it synchronously on the shared HTTP
 * client, and streams the body into a fixed temporary zip in the external cache. It then moves any
 * existing archive aside to a hidden backup name and unzips into archiveLocalPath. If unzipping
 * fails, it moves the backup back and sets aside or deletes the partial extraction. run blocks the
 * thread it runs on, and each outcome path reports onSuccess, onFailure or onError followed by
 * onFinish.
 */
package com.gs.cloudstorage.model.task;

import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.gs.base.utils.FileUtils;
import com.gs.cloudstorage.CSConfig;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CSRespBase;
import com.gs.cloudstorage.model.request.ArchiveDownloadRequest;
import com.http.lib.HttpClientUtils;
import com.http.lib.config.HttpConfig;
import com.http.lib.exception.HttpException;
import com.http.lib.utils.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ArchiveDownloadTask implements Runnable {
    private final String gameId;
    private final String userId;
    private final String accessToken;
    private final String channelId;
    private final String gameVersion;
    private final Map<String, String> ext;
    private final String archiveId;
    private final String archiveLocalPath;
    private final CSCallback<Void> callback;

    /**
     * Fixed file name in the external cache directory, so each download overwrites the previous
     * zip; its name is also sent in the request.
     */
    private final File TEMP_ARCHIVE_ZIP_FILE = new File(HttpClientUtils.getContext().getExternalCacheDir(), "archive.zip");

    public ArchiveDownloadTask(String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String archiveId, String gameVersion, String archiveLocalPath, CSCallback<Void> callback) {
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.gameVersion = gameVersion;
        this.archiveLocalPath = archiveLocalPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onStart();
            // Uses the host list from CSConfig and passes the temp file's name, archive.zip, as
            // the file name parameter.
            ArchiveDownloadRequest downloadRequest = new ArchiveDownloadRequest(CSConfig.hosts, gameId, userId, accessToken, channelId, ext, archiveId, TEMP_ARCHIVE_ZIP_FILE.getName(), gameVersion);
            Request request = downloadRequest.generateRequest();
            Call call = HttpConfig.getInstance().getHttpClient().newCall(request);
            Response response = null;
            ResponseBody respBody = null;
            try {
                // execute blocks this thread, and the body is then read in the copy loop below on
                // the same thread.
                response = call.execute();
                respBody = response.body();
                if (HttpUtils.httpOk(response.code())) {
                    if (respBody != null) {
                        //写到临时文件
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = respBody.byteStream();
                            fos = new FileOutputStream(TEMP_ARCHIVE_ZIP_FILE);
                            // Copies in 2048-byte chunks. read returns -1 at end of stream, which
                            // ends the loop, and a zero-length read writes nothing.
                            byte[] buf = new byte[2048];
                            int len;
                            while ((len = is.read(buf)) >= 0) {
                                fos.write(buf, 0, len);
                            }
                        } catch (Exception e) {
                            // A read or write failure ends the task here, and the finally block
                            // still closes both streams before the return completes.
                            Logger.e(e, "network error");
                            callback.onError(HttpException.handleException(e));
                            callback.onFinish();
                            return;
                        } finally {
                            // The output stream is closed first so the zip is fully written before
                            // unzip reads it. An exception from either close goes to the catch
                            // around the call, which reports onError.
                            if (fos != null) {
                                fos.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        }

                        //备份旧存档
                        File localArchive = new File(archiveLocalPath);
                        // Captured before the rename below, because afterwards localArchive no
                        // longer exists and the restore step needs to know whether there was an
                        // archive to put back.
                        boolean isLocalArchiveExist = localArchive.exists();
                        String localArchiveName = localArchive.getName();
                        String localArchiveParentPath = localArchive.getParent();
                        // For an archive at saves/slot1, the backup becomes saves/.slot1_cs_bak
                        // and the swap name becomes saves/.slot1_cs_swap.
                        String tmpArchiveName = "." + localArchiveName + "_cs_bak";
                        String swapArchiveName = "." + localArchiveName + "_cs_swap";

                        File tmpArchive = new File(localArchiveParentPath, tmpArchiveName);
                        File swapArchive = new File(localArchiveParentPath, swapArchiveName);
                        try {
                            // Leftover backup or swap copies from an earlier run are cleared so
                            // the rename below has a free target. A failed delete is only
                            // reported, and the task continues.
                            if (tmpArchive.exists()) {
                                FileUtils.traverseDelete(tmpArchive);
                            }
                            if (swapArchive.exists()) {
                                FileUtils.traverseDelete(swapArchive);
                            }
                        } catch (Exception e) {
                            Map<String, String> ext = new HashMap<>();
                            ext.put("msg", "tmpArchive swapArchive delete Exception: " + e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_1", "1", ext);
                        }
                        try {
                            // Moving the current archive to the backup name keeps it restorable if
                            // the unzip fails. Without a backup the download stops and the archive
                            // stays as it was.
                            if (localArchive.exists()) {
                                boolean renamed = localArchive.renameTo(new File(localArchiveParentPath, tmpArchiveName));
                                if (!renamed) {
                                    Map<String, String> ext = new HashMap<>();
                                    ext.put("msg", "localArchive renameTo not success");
                                    Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_2", "1", ext);

                                    // Caught by the catch just below, which reports
                                    // process_failed_2 again with this message and ends the task
                                    // through onError, leaving the original archive under its own
                                    // name.
                                    throw new IllegalStateException("failed to backup archive");
                                }
                            }
                        } catch (Exception e) {
                            Map<String, String> ext = new HashMap<>();
                            ext.put("msg", "localArchive renameTo Exception: " + e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_2", "1", ext);
                            callback.onError(e);
                            callback.onFinish();
                            return;
                        }
                        //续办解压到archiveLocalPath
                        try {
                            File file = new File(archiveLocalPath);
                            // archiveLocalPath is treated as a directory. With the old archive
                            // renamed away, this creates it, including missing parents, before
                            // unzip fills it.
                            file.mkdirs();
                            FileUtils.unzip(TEMP_ARCHIVE_ZIP_FILE, file);
                        } catch (Exception e) {
                            Map<String, String> ext = new HashMap<>();
                            ext.put("msg", "localArchive unzip Exception: " + e.getMessage());
                            Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", "download_task", "process_failed_3", "1", ext);
                            //如果解压失败，还原存档
                            if (isLocalArchiveExist) {
                                File backup = new File(localArchiveParentPath, tmpArchiveName);
                                if (backup.exists()) {
                                    File unzipped = new File(archiveLocalPath);
                                    if (unzipped.exists()) {
                                        unzipped.renameTo(new File(localArchiveParentPath, swapArchiveName));
                                    }
                                    backup.renameTo(new File(localArchiveParentPath, localArchiveName));
                                }
                            } else {
                                // With no earlier archive there is nothing to restore, so the
                                // partial extraction is deleted.
                                File file = new File(archiveLocalPath);
                                if (file.exists()) {
                                    FileUtils.traverseDelete(file);
                                }
                            }
                            callback.onError(e);
                            callback.onFinish();
                            return;
                        }
                        // On success, the backup copy stays under its hidden name until the next
                        // download's cleanup step deletes it.
                        callback.onSuccess(null);
                        callback.onFinish();
                    } else {
                        // A success status with no body is reported as an HttpException.
                        callback.onError(new HttpException(new Exception("content type error"), "network error"));
                        callback.onFinish();
                    }
                } else {
                    // Non-success status: the body is parsed as a CSRespBase, and its msg and code
                    // are passed to onFailure.
                    String json = "";
                    if (respBody != null) {
                        json = respBody.string();
                    }
                    CSRespBase<Void> respBase = new Gson().fromJson(json, new TypeToken<CSRespBase<Void>>() {
                    }.getType());
                    callback.onFailure(respBase.getMsg(), respBase.getCode());
                    callback.onFinish();
                }
            } catch (Exception e) {
                // Catches failures from execute and anything escaping the inner steps, such as
                // stream close errors or response parsing, and converts them with
                // HttpException.handleException.
                callback.onError(HttpException.handleException(e));
                callback.onFinish();
            } finally {
                // Both the body and the response are closed on every exit from the block,
                // including the early returns.
                if (respBody != null) {
                    respBody.close();
                }
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            // Covers failures outside the HTTP block, such as onStart or building the request
            // throwing, and reports a generic exception instead of the original.
            Logger.e(e, "failed to download");
            callback.onError(new Exception("failed to download"));
            callback.onFinish();
        }
    }
}
