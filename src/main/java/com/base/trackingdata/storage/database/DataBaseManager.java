/*
 * Stores tracking log rows in one SQLite table, BaseBean, and reads them back as BaseBean objects.
 * Rows are read newest first while Uploaded is 0. They are then flagged Uploaded = 1 by row id, by
 * logTime and eventId, or by age, and only flagged rows are later picked for deletion, oldest
 * first. All methods share the one writable database handle opened in the constructor. Every
 * operation catches all exceptions, so a failure quietly becomes no change, 0, null, or an empty
 * or partly filled list.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * Shared instance: getInstance builds it once with the first Context it receives, and later
     * Contexts are ignored.
     */
    private static DataBaseManager INSTANCE;
    private Context context;

    /**
     * Synchronized so that two concurrent first calls still create only one manager.
     */
    public static synchronized DataBaseManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataBaseManager(context);
        }
        return INSTANCE;
    }

    /**
     * Opens the writable database at construction, so every later call uses this handle without
     * reopening it.
     */
    public DataBaseManager(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    public void insert(BaseBean bean) {
        try {
            // Columns are named, so this order only has to match the values array below. No _logid
            // is supplied, and booleans are stored as 1 or 0.
            String sql = "insert into BaseBean"
                    + " ( eventId, trackDetail, pageName, logType, user_id,  " +
                    "deviceInfo, logLevel, trace_id, server_id, game_id, sdk_ver, " +
                    "app_id, model_name, is_focus, Uploaded, logTime, trackSn ) " +
                    "values ( ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // A failed insert is dropped by the empty catch, and the caller gets no signal.
            database.execSQL(sql,
                    new Object[]{
                            bean.getEventId(),
                            bean.getTrackDetail(),
                            bean.getPageName(),
                            bean.getLogType(),
                            bean.user_id,
                            bean.getDeviceInfo(),
                            bean.getLogLevel(),
                            bean.getTrace_id(),
                            bean.getServer_id(),
                            bean.getGame_id(),
                            bean.getSdk_ver(),
                            bean.getApp_id(),
                            bean.getModel_name(),
                            bean.isIs_focus() ? 1 : 0,
                            bean.isUploaded() ? 1 : 0,
                            bean.getLogTime(),
                            bean.getTrackSn()
                    });
        } catch (Exception e) {

        }
    }

    public int queryCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            // Counts by loading every row into a cursor and taking its size; any failure leaves
            // the result at 0.
            String sql = "select * from BaseBean";
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int queryUnUploadCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            // Counts only rows still waiting for upload, using the same cursor-size approach as
            // queryCount.
            String sql = "select * from BaseBean where Uploaded = 0 ";
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public BaseBean queryLatestBean(String eventId) {
        Cursor cursor = null;
        BaseBean bean = null;
        try {
            // The highest logTime for the event wins. The method returns null when nothing matches
            // or the query fails.
            String sql = "select * from BaseBean where eventId = ? order by logTime desc limit 1";
            cursor = database.rawQuery(sql, new String[]{eventId});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    bean = getBeanByCursor(cursor);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    public List<BaseBean> query(int pageSize) {
        Cursor cursor = null;
        List<BaseBean> result = new ArrayList<>();
        try {
            // Returns a page of pending rows, newest first, holding at most pageSize beans.
            String sql = "select * from BaseBean " +
                    "where Uploaded = 0 order by logTime desc limit ?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(pageSize)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);

                    result.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<BaseBean> query(int pageSize, String logLevel) {
        Cursor cursor = null;
        List<BaseBean> result = new ArrayList<>();
        try {
            // Same as query(pageSize), but also filtered to one logLevel; the two arguments bind
            // to the placeholders in order.
            String sql = "select * from BaseBean " +
                    "where Uploaded = 0 and logLevel = ? order by logTime desc limit ? ";
            cursor = database.rawQuery(sql, new String[]{logLevel, String.valueOf(pageSize)});
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);

                    result.add(bean);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads by column position, assuming select * yields _logid at index 0 followed by the 17 data
     * columns in table order. Each flag comes back true only when the stored value is exactly 1.
     */
    private BaseBean getBeanByCursor(Cursor cursor) {
        BaseBean bean = new BaseBean();
        bean.setLogid(cursor.getInt(0));
        bean.setEventId(cursor.getString(1));
        bean.setTrackDetail(cursor.getString(2));
        bean.setPageName(cursor.getString(3));
        bean.setLogType(cursor.getString(4));
        bean.user_id = cursor.getString(5);
        bean.setDeviceInfo(cursor.getString(6));
        bean.setLogLevel(cursor.getString(7));
        bean.setTrace_id(cursor.getString(8));
        bean.setServer_id(cursor.getString(9));
        bean.setGame_id(cursor.getString(10));
        bean.setSdk_ver(cursor.getString(11));
        bean.setApp_id(cursor.getString(12));
        bean.setModel_name(cursor.getString(13));
        bean.setIs_focus(cursor.getInt(14) == 1);
        bean.setUploaded(cursor.getInt(15) == 1);
        bean.setLogTime(cursor.getLong(16));
        bean.setTrackSn(cursor.getInt(17));
        return bean;
    }

    /**
     * Marks beans as uploaded in batches, so no single statement carries more than 50
     * placeholders.
     */
    public void updateList(List<BaseBean> beans) {
        try{
            if (beans == null || beans.isEmpty()){
                return;
            }

            //标记已上传，每批最多50条
            int splitCount = 50;
            // Fewer than 50 beans go out in one statement. Exactly 50 falls through to the loop,
            // which sends them as one full batch.
            if (beans.size() < splitCount){
                update(beans);
                return;
            }

            // With 120 beans: index 0 covers 0..49, index 1 covers 50..99, and index 2 gets
            // toIndex 20 and covers 100..119. With 100 beans, index 2 starts at 100 and the check
            // below stops the loop, so no empty batch is sent.
            for (int index = 0; index <= (beans.size() / splitCount); index++) {
                if (index * splitCount >= beans.size()) {
                    break;
                }
                int toIndex = splitCount;
                if (index * splitCount + splitCount > beans.size()) {
                    toIndex = beans.size() - index * splitCount;
                }
                // subList is a view backed by beans, so the list must not change while batches
                // run.
                List<BaseBean> otherBeans = beans.subList(index * splitCount, index * splitCount + toIndex);
                update(otherBeans);
            }
        } catch (Exception e){

        }
    }

    /**
     * Flags every row whose _logid matches a bean, in one statement with one placeholder per bean.
     * Only beans whose logid was read from a stored row can match anything.
     */
    public void update(List<BaseBean> beans) {
        if (null == beans) {
            return;
        }
        try {
            String[] logids = new String[beans.size()];
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < beans.size(); i++) {
                logids[i] = String.valueOf(beans.get(i).getLogid());
                sb.append("?,");
            }
            // Drops the trailing comma, so three beans yield ?,?,?.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            String sql = "update BaseBean" +
                    " set Uploaded = 1 where _logid in (" + sb.toString() + ")";
            database.execSQL(sql, logids);
        } catch (Exception e) {
        }
    }

    /**
     * Matches on logTime and eventId rather than the row id, so every row sharing both values is
     * flagged together.
     */
    public synchronized void update(BaseBean bean) {
        if (null == bean) {
            return;
        }
        try {
            String sql = "update BaseBean" +
                    " set Uploaded = ? where logTime= ? and eventId = ? ";
            database.execSQL(sql, new Object[]{1, bean.getLogTime(), bean.eventId});

        } catch (Exception e) {
        }
    }


    /**
     * Flags every row older than expiredTime as uploaded without sending it. This also makes those
     * rows candidates for queryOldest and delete.
     */
    public synchronized void updateExpired(long expiredTime){
        try {
            String sql = "update BaseBean" +
                    " set Uploaded = ? where logTime < ?";
            database.execSQL(sql, new Object[]{1, expiredTime});

        } catch (Exception e) {
        }
    }

    /**
     * Selects only rows already flagged as uploaded, oldest first, so pending rows are never
     * chosen for deletion here.
     */
    public List<BaseBean> queryOldest(int count) {
        Cursor cursor = null;
        List<BaseBean> result = new ArrayList<>();
        try {
            String sql = "select * from BaseBean where Uploaded = 1 " +
                    "order by logTime asc limit ?  ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    result.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Removes up to count of the oldest uploaded rows; if fewer uploaded rows exist, fewer are
     * removed.
     */
    public void delete(int count){
        delete(queryOldest(count));
    }

    /**
     * Applies the same 50-per-statement batching as updateList, with the same boundary behaviour,
     * but deletes instead of flagging.
     */
    void delete(List<BaseBean> beans) {
        try{
            if (beans == null || beans.isEmpty()){
                return;
            }

            //每批最多删除50条
            int splitCount = 50;
            if (beans.size() < splitCount){
                deletePartData(beans);
                return;
            }

            for (int index = 0; index <= (beans.size() / splitCount); index++) {
                if (index * splitCount >= beans.size()) {
                    break;
                }
                int toIndex = splitCount;
                if (index * splitCount + splitCount > beans.size()) {
                    toIndex = beans.size() - index * splitCount;
                }
                List<BaseBean> otherBeans = beans.subList(index * splitCount, index * splitCount + toIndex);
                deletePartData(otherBeans);
            }

        } catch (Exception e){

        }
    }

    /**
     * Builds one IN list of placeholders bound to the beans' logids, in the same way as
     * update(List).
     */
    private void deletePartData(List<BaseBean> beans) {
        try {
            if (beans == null || beans.isEmpty()) {
                return;
            }
            String[] logids = new String[beans.size()];
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < beans.size(); i++) {
                logids[i] = String.valueOf(beans.get(i).getLogid());
                sb.append("?,");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            String sql = "delete from BaseBean" +
                    "  where _logid in (" + sb.toString() + ")";
            database.execSQL(sql, logids);
        } catch (Exception e) {
        }
    }
}
