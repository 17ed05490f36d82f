/*
 * Wraps DataBaseManager for callers. Inserts, deletions and expiry marking are handed to
 * ThreadMangaer as Runnables. Counts and page reads are submitted to FutureThreadPool, and the
 * caller blocks on the returned FutureTask for the answer. Every path reaches the same
 * DataBaseManager singleton, mostly through the application context. deleteTrackInfo combines the
 * pieces by counting rows and trimming the oldest uploaded ones above the configured local
 * maximum.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.utils.CommonUtils;
import com.base.trackingdata.utils.FutureThreadPool;
import com.base.trackingdata.utils.ThreadMangaer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DbDataHelper {

    private static DbDataHelper INSTANCE;

    public static synchronized DbDataHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DbDataHelper();
        }
        return INSTANCE;
    }

    /**
     * Passes the application context, so if this is the first call, the manager singleton stores
     * that context rather than a short-lived one.
     */
    public void insert(final Context context, final BaseBean baseBean) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context.getApplicationContext()).insert(baseBean);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the other reads, and returns null on no match or on any
     * failure.
     */
    public BaseBean queryLatestBean(Context context, String eventId) {
        try {
            DataBaseManager baseManager = DataBaseManager.getInstance(context);
            return baseManager.queryLatestBean(eventId);
        } catch (Exception e) {
            return null;
        }

    }

    private int queryCount(final Context context) {
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DataBaseManager.getInstance(context.getApplicationContext()).queryCount();
            }
        });
        int count = 0;
        try {
            // get blocks until the pooled count finishes. An interrupt or failure prints the stack
            // trace and leaves the count at 0.
            count = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int queryUnUploadCount(final Context context) {
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return DataBaseManager.getInstance(context.getApplicationContext()).queryUnUploadCount();
            }
        });
        int count = 0;
        try {
            count = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns null rather than an empty list when the task fails, so callers must check for null;
     * an empty list means no pending row matched.
     */
    public List<BaseBean> queryCountBean(final Context context, final String logLevel, final int count) {
        List<BaseBean> result = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() {
                    DataBaseManager baseManager = DataBaseManager.getInstance(context);
                    return baseManager.query(count, logLevel);

                }
            });
            result = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<BaseBean> queryCountBean(final Context context, final int count) {
        List<BaseBean> result = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    DataBaseManager baseManager = DataBaseManager.getInstance(context.getApplicationContext());
                    return baseManager.query(count);
                }
            });
            result = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the same query as the logLevel overload of queryCountBean, but reaches the manager
     * through the application context.
     */
    public List<BaseBean> queryNormalCountBean(final Context context, final String logLevel, final int count) {
        List<BaseBean> result = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    DataBaseManager baseManager = DataBaseManager.getInstance(context.getApplicationContext());
                    return baseManager.query(count, logLevel);
                }
            });
            result = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteTrackInfo(Context context, TrackConfig config) {
        // Blocks on the pooled count before deciding whether anything needs deleting.
        int count = DbDataHelper.getInstance().queryCount(context);
        if (count == 0) {
            //如果数据库总量已经为‘0’了，不需要执行删除操作
            return;
        }
        //本地日志需要保存的最大数量
        int local_max_count = CommonUtils.safeParseInt(config.getLocal_max_count());
        // For example, 1200 rows with local_max_count 1000 gives delCount 200, so up to 200 of the
        // oldest uploaded rows are queued for deletion. A maximum at or above the count deletes
        // nothing.
        int delCount = count - local_max_count;
        if (delCount > 0) {
            DbDataHelper.getInstance().deleteExpiredData(context, delCount);
        }
    }

    /**
     * Queues the deletion. Because DataBaseManager.delete picks only uploaded rows, pending logs
     * remain even when the total exceeds the limit.
     */
    public void deleteExpiredData(final Context context, final int deletedCount) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context).delete(deletedCount);
            }
        });
    }

    /**
     * Queues flagging of rows with logTime below expiredTime as uploaded, so they stop being
     * returned as pending and become eligible for deletion.
     */
    public void updateOverData(final Context context, final long expiredTime) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.getInstance(context).updateExpired(expiredTime);
            }
        });
    }

}
