/*
 * Wraps a single insert or update of an Imported in a Room transaction, for callers that take a
 * Callable. Kind 0 inserts through the DAO's insertion adapter and returns the new row id as a
 * Long. Any other kind updates through the update adapter and returns Unit.INSTANCE.
 */
package app.migration2;

import androidx.room.RoomDatabase;

import com.pelvarel.vpn.service.data.Imported;
import com.pelvarel.vpn.service.data.ImportedDao_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ImportedTransaction implements Callable {
    public final int kind;
    public final ImportedDao_Impl dao;
    public final Imported imported;

    public ImportedTransaction(ImportedDao_Impl importedDao_Impl, Imported imported, int kind) {
        this.kind = kind;
        this.dao = importedDao_Impl;
        this.imported = imported;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                long rowId;
                RoomDatabase roomDatabase = dao.__db;
                roomDatabase.beginTransaction();
                try {
                    rowId = dao.__insertionAdapterOfImported.insertAndReturnId(imported);
                    // Marking success before endTransaction commits the insert. If
                    // insertAndReturnId throws, this step is skipped and the transaction rolls
                    // back.
                    roomDatabase.setTransactionSuccessful();
                } finally {
                    roomDatabase.endTransaction();
                }
                return rowId;
            }
            default: {
                RoomDatabase roomDatabase = dao.__db;
                roomDatabase.beginTransaction();
                try {
                    // The count of rows that handle updated is discarded, so an update that
                    // matches no row still returns Unit.
                    dao.__updateAdapterOfImported.handle(imported);
                    roomDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    roomDatabase.endTransaction();
                }
            }
        }
    }
}
