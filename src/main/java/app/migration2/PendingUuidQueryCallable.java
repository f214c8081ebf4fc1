/*
 * Runs a Room query on the Pending DAO's database and reads only column 0 of the cursor. It reads
 * either every row as a UUID or the first row as a flag. The query is released after the call.
 */
package app.migration2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.pelvarel.vpn.service.data.PendingDao_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * kind 1 returns first-column values as a list of UUIDs; other kinds return a Boolean.
 */
public final class PendingUuidQueryCallable implements Callable {
    public final int kind;
    public final PendingDao_Impl dao;
    public final RoomSQLiteQuery query;

    public PendingUuidQueryCallable(PendingDao_Impl dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            if (kind == 1) {
                // The list is sized from the row count, and a null column is passed to toUUID as
                // null.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(dao.__converters.toUUID(cursor.isNull(0) ? null : cursor.getString(0)));
                }
                return arrayList;
            }
            // A first row holding 3 gives true and one holding 0 gives false. An empty result
            // gives false.
            return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
