/*
 * Room data access for the imported table, where every method resolves through a Kotlin
 * continuation by way of CoroutinesRoom.execute. Writes pass true so they run inside a
 * transaction, while reads pass false and a cancellation signal instead. The constructor builds
 * the insert, update and delete helpers once, and each helper and callable receives this DAO,
 * through which it can reach those helpers and the shared Converters. UUID parameters are bound as
 * the string from Converters.fromUUID, or as SQL NULL when that returns null.
 */
package com.pelvarel.vpn.service.data;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.migration2.DeleteQuery;
import app.migration2.ImportedInsertionAdapter;
import app.migration2.ImportedLoader;
import app.migration2.ImportedTransaction;
import app.migration2.ImportedUpdateAdapter;
import app.migration2.UuidQuery;
import app.room.callable.DaoCallable;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ImportedDao_Impl implements ImportedDao {
  public final RoomDatabase __db;

  public final ImportedInsertionAdapter __insertionAdapterOfImported;

  public final ImportedUpdateAdapter __updateAdapterOfImported;

  public final DeleteQuery __preparedStmtOfRemove;

  public final Converters __converters = new Converters();

  public ImportedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImported = new ImportedInsertionAdapter(this, __db);
    this.__updateAdapterOfImported = new ImportedUpdateAdapter(this, __db);
    // DeleteQuery is shared by all three DAOs in this package; only the trailing integer differs:
    // 0 here, 1 for pending and 2 for selections.
    this.__preparedStmtOfRemove = new DeleteQuery(this, __db, 0);
  }

  @Override
  public Object insert(final Imported imported, final Continuation<? super Long> continuation) {
    // Insert and update both go through ImportedTransaction and differ only in the trailing 0 or
    // 1.
    return CoroutinesRoom.execute(__db, true, new ImportedTransaction(this, imported, 0),
        continuation);
  }

  @Override
  public Object remove(final UUID uuid, final Continuation<? super Unit> continuation) {
    // DaoCallable's first argument differs per use: 2 here, 3 in the pending remove and 4 in the
    // selections query.
    return CoroutinesRoom.execute(__db, true, new DaoCallable(2, this, uuid),
        continuation);
  }

  @Override
  public Object update(final Imported imported, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new ImportedTransaction(this, imported, 1),
        continuation);
  }

  @Override
  public Object queryAllUUIDs(final kotlin.coroutines.Continuation<? super List<UUID>> continuation) {
    // No direction is given, so SQL sorts ascending and the smallest createdAt comes first.
    final String _sql = "SELECT uuid FROM imported ORDER BY createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new UuidQuery(this, _statement, 0), continuation);
  }

  @Override
  public Object exists(final UUID uuid, final kotlin.coroutines.Continuation<? super Boolean> continuation) {
    // EXISTS yields one row holding 0 or 1, however many rows match.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM imported WHERE uuid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    // uuid = NULL is never true in SQL, so a null binding matches no row.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // UuidQuery also serves queryAllUUIDs; the trailing 1 here against 0 there is the only
    // difference.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new UuidQuery(this, _statement, 1), continuation);
  }

  @Override
  public Object queryByUUID(final UUID uuid, final kotlin.coroutines.Continuation<? super Imported> continuation) {
    final String _sql = "SELECT * FROM imported WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new ImportedLoader(this, _statement), continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
