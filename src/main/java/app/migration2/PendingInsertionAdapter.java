/*
 * Binds a Pending entity to Room's insert for the pending table, using the same ten columns and
 * conversions as the imported insert. Under INSERT OR REPLACE, a row that conflicts on a unique or
 * primary key is deleted and the new row is written in its place, rather than the statement
 * failing. Room calls createQuery to compile the statement, then bind once for each entity.
 */
package app.migration2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;
import com.pelvarel.vpn.service.model.Profile;

import java.util.UUID;

public final class PendingInsertionAdapter extends EntityInsertionAdapter {
    public PendingInsertionAdapter(PendingDao_Impl pendingDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pendingDao;
    }

    public final PendingDao_Impl dao;

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `pending` (`uuid`,`name`,`type`,`source`,`interval`,`upload`,`download`,`total`,`expire`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * A null from fromUUID becomes a bound NULL rather than a string.
     */
    private final void bind(UUID uuid, SupportSQLiteStatement statement, int index) {
        String value = dao.__converters.fromUUID(uuid);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private final void bind(Profile.Type type, SupportSQLiteStatement statement, int index) {
        String value = dao.__converters.fromProfileType(type);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object object) {
        // The object must be a Pending, and index numbers follow createQuery's column list,
        // starting at 1.
        Pending pendingItem = (Pending) object;
        bind(pendingItem.getUuid(), stmt, 1);
        if (pendingItem.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, pendingItem.getName());
        }
        bind(pendingItem.getType(), stmt, 3);
        if (pendingItem.getSource() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, pendingItem.getSource());
        }
        // Numeric fields are bound directly as longs and have no NULL case.
        stmt.bindLong(5, pendingItem.getInterval());
        stmt.bindLong(6, pendingItem.getUpload());
        stmt.bindLong(7, pendingItem.getDownload());
        stmt.bindLong(8, pendingItem.getTotal());
        stmt.bindLong(9, pendingItem.getExpire());
        stmt.bindLong(10, pendingItem.getCreatedAt());
    }
}
