/*
 * Room data access for the selections table, mixing blocking and suspending calls. setSelected and
 * removeSelected run on the caller's thread, each opening its own transaction after asserting that
 * no suspending transaction is active; removeSelections and querySelections go through
 * CoroutinesRoom.execute instead. Rows are looked up by a UUID bound as its Converters string, and
 * removeSelected also binds a tag.
 */
package com.pelvarel.vpn.service.data;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.migration2.DeleteQuery;
import app.migration2.SelectionInsertAdapter;
import app.migration2.SelectionRemoveCallable;
import app.room.callable.DaoCallable;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SelectionDao_Impl implements SelectionDao {
  public final RoomDatabase __db;

  public final SelectionInsertAdapter __insertionAdapterOfSelection;

  public final DeleteQuery __preparedStmtOfRemoveSelected;

  public final Converters __converters = new Converters();

  public SelectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelection = new SelectionInsertAdapter(this, __db);
    this.__preparedStmtOfRemoveSelected = new DeleteQuery(this, __db, 2);
  }

  @Override
  public void setSelected(final Selection selection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelection.insert(selection);
      // Without this call, endTransaction in the finally block rolls the insert back, so a
      // throwing insert leaves no partial write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSelected(final UUID uuid, final String tag) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared DeleteQuery and must be handed back by release,
    // which the finally block does even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveSelected.acquire();
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null tag is bound as SQL NULL, the same way a null converted uuid is.
    if (tag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tag);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveSelected.release(_stmt);
    }
  }

  @Override
  public Object removeSelections(final UUID uuid, final List<String> tagList,
      final Continuation<? super Unit> continuation) {
    // SelectionRemoveCallable gets the uuid and the full tag list and runs inside a transaction,
    // as the true flag requests.
    return CoroutinesRoom.execute(__db, true, new SelectionRemoveCallable(this, tagList, uuid),
        continuation);
  }

  @Override
  public Object querySelections(final UUID uuid,
      final kotlin.coroutines.Continuation<? super List<Selection>> continuation) {
    final String _sql = "SELECT * FROM selections WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // DaoCallable gets 4 for this selections read, where the imported and pending removes pass 2
    // and 3.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new DaoCallable(4, this, _statement), continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
