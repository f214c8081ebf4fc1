/*
 * Builds a DELETE whose IN list has one placeholder per tag, then binds the profile uuid first and
 * the tags in list order. It runs the statement in a transaction on the DAO's database and returns
 * Unit.
 */
package app.migration2;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.SelectionDao_Impl;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Deletes the selections of one profile whose group (proxy) is in the list, in one transaction.
 */
public final class SelectionRemoveCallable implements Callable {
    public final SelectionDao_Impl dao;
    public final List<String> tagList;
    public final UUID uuid;

    public SelectionRemoveCallable(SelectionDao_Impl selectionDao_Impl, List<String> tagList, UUID uuid) {
        this.dao = selectionDao_Impl;
        this.tagList = tagList;
        this.uuid = uuid;
    }

    @Override
    public Object call() {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM selections WHERE uuid = ? AND proxy IN (");
        // For example, three tags append ?,?,? so the clause reads IN (?,?,?).
        StringUtil.appendPlaceholders(sql, tagList.size());
        sql.append(")");
        SupportSQLiteStatement stmt = dao.__db.compileStatement(sql.toString());
        stmt.bindString(1, dao.__converters.fromUUID(uuid));
        // Slot 1 already holds the uuid, so tags A and B are bound to slots 2 and 3.
        int index = 2;
        for (String tag : tagList) {
            stmt.bindString(index++, tag);
        }
        dao.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this is skipped and endTransaction rolls the delete
            // back.
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
