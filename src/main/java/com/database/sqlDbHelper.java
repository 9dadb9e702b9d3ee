/*
 * Defines the SQLite schema for two text-only tables through the SQLiteOpenHelper lifecycle:
 * Operator with name, code and type, and autoOperator with provider and code. onCreate builds both
 * tables when the database file is first made. onUpgrade drops both and rebuilds them, so any
 * version change discards every stored row.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class sqlDbHelper extends SQLiteOpenHelper {

    private static final String operator_table_script = "create table Operator (operator_name text not null," +
            "code text not null,type text not null);";
    private static final String auto_operator_table_script = "create table autoOperator (ServiceProvider text not null," +
            "code text not null);";

    public sqlDbHelper(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(operator_table_script);
        db.execSQL(auto_operator_table_script);
    }

    // Method is called during an upgrade of the database,
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String oper = "DROP TABLE IF EXISTS Operator";
        String autoOper = "DROP TABLE IF EXISTS autoOperator";
        db.execSQL(oper);
        db.execSQL(autoOper);
        // The tables are dropped first so that the CREATE statements in onCreate do not fail on
        // tables that already exist.
        onCreate(db);
    }
}
