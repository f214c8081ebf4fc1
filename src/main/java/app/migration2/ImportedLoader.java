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

/**
 * Loads at most one Imported from the query, or returns null when no row matches.
 */
public final class ImportedLoader implements Callable {
    public final ImportedDao_Impl dao;
    public final RoomSQLiteQuery query;

    public ImportedLoader(ImportedDao_Impl importedDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = importedDao_Impl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public Object call() {
        ImportedDao_Impl dao = this.dao;
        RoomDatabase roomDatabase = dao.__db;
        Converters converters = dao.__converters;
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        // No cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
        try {
            // Columns are looked up by name, so the query must select all ten or this throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "upload");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "download");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "expire");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            Imported imported = null;
            // Only the first row is read; any extra rows are ignored.
            if (cursor.moveToFirst()) {
                // NULL text columns reach the converters as null; the converters decide the
                // result.
                String uuidString = cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow);
                UUID uuid = converters.toUUID(uuidString);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String typeString = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                Profile.Type type = converters.toProfileType(typeString);

                String source = null;
                if (!cursor.isNull(columnIndexOrThrow4)) {
                    source = cursor.getString(columnIndexOrThrow4);
                }

                imported = new Imported(uuid, name, type, source, cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7), cursor.getLong(columnIndexOrThrow8), cursor.getLong(columnIndexOrThrow9), cursor.getLong(columnIndexOrThrow10));
            }
            return imported;
        } finally {
            cursor.close();
            roomSQLiteQuery.release();
        }
    }
}
