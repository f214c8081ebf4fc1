package app.migration2;

import androidx.room.RoomDatabase;

import com.pelvarel.vpn.service.data.Pending;
import com.pelvarel.vpn.service.data.PendingDao_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * kind 0 inserts (replacing a row with the same uuid); any other kind updates. Both return Unit.
 */
public final class PendingRunnable implements Callable {
    public final int kind;
    public final PendingDao_Impl dao;
    public final Pending pending;

    public PendingRunnable(PendingDao_Impl pendingDao_Impl, Pending pending, int n) {
        this.kind = n;
        this.dao = pendingDao_Impl;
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
                dao.__deletionAdapterOfPending.handle(pending);
            }
            roomDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
