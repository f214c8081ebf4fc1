/*
 * Does one piece of database work chosen by kind: it rethrows a stored exception, runs a
 * one-parameter delete keyed by a UUID, or queries Selection rows. The meaning of both owner and
 * argument depends on kind. Kinds 2 and 3 run through deleteByUuid, which checks kind again to
 * pick the DAO. Any kind other than 1, 2 or 3 runs the selection query.
 */
package app.room.callable;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.ImportedDao_Impl;
import com.pelvarel.vpn.service.data.PendingDao_Impl;
import com.pelvarel.vpn.service.data.Selection;
import com.pelvarel.vpn.service.data.SelectionDao_Impl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;

// Callable whose work is chosen by kind: a stored exception, a DAO statement bound to a UUID, or
// the selection query.
public final class DaoCallable implements Callable {

    /**
     * Kind 2 needs an ImportedDao_Impl, kind 3 a PendingDao_Impl, and other kinds above 1 a
     * SelectionDao_Impl.
     */
    public final Object owner;

    /**
     * Kind 1 holds an UnsupportedEncodingException, kinds 2 and 3 a UUID, and any other kind a
     * RoomSQLiteQuery.
     */
    public Object argument;

    /**
     * Fixed at construction and read by both call and deleteByUuid.
     */
    public final int kind;

    @Override
    public final Object call() throws UnsupportedEncodingException {
        return switch (kind) {
            // Rethrows the stored exception, so the caller's future completes with it as its
            // failure.
            case 1 -> throw (UnsupportedEncodingException) this.argument;
            case 2 -> this.deleteByUuid();
            case 3 -> this.deleteByUuid();
            default -> {
                Cursor cursor;
                // Queries the selection DAO's database with the query held in argument.
                cursor = DBUtil.query(
                    ((SelectionDao_Impl) owner).__db, (RoomSQLiteQuery) this.argument, false, null
                );
                try {
                    // Column indexes are looked up once, before the loop, and an exception is
                    // thrown if the result lacks uuid, proxy or selected.
                    int cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int cursorIndexOfProxy = CursorUtil.getColumnIndexOrThrow(cursor, "proxy");
                    int cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(cursor, "selected");
                    // The list is sized from the row count, so an empty result gives an empty
                    // list, never null.
                    List result = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String tmpUuid;
                        // A SQL NULL becomes a Java null here, and the UUID converter then
                        // receives that null.
                        if (cursor.isNull(cursorIndexOfUuid)) {
                            tmpUuid = null;
                        } else {
                            tmpUuid = cursor.getString(cursorIndexOfUuid);
                        }

                        UUID uuid = ((SelectionDao_Impl) owner).__converters.toUUID(tmpUuid);
                        String proxy;
                        if (cursor.isNull(cursorIndexOfProxy)) {
                            proxy = null;
                        } else {
                            proxy = cursor.getString(cursorIndexOfProxy);
                        }

                        String selected;
                        if (cursor.isNull(cursorIndexOfSelected)) {
                            selected = null;
                        } else {
                            selected = cursor.getString(cursorIndexOfSelected);
                        }

                        Selection item = new Selection(uuid, proxy, selected);
                        result.add(item);
                    }

                    yield result;
                } finally {
                    // Runs even if a column lookup or a row conversion throws. The query is
                    // released each time, so one DaoCallable can run its query only once.
                    cursor.close();
                    ((RoomSQLiteQuery) this.argument).release();
                }

            }
        };
    }

    /**
     * Kind 2 deletes through ImportedDao_Impl, and any other kind goes to PendingDao_Impl. From
     * call that other kind is always 3.
     */
    public final Unit deleteByUuid() {
        return switch (kind) {
            case 2 -> {
                ImportedDao_Impl importedDao = (ImportedDao_Impl) owner;
                SharedSQLiteStatement deleteStatement = importedDao.__preparedStmtOfRemove;
                // Takes the DAO's shared prepared delete statement, which the finally block hands
                // back.
                SupportSQLiteStatement stmt = deleteStatement.acquire();
                String tmpUuid = importedDao.__converters.fromUUID((UUID) this.argument);
                // A null UUID, or a converter that returns null, binds SQL NULL to parameter 1.
                if (tmpUuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, tmpUuid);
                }

                // endTransaction commits only if setTransactionSuccessful was reached; if
                // executeUpdateDelete throws, the delete rolls back and the exception propagates.
                importedDao.__db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    importedDao.__db.setTransactionSuccessful();
                    yield Unit.INSTANCE;
                } finally {
                    importedDao.__db.endTransaction();
                    deleteStatement.release(stmt);
                }
            }

            default -> {
                PendingDao_Impl pendingDao = (PendingDao_Impl) owner;
                SharedSQLiteStatement deleteStatement = pendingDao.__preparedStmtOfRemove;
                SupportSQLiteStatement stmt = deleteStatement.acquire();
                String tmpUuid = pendingDao.__converters.fromUUID((UUID) this.argument);
                if (tmpUuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, tmpUuid);
                }

                // Same transaction and release order as the kind 2 branch, run against the pending
                // DAO's database.
                pendingDao.__db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    pendingDao.__db.setTransactionSuccessful();
                    yield Unit.INSTANCE;
                } finally {
                    pendingDao.__db.endTransaction();
                    deleteStatement.release(stmt);
                }
            }
        };
    }

    public DaoCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
}
