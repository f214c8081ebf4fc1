/*
 * Binds an Imported to Room's update statement for the imported table, matching the row by its own
 * uuid. bind fills the ten SET values in createQuery's column order. It then binds the uuid again
 * as the eleventh argument for the WHERE clause, so the uuid column is rewritten with the value it
 * already holds. UPDATE OR ABORT makes a constraint conflict fail the statement, and an entity
 * whose uuid has no row updates nothing.
 */
package app.migration2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.Imported;
import com.pelvarel.vpn.service.data.ImportedDao_Impl;
import com.pelvarel.vpn.service.model.Profile;

import java.util.UUID;

public final class ImportedUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public final ImportedDao_Impl dao;

    public ImportedUpdateAdapter(ImportedDao_Impl importedDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = importedDao;
    }

    /**
     * A null converter result is bound as NULL; in the WHERE position that matches no row, since =
     * NULL is never true in SQL.
     */
    private final void bind(UUID uuid, SupportSQLiteStatement statement, int index) {
        String value = this.dao.__converters.fromUUID(uuid);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private final void bind(Profile.Type type, SupportSQLiteStatement statement, int index) {
        String value = this.dao.__converters.fromProfileType(type);
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        // Indices 1 to 10 follow the SET list in createQuery and must change along with it.
        Imported imported = (Imported) object;
        this.bind(imported.getUuid(), statement, 1);
        if (imported.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, imported.getName());
        }

        this.bind(imported.getType(), statement, 3);
        if (imported.getSource() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, imported.getSource());
        }

        statement.bindLong(5, imported.getInterval());
        statement.bindLong(6, imported.getUpload());
        statement.bindLong(7, imported.getDownload());
        statement.bindLong(8, imported.getTotal());
        statement.bindLong(9, imported.getExpire());
        statement.bindLong(10, imported.getCreatedAt());
        // The eleventh argument fills WHERE `uuid` = ? and uses the same conversion as position 1.
        this.bind(imported.getUuid(), statement, 11);
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `imported` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?";
    }
}
