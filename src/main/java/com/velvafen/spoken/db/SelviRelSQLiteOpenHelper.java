/*
 * Creates the selvirel.db SQLite file at schema version 1, holding the PKG and LESSON tables.
 * onCreate builds both tables, and any version upgrade drops both and recreates them, discarding
 * every stored row.
 */
package com.velvafen.spoken.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SelviRelSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "selvirel.db";
    private static final int VERSION = 1;

    public SelviRelSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Builds a new helper on every call; no instance is shared between callers.
     */
    public static final SelviRelSQLiteOpenHelper getInstance(Context context) {
        return new SelviRelSQLiteOpenHelper(context);
    }

    public void onCreate(SQLiteDatabase db) {
        createTab(db);
    }

    private void createTab(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PKG (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_title TEXT,pkg_type INTEGER,pkg_my_course INTEGER,pkg_is_load INTEGER,pkg_time TEXT,pkg_course_list TEXT,pkg_course_score TEXT,pkg_course_state TEXT,pkg_course_alias TEXT,pkg_course_message TEXT,pkg_png_path TEXT);");
        db.execSQL("CREATE TABLE LESSON (_id INTEGER PRIMARY KEY AUTOINCREMENT,belong_to_pkg_title TEXT,lesson_file_id TEXT,lesson_is_open INTEGER,lesson_title TEXT,lesson_score TEXT,lesson_state TEXT,lesson_message TEXT,lesson_file TEXT,lesson_alias TEXT,lesson_type INTEGER);");
    }

    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            // Foreign-key enforcement is switched on only for writable connections; neither table
            // declares a foreign key.
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    private void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS PKG");
        db.execSQL("DROP TABLE IF EXISTS LESSON");
    }

    /**
     * Ignores both version numbers: every upgrade drops the two tables before recreating them with
     * the current schema, so existing rows are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteTable(db);
        createTab(db);
    }
}
