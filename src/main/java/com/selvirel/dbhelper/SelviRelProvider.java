/*
 * Exposes the PKG and LESSON tables through a ContentProvider backed by SelviRelSQLiteOpenHelper.
 * Each operation takes the table name from the URI's first path segment. Delete, update and query
 * then use the UriMatcher to pick the table, while insert writes to whatever table the segment
 * names. Every selection string is treated as a single column name and turned into "column=?", so
 * callers pass a column name plus one value in selectionArgs. Writes notify observers of the URI
 * so cursors and loaders watching it can reload.
 */
package com.selvirel.dbhelper;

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

    private static final String TAG = SelviRelProvider.class.getCanonicalName();

    private static final int PKG = 1;
    private static final int LESSON = 2;

    private SelviRelSQLiteOpenHelper mDbHelper;
    private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(DbColumns.AUTHORITY, DbColumns.PKG, PKG);
        sMatcher.addURI(DbColumns.AUTHORITY, DbColumns.LESSON, LESSON);
    }

    @Override
    public boolean onCreate() {
        mDbHelper = SelviRelSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Flog.d(TAG, "uri =" + uri + " values");

        long rowId = insertItem(uri, values);
        // Appends the new row id to the request URI; a failed insert yields -1, giving a URI
        // ending in /-1.
        Uri uriNewRow = ContentUris.withAppendedId(uri, rowId);

        return uriNewRow;
    }

    private long insertItem(Uri uri, ContentValues values) {

        long rowId = -1;
        String table = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && !paths.isEmpty()) {

            table = paths.get(0);
        }
        String log = "insert.uri = " + uri + ", table= " + table + ", values = " + values;
        if (table != null) {
            int match = sMatcher.match(uri);

            // The switch has only a default branch, so any URI with a path, matched or not,
            // inserts into the table its first segment names.
            switch (match) {
                default:
                    SQLiteDatabase db = mDbHelper.getWritableDatabase();
                    rowId = db.insert(table, null, values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
            }
        }
        Flog.d(TAG, log + ", rowId = " + rowId);
        return rowId;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int num = 0;
        String table = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && !paths.isEmpty()) {
            table = paths.get(0);
        }
        if (table != null) {
            int match = sMatcher.match(uri);
            switch (match) {
                case PKG:
                    // A null selection passes null as the where clause, which deletes every row of
                    // the table. Otherwise selection "pkg_title" with args {"Unit 1"} becomes
                    // pkg_title=?.
                    num = db.delete(DbColumns.PKG, selection == null
                            ? null
                            : selection + "=?", selectionArgs);
                    break;
                case LESSON:
                    num = db.delete(DbColumns.LESSON, selection == null
                            ? null
                            : selection + "=?", selectionArgs);
                    break;
            }
            // Observers are notified whenever the URI has a path, even if no table matched and
            // nothing was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return num;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int num = 0;
        String table = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && !paths.isEmpty()) {
            table = paths.get(0);
        }
        if (table != null) {
            int match = sMatcher.match(uri);
            switch (match) {
                case PKG:
                    num = db.update(DbColumns.PKG, values, selection + "=?", selectionArgs);
                    break;
                case LESSON:
                    num = db.update(DbColumns.LESSON, values, selection + "=?", selectionArgs);
                    break;
            }
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return num;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A writable handle is opened for reads as well; the returned cursor belongs to the
        // caller, who must close it.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && !paths.isEmpty()) {
            table = paths.get(0);
        }
        if (table != null) {
            int match = sMatcher.match(uri);
            switch (match) {
                case PKG:
                    return db.query(DbColumns.PKG, projection, selection == null
                            ? null
                            : selection + "=?", selectionArgs, null, null, sortOrder);
                case LESSON:
                    return db.query(DbColumns.LESSON, projection, selection == null
                            ? null
                            : selection + "=?", selectionArgs, null, null, sortOrder);
            }
        }
        // Returned for a URI without a path or one the matcher does not know.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The MIME types are the bare strings "pkg" and "lesson"; an unmatched URI throws instead
        // of returning null.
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
