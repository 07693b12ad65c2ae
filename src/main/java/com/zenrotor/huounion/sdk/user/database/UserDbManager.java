/*
 * Reads and writes local login records through a single shared UserDbHelper. Each method opens the
 * database, runs one query or write, and closes it again. Exceptions are caught and printed, so
 * readers return an empty list or null instead of throwing. saveUser chains the lookups: it finds
 * an existing row by username and then by member id, reuses that row's _id to choose between
 * update and insert, and reads the stored row back by member id.
 */
package com.zenrotor.huounion.sdk.user.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.domain.pojo.UserDb;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserDbManager {

    private UserDbManager() {

    }

    /**
     * Built when the singleton is created, so AppContextHelper must hold a context before the
     * first getInstance call; the version is fixed at 1, so UserDbHelper.onUpgrade is not reached
     * from here.
     */
    private final UserDbHelper dbHelper = new UserDbHelper(AppContextHelper.getContext(), null, 1);

    public static UserDbManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates INSTANCE exactly once, even when several threads call at the same
     * time.
     */
    public static class InstanceHolder {
        private static final UserDbManager INSTANCE = new UserDbManager();
    }

    /**
     * Returns every row, newest updateTime first; the list is empty, never null, when the table
     * has no rows, the database is not open, or any step throws.
     */
    public List<UserDb> getAllUsers() {
        List<UserDb> userDbList = new LinkedList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                Cursor cursor = db.query(UserDbHelper.TABLE_NAME, null, null, null,
                        null, null, FIELD_UPDATE_TIME + " desc", null);
                while (cursor.moveToNext()) {
                    UserDb user;
                    Long updateTime;
                    String sdkMemid, hUsername, hPassword, channel;
                    sdkMemid = cursor.getString(cursor.getColumnIndex(FIELD_SDK_MEM_ID));
                    hUsername = cursor.getString(cursor.getColumnIndex(FIELD_H_USERNAME));
                    hPassword = cursor.getString(cursor.getColumnIndex(FIELD_H_PASSWORD));
                    channel = cursor.getString(cursor.getColumnIndex(FIELD_USER_CH));
                    // updateTime holds seconds since the epoch, as written by saveUser.
                    updateTime = cursor.getLong(cursor.getColumnIndex(FIELD_UPDATE_TIME));
                    user = new UserDb(sdkMemid, hUsername, hPassword, channel);
                    user.setUpdateTime(updateTime);
                    user._id = cursor.getInt(cursor.getColumnIndex(FIELD_ID));
                    userDbList.add(user);
                }
                cursor.close();
            }
            // The database is closed after each call; the next getReadableDatabase call opens it
            // again.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDbList;
    }

    /**
     * Which record counts as latest depends on UserDb's own ordering used by Collections.sort, not
     * on the descending order of the query; the method returns the last element after sorting, or
     * null when there are no rows.
     */
    public UserDb getLatestUser() {
        List<UserDb> users = getAllUsers();
        LogUtils.e("UserDb", users.size());
        UserDb maxUser = null;
        if (users.size() > 0) {
            Collections.sort(users);
            maxUser = users.get(users.size() - 1);
        }
        return maxUser;
    }

    /**
     * A null or empty username returns null without opening the database; the limit of "1"
     * together with the UNIQUE column means the loop sees at most one row.
     */
    public UserDb getUserByUsername(String username) {
        UserDb userDb = null;
        if (!TextUtils.isEmpty(username)) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    String selection = FIELD_H_USERNAME + "=?";
                    String[] selectionArgs = new String[]{username};
                    Cursor query = db.query(UserDbHelper.TABLE_NAME, null, selection, selectionArgs,
                            null, null, null, "1");
                    String sdkMemId;
                    String hUsername;
                    String hPassword;
                    String ch;
                    Long updateTime;
                    while (query.moveToNext()) {
                        sdkMemId = query.getString(query.getColumnIndex(FIELD_SDK_MEM_ID));
                        hUsername = query.getString(query.getColumnIndex(FIELD_H_USERNAME));
                        hPassword = query.getString(query.getColumnIndex(FIELD_H_PASSWORD));
                        ch = query.getString(query.getColumnIndex(FIELD_USER_CH));
                        updateTime = query.getLong(query.getColumnIndex(FIELD_UPDATE_TIME));
                        userDb = new UserDb(sdkMemId, hUsername, hPassword, ch);
                        userDb._id = query.getInt(query.getColumnIndex(FIELD_ID));
                        userDb.setUpdateTime(updateTime);
                    }
                    query.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userDb;
    }

    /**
     * Works the same way as getUserByUsername but matches on the sdk_mem_id column; the literal
     * selection text is the same name as FIELD_SDK_MEM_ID.
     */
    public UserDb getUserByMemId(String sdk_mem_id) {
        UserDb userDb = null;
        if (!TextUtils.isEmpty(sdk_mem_id)) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    String selection = "sdk_mem_id=?";
                    String[] selectionArgs = new String[]{sdk_mem_id};
                    Cursor query = db.query(UserDbHelper.TABLE_NAME, null, selection, selectionArgs,
                            null, null, null, "1");
                    String sdkMemId;
                    String hUsername;
                    String hPassword;
                    String ch;
                    Long updateTime;
                    while (query.moveToNext()) {
                        sdkMemId = query.getString(query.getColumnIndex(FIELD_SDK_MEM_ID));
                        hUsername = query.getString(query.getColumnIndex(FIELD_H_USERNAME));
                        hPassword = query.getString(query.getColumnIndex(FIELD_H_PASSWORD));
                        ch = query.getString(query.getColumnIndex(FIELD_USER_CH));
                        updateTime = query.getLong(query.getColumnIndex(FIELD_UPDATE_TIME));
                        userDb = new UserDb(sdkMemId, hUsername, hPassword, ch);
                        userDb._id = query.getInt(query.getColumnIndex(FIELD_ID));
                        userDb.setUpdateTime(updateTime);
                    }
                    query.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userDb;
    }

    /**
     * Removes every row whose username matches; a count of zero is logged as an error, and
     * exceptions are logged rather than rethrown.
     */
    public void deleteUser(String userName) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = FIELD_H_USERNAME + "=?";
            String[] whereArgs = {userName};
            int delete = db.delete(UserDbHelper.TABLE_NAME, whereClause, whereArgs);
            if (delete != 0) {
                LogUtils.i("delete huounion user success username=" + userName);
            } else {
                LogUtils.e("delete huounion user error username=" + userName);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("delete fail username=" + userName);
        }

    }

    /**
     * 保存用户到数据库
     *
     * @param user 要保存的用户
     * @return 保存后从数据库读出的用户，失败时为null
     */
    public UserDb saveUser(UserDb user) {
        UserDb userDb = null;
        // A record without a member id is never stored, and the caller gets null.
        if (TextUtils.isEmpty(user.getSdk_mem_id())) {
            return null;
        }
        // Taking the _id of a row with the same username turns the save into an update of that
        // row.
        UserDb oldUser = getUserByUsername(user.getH_username());
        if (oldUser != null) {
            user.set_id(oldUser.get_id());
        }

        try {
            if (user != null) {
                if (!TextUtils.isEmpty(user.sdk_mem_id)) {
                    // The member-id lookup runs second, so its _id wins when the two keys point to
                    // different rows; for example, username in row 3 and member id in row 5 leads
                    // to an update of row 5.
                    oldUser = getUserByMemId(user.sdk_mem_id);
                    if (oldUser != null) {
                        user.set_id(oldUser.get_id());
                    }
                }
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            long insert;
            values.put(FIELD_SDK_MEM_ID, user.sdk_mem_id);
            // Username and password are only put when non-null, so an update keeps the stored
            // values, while ch is always written, even as null.
            if (user.h_username != null) {
                values.put(FIELD_H_USERNAME, user.h_username);
            }
            if (user.h_password != null) {
                values.put(FIELD_H_PASSWORD, user.h_password);
            }
            values.put(FIELD_USER_CH, user.ch);
            // Stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
            values.put(FIELD_UPDATE_TIME, System.currentTimeMillis() / 1000);
            // update returns the number of rows changed and insert returns the new row id or -1,
            // so a value above zero means success in both branches.
            if (user._id != null) {
                insert = db.update(UserDbHelper.TABLE_NAME, values, "_id=?", new String[]{String.valueOf(user._id)});
            } else {
                insert = db.insert(UserDbHelper.TABLE_NAME, null, values);
            }
            if (insert > 0) {
                LogUtils.i("insert or update user success h_username=" + user.h_username);
            } else {
                LogUtils.e("insert or update user fail h_username=" + user.h_username);
            }
            db.close();
            // Reading the row back by member id gives the caller the stored _id and timestamp; the
            // result is null if nothing with that member id was written.
            userDb = getUserByMemId(user.sdk_mem_id);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("insert or update user fail h_username=" + user.h_username);
        }
        return userDb;
    }

    /**
     * These column names are shared with UserDbHelper's create statement, so renaming one changes
     * the schema of newly created tables.
     */
    public static final String FIELD_ID = "_id";
    public static final String FIELD_SDK_MEM_ID = "sdk_mem_id";
    public static final String FIELD_H_USERNAME = "h_username";
    public static final String FIELD_H_PASSWORD = "h_password";
    public static final String FIELD_USER_CH = "ch";
    public static final String FIELD_UPDATE_TIME = "updateTime";
}
