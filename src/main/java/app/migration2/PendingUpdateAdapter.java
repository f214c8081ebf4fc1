package app.migration2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;
import com.pelvarel.vpn.service.model.Profile;

import java.util.UUID;

/**
 * Update adapter for the pending table; ten SET values then the WHERE key.
 */
public final class PendingUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public PendingUpdateAdapter(PendingDao_Impl pendingDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = pendingDao_Impl;
    }

    public final PendingDao_Impl dao;

    @Override
    public String createQuery() {
        // OR REPLACE: if the new values clash with another row's unique key, that row is removed
        // instead of failing.
        return "UPDATE OR REPLACE `pending` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?";
    }

    private final void bind(UUID uuid, SupportSQLiteStatement supportSQLiteStatement, int n) {
        String string = dao.__converters.fromUUID(uuid);
        if (string == null) {
            supportSQLiteStatement.bindNull(n);
        } else {
            supportSQLiteStatement.bindString(n, string);
        }
    }

    private final void bind(Profile.Type type, SupportSQLiteStatement supportSQLiteStatement, int n) {
        String string = dao.__converters.fromProfileType(type);
        if (string == null) {
            supportSQLiteStatement.bindNull(n);
        } else {
            supportSQLiteStatement.bindString(n, string);
        }
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object pendingItem) {
        bind(((Pending) pendingItem).getUuid(), stmt, 1);
        if (((Pending) pendingItem).getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, ((Pending) pendingItem).getName());
        }
        bind(((Pending) pendingItem).getType(), stmt, 3);
        if (((Pending) pendingItem).getSource() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, ((Pending) pendingItem).getSource());
        }
        stmt.bindLong(5, ((Pending) pendingItem).getInterval());
        stmt.bindLong(6, ((Pending) pendingItem).getUpload());
        stmt.bindLong(7, ((Pending) pendingItem).getDownload());
        stmt.bindLong(8, ((Pending) pendingItem).getTotal());
        stmt.bindLong(9, ((Pending) pendingItem).getExpire());
        stmt.bindLong(10, ((Pending) pendingItem).getCreatedAt());
        // Index 11 binds the WHERE uuid, the same value as index 1, so the row is matched by its
        // own id.
        bind(((Pending) pendingItem).getUuid(), stmt, 11);
    }
}
