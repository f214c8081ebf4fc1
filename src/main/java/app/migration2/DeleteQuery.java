/*
 * A reusable Room delete statement whose SQL is picked by kind. Kind 0 deletes from imported by
 * uuid, kind 1 from pending by uuid, and any other kind from selections by uuid and proxy.
 */
package app.migration2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteQuery extends SharedSQLiteStatement {
    public DeleteQuery(Object dao, RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
        this.dao = dao;
    }

    public final int kind;
    public final Object dao;

    @Override
    public String createQuery() {
        // Callers bind one argument for kinds 0 and 1, and two arguments, uuid then proxy, for
        // every other kind.
        switch (kind) {
            case 0:
                return "DELETE FROM imported WHERE uuid = ?";
            case 1: {
                return "DELETE FROM pending WHERE uuid = ?";
            }
            default: {
                return "DELETE FROM selections WHERE uuid = ? AND proxy = ?";
            }
        }
    }
}
