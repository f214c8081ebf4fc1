/*
 * Turns the first row of a Room query into a Pending, converting the uuid and type text columns
 * through the DAO's Converters and reading the other columns as text or longs. The DAO supplies
 * both the database and the converters. The query is released when call ends, on success or on a
 * thrown error, so an instance must not be called again afterwards.
 */
package app.migration2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelvarel.vpn.service.data.Converters;
import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;

import java.util.concurrent.Callable;

/**
 * Loads at most one Pending from the query, or returns null when no row matches.
 */
public final class PendingQueryCallable implements Callable {
    public final PendingDao_Impl dao;
    public final RoomSQLiteQuery query;

    public PendingQueryCallable(PendingDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Converters converters = dao.__converters;
        // The cursor is not copied (false) and no cancellation signal is passed, so it reads the
        // query result directly.
        Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            Pending pending = null;
            // Extra rows are ignored. Columns are found by name, so a missing column throws
            // IllegalArgumentException rather than reading the wrong one.
            if (cursor.moveToFirst()) {
                // The argument order must match Pending's constructor: uuid, name, type and
                // source, then interval, upload, download, total, expire and createdAt as longs.
                pending = new Pending(
                    converters.toUUID(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "uuid"))),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
                    converters.toProfileType(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type"))),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "source")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "interval")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "upload")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "download")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "total")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "expire")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "createdAt")));
            }
            return pending;
        } finally {
            // The cursor is closed before the query goes back to Room, and both steps run even
            // when building the Pending throws.
            cursor.close();
            query.release();
        }
    }
}
