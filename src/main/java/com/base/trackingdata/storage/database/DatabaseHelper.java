/*
 * SQLiteOpenHelper for the library's single table. onCreate runs the CREATE statement once, when
 * the database file is first made at version 1.
 */
package com.base.trackingdata.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens track_data.db. The column order is the one DataBaseManager inserts and reads by position.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "track_data.db";

    private static final int DB_VERSION = 1;

    private static final String CREATE_TABLE = "create table BaseBean("
            + "_logid integer primary key autoincrement, eventId text, trackDetail text, pageName text, "
            + "logType text, user_id text, deviceInfo text, logLevel text, trace_id text, server_id text, game_id text, "
            + "sdk_ver text, app_id text, model_name text, is_focus integer, Uploaded integer default 0, logTime integer, trackSn integer)";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * With version 1 and an empty onUpgrade, a schema change reaches existing installs only if
     * DB_VERSION is raised and onUpgrade alters the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
