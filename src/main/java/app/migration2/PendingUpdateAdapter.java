/*
 * Binds a Pending entity to Room's update of the pending table, locating the row by the entity's
 * uuid. The ten SET values use the same converters and order as the insert, and the uuid is bound
 * a second time at index 11 for the WHERE clause. UPDATE OR REPLACE resolves a unique-constraint
 * conflict by removing the conflicting row instead of aborting.
 */
package app.migration2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;
import com.pelvarel.vpn.service.model.Profile;

import java.util.UUID;

public final class PendingUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public PendingUpdateAdapter(PendingDao_Impl pendingDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pendingDao;
    }

    public final PendingDao_Impl dao;

    @Override
    public String createQuery() {
        return "UPDATE OR REPLACE `pending` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?";
    }

    /**
     * The converter decides between NULL and text, and a NULL uuid at index 11 matches no row.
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
        // Positions 1 to 10 mirror the SET list in createQuery.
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
        stmt.bindLong(5, pendingItem.getInterval());
        stmt.bindLong(6, pendingItem.getUpload());
        stmt.bindLong(7, pendingItem.getDownload());
        stmt.bindLong(8, pendingItem.getTotal());
        stmt.bindLong(9, pendingItem.getExpire());
        stmt.bindLong(10, pendingItem.getCreatedAt());
        // Binding the uuid again ties the WHERE clause to the entity's own row.
        bind(pendingItem.getUuid(), stmt, 11);
    }
}
