/*
 * Runs a Room query on the imported DAO's database and shapes the result by kind. Kind 0 collects
 * the first column of every row into a list of UUIDs through the converters. Any other kind reads
 * the first column of the first row as a boolean. Both paths close the cursor and release the
 * query in finally.
 */
package app.migration2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.pelvarel.vpn.service.data.Converters;
import com.pelvarel.vpn.service.data.ImportedDao_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class UuidQuery implements Callable {
    public UuidQuery(ImportedDao_Impl dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    public final int kind;
    public final ImportedDao_Impl dao;
    public final RoomSQLiteQuery query;

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                Cursor cursor = DBUtil.query(dao.__db, query, false, null);
                try {
                    Converters converters = dao.__converters;
                    // The list is sized from the row count. A NULL column is passed to toUUID as
                    // null, so the list holds whatever the converter returns for it.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String string = cursor.isNull(0) ? null : cursor.getString(0);
                        arrayList.add(converters.toUUID(string));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(dao.__db, query, false, null);
                try {
                    // Any non-zero value means true, so a count of 3 gives TRUE, and an empty
                    // result gives FALSE.
                    return cursor.moveToFirst() ? Boolean.valueOf(cursor.getInt(0) != 0) : Boolean.FALSE;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }
    }
}
