/*
 * Writes one Pending inside a database transaction, using the DAO's insertion adapter or its
 * update adapter as kind decides.
 */
package app.migration2;

import androidx.room.RoomDatabase;

import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * kind 0 inserts (replacing a row with the same uuid); any other kind updates. Both return Unit.
 */
public final class PendingTransaction implements Callable {
    public final int kind;
    public final PendingDao_Impl dao;
    public final Pending pending;

    public PendingTransaction(PendingDao_Impl dao, Pending pending, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.pending = pending;
    }

    @Override
    public Object call() {
        RoomDatabase roomDatabase = dao.__db;
        roomDatabase.beginTransaction();
        try {
            if (kind == 0) {
                dao.__insertionAdapterOfPending.insert(pending);
            } else {
                // This updates the matching row. When no row matches, nothing is written and no
                // error is raised.
                dao.__updateAdapterOfPending.handle(pending);
            }
            // This is reached only after the adapter returns. If the adapter throws,
            // endTransaction in finally rolls the write back.
            roomDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
