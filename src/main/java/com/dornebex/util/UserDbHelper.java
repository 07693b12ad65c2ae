/*
 * Opens sh_user.db at version 1 and creates its user table on first use; executeSql runs any given
 * statement on the writable database.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts this device has logged in with: table user(name,pwd,time,realname).
 */
public class UserDbHelper extends SQLiteOpenHelper {
    public UserDbHelper(Context context) {
        super(context, "sh_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is new; "if not exists" makes a repeated run
        // harmless.
        db.execSQL("create table if not exists user(name text,pwd text,time text,realname text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void executeSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
