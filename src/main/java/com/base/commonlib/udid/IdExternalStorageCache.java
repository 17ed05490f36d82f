/*
 * Holds the device udid in memory behind a read-write lock and fills it once from external storage
 * through IdExternalStorage.load. init must run before the stored value becomes visible, and until
 * then getUdid sees only what setUdid wrote. After a load succeeds, the loaded flag makes further
 * init calls return without touching storage.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IdExternalStorageCache {

    private static ReadWriteLock sLock = new ReentrantReadWriteLock();
    private static final AtomicBoolean sStorageLoaded = new AtomicBoolean(false);
    private static IdEnv sContent = new IdEnv();


    public static void init(final Context context) {
        load(context);
    }

    public static String getUdid() {
        sLock.readLock().lock();
        try {
            // sContent is null after a load that found nothing while no udid had been set, so
            // callers then get an empty string rather than null.
            return sContent == null ? "" : sContent.udid;
        } finally {
            sLock.readLock().unlock();
        }
    }

    public static void setUdid(final String udid) {
        sLock.writeLock().lock();
        try {
            if (sContent == null) {
                sContent = new IdEnv();
            }
            sContent.udid = udid;
        } finally {
            sLock.writeLock().unlock();
        }
    }

    private static void load(final Context context) {
        if (sStorageLoaded.get()) {
            return;
        }
        loadSync(context);
    }

    private static void loadSync(final Context context) {
        if (sStorageLoaded.get()) {
            return;
        }

        // Storage is read before the write lock is taken, so getUdid and setUdid are not blocked
        // during file I/O.
        final IdEnv result = IdExternalStorage.load(context);
        sLock.writeLock().lock();
        try {
            // A udid set while storage was being read is newer than the stored one and stays.
            String setUdid = sContent == null ? null : sContent.udid;
            if (result != null) {
                sContent = result;
            } else {
                sContent = null;
            }
            if (!TextUtils.isEmpty(setUdid)) {
                if (sContent == null) {
                    sContent = new IdEnv();
                }
                sContent.udid = setUdid;
            }
            // The flag is set under the write lock, once sContent holds its final value, so later
            // loads skip storage.
            sStorageLoaded.set(true);
        } finally {
            sLock.writeLock().unlock();
        }
    }
}
