/*
 * Runs raw SQL against the OperatorDb database, version 1, through one sqlDbHelper. Each call
 * closes the current handle if it is open and asks the helper for a fresh writable one before
 * executing. Any exception is printed and swallowed, so executeQuery gives no sign of failure and
 * selectQuery returns null.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class sqlhandler {


    SQLiteDatabase sqlDatabase;
    Context context;
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "OperatorDb";
    sqlDbHelper dbHelper;

    public sqlhandler(Context context) {
        dbHelper = new sqlDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqlDatabase = dbHelper.getWritableDatabase();
    }


    public void executeQuery(String sqlQuery, Object... bindArgs) {
        try {
            if (sqlDatabase.isOpen()) {
                sqlDatabase.close();
            }
            sqlDatabase = dbHelper.getWritableDatabase();
            sqlDatabase.execSQL(sqlQuery, bindArgs);
        } catch (Exception e) {
            System.out.println("DATABASE ERROR " + e);
        }
    }

    public Cursor selectQuery(String sqlQuery, String... selectionArgs) {
        Cursor cursor = null;
        try {
            if (sqlDatabase.isOpen()) {
                sqlDatabase.close();
            }
            sqlDatabase = dbHelper.getWritableDatabase();
            cursor = sqlDatabase.rawQuery(sqlQuery, selectionArgs);
        } catch (Exception e) {
            System.out.println("DATABASE ERROR " + e);
        }
        // This is null when the query or the reopen throws, so callers must check it before
        // reading.
        return cursor;
    }
}
