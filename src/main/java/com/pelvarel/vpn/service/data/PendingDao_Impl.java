/*
 * Room data access for the pending table, built the same way as the imported DAO: each call hands
 * a callable to CoroutinesRoom.execute and resolves through the given continuation. Inserts,
 * updates and removals run inside a transaction, while reads run outside one with a cancellation
 * signal so the query can be cancelled along with the coroutine. The helpers built in the
 * constructor hold this DAO and the database, and the callables receive this DAO to reach them and
 * the UUID converter.
 */
package com.pelvarel.vpn.service.data;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.migration2.DeleteQuery;
import app.migration2.PendingInsertionAdapter;
import app.migration2.PendingQueryCallable;
import app.migration2.PendingTransaction;
import app.migration2.PendingUpdateAdapter;
import app.migration2.PendingUuidQueryCallable;
import app.room.callable.DaoCallable;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PendingDao_Impl implements PendingDao {
  public final RoomDatabase __db;

  public final PendingInsertionAdapter __insertionAdapterOfPending;

  public final PendingUpdateAdapter __updateAdapterOfPending;

  public final DeleteQuery __preparedStmtOfRemove;

  public final Converters __converters = new Converters();

  public PendingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPending = new PendingInsertionAdapter(this, __db);
    this.__updateAdapterOfPending = new PendingUpdateAdapter(this, __db);
    // The trailing 1 sets this DeleteQuery apart from the imported DAO's 0 and the selections
    // DAO's 2.
    this.__preparedStmtOfRemove = new DeleteQuery(this, __db, 1);
  }

  @Override
  public Object insert(final Pending pending, final Continuation<? super Unit> continuation) {
    // Insert and update share PendingTransaction and differ only in the last argument (0 here, 1 in
    // update).
    return CoroutinesRoom.execute(__db, true, new PendingTransaction(this, pending, 0), continuation);
  }

  @Override
  public Object remove(final UUID uuid, final Continuation<? super Unit> continuation) {
    // DaoCallable gets 3 with the uuid; the imported DAO passes 2 for its own remove.
    return CoroutinesRoom.execute(__db, true, new DaoCallable(3, this, uuid),
        continuation);
  }

  @Override
  public Object update(final Pending pending, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new PendingTransaction(this, pending, 1),
        continuation);
  }

  @Override
  public Object queryAllUUIDs(final kotlin.coroutines.Continuation<? super List<UUID>> continuation) {
    // Ascending by createdAt, so the uuid with the smallest createdAt is first in the list.
    final String _sql = "SELECT uuid FROM pending ORDER BY createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // PendingUuidQueryCallable takes 1 for this list query and 0 for exists, the opposite of the
    // values UuidQuery gets in the imported DAO.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new PendingUuidQueryCallable(this, _statement, 1), continuation);
  }

  @Override
  public Object exists(final UUID uuid, final kotlin.coroutines.Continuation<? super Boolean> continuation) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM pending WHERE uuid = ?)";
    // The 1 is the count of ? placeholders, which the single bind below fills.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    // A null string from the converter is bound as SQL NULL; since uuid = NULL is never true,
    // exists then finds no row.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new PendingUuidQueryCallable(this, _statement, 0), continuation);
  }

  @Override
  public Object queryByUUID(final UUID uuid, final kotlin.coroutines.Continuation<? super Pending> continuation) {
    final String _sql = "SELECT * FROM pending WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // SELECT * reads every column, and PendingQueryCallable works from that statement to produce
    // the Pending passed to the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new PendingQueryCallable(this, _statement), continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
