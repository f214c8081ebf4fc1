/*
 * Runs a Room query and turns its first row into an Imported, returning null when the result is
 * empty. Columns are found by name, so the query may select them in any order, but it must include
 * all ten, or getColumnIndexOrThrow throws. NULL text columns reach the converters as null, and
 * the six numeric columns are read with getLong. The cursor is closed and the query released in
 * finally, whether reading succeeds or throws.
 */
package app.migration2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.pelvarel.vpn.service.data.Converters;
import com.pelvarel.vpn.service.data.Imported;
import com.pelvarel.vpn.service.data.ImportedDao_Impl;
import com.pelvarel.vpn.service.model.Profile;

import java.util.UUID;
import java.util.concurrent.Callable;

public final class ImportedLoader implements Callable {
    public final ImportedDao_Impl dao;
    public final RoomSQLiteQuery query;

    public ImportedLoader(ImportedDao_Impl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        RoomDatabase roomDatabase = dao.__db;
        Converters converters = dao.__converters;
        // The query is run with no cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
        try {
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int intervalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
            int uploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload");
            int downloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download");
            int totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            int expireIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expire");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            Imported imported = null;
            // Only the first row is read, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                // uuid and type pass through the converters even when null, so their null handling
                // lives there.
                String uuidString = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                UUID uuid = converters.toUUID(uuidString);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String typeString = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                Profile.Type type = converters.toProfileType(typeString);

                String source = null;
                if (!cursor.isNull(sourceIndex)) {
                    source = cursor.getString(sourceIndex);
                }

                imported = new Imported(uuid, name, type, source, cursor.getLong(intervalIndex), cursor.getLong(uploadIndex), cursor.getLong(downloadIndex), cursor.getLong(totalIndex), cursor.getLong(expireIndex), cursor.getLong(createdAtIndex));
            }
            return imported;
        } finally {
            cursor.close();
            // release hands the RoomSQLiteQuery back for reuse, so this loader's query must not be
            // run again after call returns.
            query.release();
        }
    }
}
