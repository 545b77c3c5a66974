/*
 * Creates and versions the selvirel.db SQLite file holding the PKG and LESSON tables, whose column
 * names come from DbColumns. SQLiteOpenHelper calls onCreate the first time the file is opened,
 * onUpgrade when VERSION is higher than the stored version, and onOpen on every open.
 */
package com.selvirel.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvirel.dbhelper.DbColumns.LessonColumns;
import com.selvirel.dbhelper.DbColumns.PkgColumns;

public class SelviRelSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "selvirel.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops both tables and their
     * rows.
     */
    private static final int VERSION = 1;

    public SelviRelSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Builds a new helper on each call rather than returning a shared one.
     */
    public final static SelviRelSQLiteOpenHelper getInstance(Context context) {
        return new SelviRelSQLiteOpenHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTab(db);
    }

    private void createTab(SQLiteDatabase db) {
        // Flag columns are INTEGER. SQLite's type affinity stores the "1"/"0" strings from
        // Constants as integers.
        String pkg = "CREATE TABLE " + DbColumns.PKG + " (" + PkgColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + PkgColumns.pkg_title + " TEXT,"
                + PkgColumns.pkg_type + " INTEGER," + PkgColumns.pkg_my_course + " INTEGER,"
                + PkgColumns.pkg_is_load + " INTEGER," + PkgColumns.pkg_time + " TEXT,"
                + PkgColumns.pkg_course_list + " TEXT," + PkgColumns.pkg_course_score + " TEXT,"
                + PkgColumns.pkg_course_state + " TEXT," + PkgColumns.pkg_course_alias + " TEXT,"
                + PkgColumns.pkg_course_message + " TEXT," + PkgColumns.pkg_png_path
                + " TEXT" + ");";
        String lesson = "CREATE TABLE " + DbColumns.LESSON + " (" + LessonColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + LessonColumns.belong_to_pkg_title
                + " TEXT,"
                + LessonColumns.lesson_file_id
                + " TEXT,"
                + LessonColumns.lesson_is_open
                + " INTEGER,"
                + LessonColumns.lesson_title
                + " TEXT,"
                + LessonColumns.lesson_score
                + " TEXT,"
                + LessonColumns.lesson_state
                + " TEXT,"
                + LessonColumns.lesson_message
                + " TEXT,"
                + LessonColumns.lesson_file
                + " TEXT,"
                + LessonColumns.lesson_alias
                + " TEXT,"
                + LessonColumns.lesson_type
                + " INTEGER"
                + ");";
        // Both statements run inside the transaction SQLiteOpenHelper opens for onCreate, so a
        // failure leaves neither table behind.
        db.execSQL(pkg);
        db.execSQL(lesson);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Foreign key enforcement is a per-connection setting, so it is turned on at every open;
        // read-only handles are skipped.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * IF EXISTS lets the drop run even when a table was never created.
     */
    private void deleteTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + DbColumns.PKG);
        db.execSQL("DROP TABLE IF EXISTS " + DbColumns.LESSON);
    }
    
    /**
     * Ignores both version numbers: any upgrade discards all package and lesson data and rebuilds
     * the current schema through createTab.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {        
        deleteTable(db);
        createTab(db);
    }
}
