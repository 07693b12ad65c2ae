/*
 * Creates and upgrades the SQLite database file that holds local login records. The table name
 * gets a suffix from HuoUnionSDK's current platform, so each platform has its own table inside one
 * database file. onCreate builds the table with unique username and member-id columns. onUpgrade
 * clears all rows and then runs the same create statement when the version changes.
 */
package com.zenrotor.huounion.sdk.user.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * Description： 本地登陆纪录SqliteHelper
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UserDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "huounion_user.db";
    /**
     * This value is computed once, when the class is first loaded, so HuoUnionSDK.getInstance()
     * must already report the platform by then; the name then stays fixed for the life of the
     * process.
     */
    public static final String TABLE_NAME = "huounion_user_table" + HuoUnionSDK.getInstance().getCurrentPlatform();

    /**
     * The factory argument is not passed on, so the default cursor factory is used.
     */
    public UserDbHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of the UNIQUE constraints, an insert that repeats an existing username or member
        // id fails; UserDbManager.saveUser looks up matching rows first so it can update them
        // instead.
        String sql = "create table if not exists " + TABLE_NAME + "(" + UserDbManager.FIELD_ID + " integer primary key autoincrement,"
                + UserDbManager.FIELD_H_USERNAME + " String UNIQUE," + UserDbManager.FIELD_H_PASSWORD + " String,"
                + UserDbManager.FIELD_USER_CH + " String,"
                + UserDbManager.FIELD_SDK_MEM_ID + " String UNIQUE," + UserDbManager.FIELD_UPDATE_TIME + " Long" + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            // Clears the rows but keeps the table, so the following create statement finds the
            // table already present and leaves it as it is.
            db.delete(TABLE_NAME, null, null);
            onCreate(db);
        }
    }
}
