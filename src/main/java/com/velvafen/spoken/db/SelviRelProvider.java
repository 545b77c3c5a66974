/*
 * Serves the PKG and LESSON tables through a content provider registered under the com.selvirel
 * authority. Each operation takes the URI's first path segment as the table; delete, update and
 * query then dispatch through the UriMatcher to a fixed table name, while insert writes to the
 * table named by that segment. The selection argument is treated as one column name and turned
 * into "column=?", so callers pass a column name plus one value rather than a full WHERE clause.
 * Insert, delete and update notify observers on the URI they were given.
 */
package com.velvafen.spoken.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.selvirel.util.Flog;

import java.util.List;

public class SelviRelProvider extends ContentProvider {
    /**
     * Match codes returned by sMatcher for the two table paths; any other URI matches as
     * UriMatcher.NO_MATCH.
     */
    private static final int LESSON = 2;
    private static final int PKG = 1;
    private static final String TAG = SelviRelProvider.class.getCanonicalName();
    private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SelviRelSQLiteOpenHelper mDbHelper;

    static {
        sMatcher.addURI(DbColumns.AUTHORITY, DbColumns.PKG, PKG);
        sMatcher.addURI(DbColumns.AUTHORITY, DbColumns.LESSON, LESSON);
    }

    public boolean onCreate() {
        // getInstance builds a new helper, so this provider holds its own; the database file is
        // opened on the first getWritableDatabase call.
        this.mDbHelper = SelviRelSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Flog.d(TAG, "uri =" + uri + " values");
        return ContentUris.withAppendedId(uri, insertItem(uri, values));
    }

    private long insertItem(Uri uri, ContentValues values) {
        long result = -1;
        List<String> pathSegments = uri.getPathSegments();
        String table = null;
        // A URI with no path leaves table null, so nothing is written and -1 is returned.
        if (!(pathSegments == null || pathSegments.isEmpty())) {
            table = pathSegments.get(0);
        }
        String message = "insert.uri = " + uri + ", table= " + table + ", values = " + values;
        if (table != null) {
            // The switch has only a default branch, so every URI with a first segment, matched or
            // not, is inserted into the table named by that segment.
            switch (sMatcher.match(uri)) {
                default:
                    result = this.mDbHelper.getWritableDatabase().insert(table, null, values);
                    // Observers are notified after the insert call, whether or not it returned -1.
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
            }
        }
        Flog.d(TAG, message + ", rowId = " + result);
        return result;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase mSQLiteDatabase = this.mDbHelper.getWritableDatabase();
        int result = 0;
        List<String> pathSegments = uri.getPathSegments();
        String table = null;
        if (!(pathSegments == null || pathSegments.isEmpty())) {
            table = pathSegments.get(0);
        }
        if (table != null) {
            switch (sMatcher.match(uri)) {
                case PKG:
                    // With selection "pkg_title" and selectionArgs {"Basics"} the WHERE clause is
                    // pkg_title=? bound to Basics; a null selection passes no WHERE clause, so
                    // every row of the table is deleted.
                    result = mSQLiteDatabase.delete("PKG", selection == null ? null : selection + "=?", selectionArgs);
                    break;
                case LESSON:
                    result = mSQLiteDatabase.delete(DbColumns.LESSON, selection == null ? null : selection + "=?", selectionArgs);
                    break;
            }
            // Runs for any URI with a path, even when neither case matched and no row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase mSQLiteDatabase = this.mDbHelper.getWritableDatabase();
        int result = 0;
        List<String> pathSegments = uri.getPathSegments();
        String table = null;
        if (!(pathSegments == null || pathSegments.isEmpty())) {
            table = pathSegments.get(0);
        }
        if (table != null) {
            switch (sMatcher.match(uri)) {
                case PKG:
                    // Same selection rule as delete: a null selection updates every row in the
                    // table.
                    result = mSQLiteDatabase.update("PKG", values, selection == null ? null : selection + "=?", selectionArgs);
                    break;
                case LESSON:
                    result = mSQLiteDatabase.update(DbColumns.LESSON, values, selection == null ? null : selection + "=?", selectionArgs);
                    break;
            }
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor query;
        // The writable database is opened even for reads.
        SQLiteDatabase mSQLiteDatabase = this.mDbHelper.getWritableDatabase();
        List<String> pathSegments = uri.getPathSegments();
        String table = null;
        if (!(pathSegments == null || pathSegments.isEmpty())) {
            table = pathSegments.get(0);
        }
        if (table != null) {
            switch (sMatcher.match(uri)) {
                case PKG:
                    query = mSQLiteDatabase.query("PKG", projection, selection == null ? null : selection + "=?", selectionArgs, null, null, sortOrder);
                    break;
                case LESSON:
                    query = mSQLiteDatabase.query(DbColumns.LESSON, projection, selection == null ? null : selection + "=?", selectionArgs, null, null, sortOrder);
                    break;
                default:
                    // An unmatched URI returns a null cursor, while getType throws for the same
                    // URI.
                    return null;
            }
        } else {
            query = null;
        }
        return query;
    }

    /**
     * Returns the short labels "pkg" and "lesson"; any other URI throws IllegalArgumentException.
     */
    public String getType(Uri uri) {
        switch (sMatcher.match(uri)) {
            case PKG:
                return "pkg";
            case LESSON:
                return "lesson";
            default:
                throw new IllegalArgumentException("Unkown Uri:" + uri);
        }
    }
}
